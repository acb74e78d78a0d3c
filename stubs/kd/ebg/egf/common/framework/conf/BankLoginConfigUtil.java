// Stand-in for the host platform's login-field builder: keeps each field's key and default value.
package kd.ebg.egf.common.framework.conf;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getBankLoginConfig(String key, String name, String desc, String defaultValue,
                                                     boolean required, boolean encrypted) {
        return new BankLoginConfig(key, defaultValue);
    }

    public static BankLoginConfig getBankLoginConfig(String key, String name, String defaultValue, boolean required,
                                                     boolean encrypted, boolean hidden) {
        return new BankLoginConfig(key, defaultValue);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name,
                                                       List<MultiLangEnumBridge> desc, List<String> sourceValues,
                                                       List<MultiLangEnumBridge> sourceNames, String defaultValue,
                                                       boolean required, boolean encrypted, boolean hidden) {
        return new BankLoginConfig(key, defaultValue);
    }
}
