// Stand-in for the host platform's config builder: fills marked fields from the context's bank parameters.
package kd.ebg.receipt.common.framework.receipt.util;

import java.lang.reflect.Field;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.receipt.mark.EBConfigMark;

public class EBConfigBuilder {
    private static final EBConfigBuilder INSTANCE = new EBConfigBuilder();

    public static EBConfigBuilder getInstance() {
        return INSTANCE;
    }

    public <T> T buildConfig(Class<T> type, String bankLoginId) throws ReflectiveOperationException {
        T config = type.newInstance();
        for (Field field : type.getDeclaredFields()) {
            EBConfigMark mark = field.getAnnotation(EBConfigMark.class);
            if (mark == null) {
                continue;
            }
            String value = RequestContextUtils.getBankParameterValue(mark.name());
            if (StringUtils.isEmpty(value)) {
                value = mark.defaultValue();
            }
            if (mark.required() && StringUtils.isEmpty(value)) {
                throw EBExceiptionUtil.serviceException(mark.name() + " is required for bank login " + bankLoginId);
            }
            field.setAccessible(true);
            field.set(config, value);
        }
        return config;
    }
}
