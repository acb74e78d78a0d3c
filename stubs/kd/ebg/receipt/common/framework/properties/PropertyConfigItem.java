// Stand-in for the host platform's bank business setting: its value is the context's bank parameter, else its default.
package kd.ebg.receipt.common.framework.properties;

import java.util.List;

import kd.ebg.egf.common.context.EBContext;

public class PropertyConfigItem {
    private String key;
    private List<String> defaultValues;

    public static Builder builder() {
        return new Builder();
    }

    public boolean getCurrentValueAsBoolean() {
        EBContext context = EBContext.getContext();
        String value = context == null ? null : context.getBankParameters().get(key);
        return Boolean.parseBoolean(value == null ? defaultValues.get(0) : value);
    }

    public static class Builder {
        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder name(String name) {
            return this;
        }

        public Builder desc(String desc) {
            return this;
        }

        public Builder sourceNames(List<String> sourceNames) {
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
