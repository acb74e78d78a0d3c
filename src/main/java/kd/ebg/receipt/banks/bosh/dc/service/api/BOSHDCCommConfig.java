/*
 * Holds the settings for one BOSH_DC bank login: a user ID and a password, both required.
 * EBConfigBuilder fills it by bank login ID, and LoginAndOutPacker puts both values into the login
 * request.
 */
package kd.ebg.receipt.banks.bosh.dc.service.api;

import kd.ebg.receipt.common.framework.receipt.constant.ConfigDataType;
import kd.ebg.receipt.common.framework.receipt.constant.ConfigType;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMarkType;

@EBConfigMarkType(configType = ConfigType.BANKBUSINESS, bankVersionID ="BOSH_DC")
public class BOSHDCCommConfig {
    public @EBConfigMark(name = "USER_ID", configName = "", dataType = ConfigDataType.TEXT, defaultValue = "", desc = "", required = true)
    String userId;
    /**
     * Although the field is named userCifer, it holds the PASSWORD-typed USER_PWD setting, which
     * getUserCifer hands to the userPWD element of the login message.
     */
    public @EBConfigMark(name = "USER_PWD", configName = "", dataType = ConfigDataType.PASSWORD, defaultValue = "", desc = "", required = true)
    String userCifer;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCifer() {
        return userCifer;
    }

    public void setUserCifer(String userCifer) {
        this.userCifer = userCifer;
    }
}
