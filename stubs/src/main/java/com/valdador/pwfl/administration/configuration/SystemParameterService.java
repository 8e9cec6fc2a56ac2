package com.valdador.pwfl.administration.configuration;

import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;

/** Stand-in for the host platform: creates, reads and deletes system parameters. */
public interface SystemParameterService {
    void create(SystemParameter parameter) throws SystemParameterAlreadyExists;

    /** The parameter, or null when there is none with this key. */
    SystemParameter getParameter(String key);

    void delete(String key) throws SystemParameterNotExists;
}
