/*
 * Adds one true/false property, defaulting to true, to the inherited additional property items for
 * the BOSH_DC bank version, and exposes its current value through a static accessor.
 */
package kd.ebg.receipt.banks.bosh.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {


    /**
     * The choices come from the inherited true/false label and value lists, the default is true,
     * and the name and description are left empty.
     */
    private static final PropertyConfigItem BOSH_DC_IS_SIGN_CDATA = PropertyConfigItem.builder()
            .key("BOSH_DC_IS_SIGN_CDATA").name("")
            .desc("")
            .sourceNames(trueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .build();
    @Override
    public String getBankVersionID() {
        return "BOSH_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> bankProp = this.getBankAddtionalPropertyConfigItems();

        // This appends to the list returned by the inherited method, so that list must accept
        // additions.
        bankProp.addAll(Lists.newArrayList(BOSH_DC_IS_SIGN_CDATA));
        return bankProp;
    }

    public static boolean isSignHasCDATA() {
        return BOSH_DC_IS_SIGN_CDATA.getCurrentValueAsBoolean();
    }
}
