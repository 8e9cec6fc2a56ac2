package com.valdador.pwfl.administration.configuration;

import com.plusmpm.security.DesEncrypter;
import com.valdador.pwfl.util.ServiceFactory;

/**
 * Stand-in for the host platform: static reading of system parameters, over the same store as
 * the SystemParameterService.
 */
public final class SystemProperties {
    private static final DesEncrypter ENCRYPTER = new DesEncrypter();

    private SystemProperties() {
    }

    /** The value as stored, or null when the parameter does not exist. */
    public static String getString(String key) {
        SystemParameter parameter = ServiceFactory.getSystemParameterService().getParameter(key);
        return parameter == null ? null : parameter.getValueString();
    }

    /** The clear text of a PASSWORD parameter (other parameters: their value). */
    public static String getPassword(String key) {
        SystemParameter parameter = ServiceFactory.getSystemParameterService().getParameter(key);
        if (parameter == null || parameter.getValueString() == null) {
            return null;
        }
        return parameter.getParameterType() == ParameterType.PASSWORD
                ? ENCRYPTER.decrypt(parameter.getValueString())
                : parameter.getValueString();
    }
}
