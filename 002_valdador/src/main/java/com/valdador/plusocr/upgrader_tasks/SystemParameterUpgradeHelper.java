/*
 * Creates a system parameter and treats "already exists" as success, which lets upgrade tasks run
 * more than once.
 */
package com.valdador.plusocr.upgrader_tasks;

import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SystemParameterUpgradeHelper {
    private static final Logger log = LoggerFactory.getLogger(SystemParameterUpgradeHelper.class);

    public static void createIfAbsent(SystemParameterService systemParameterService, SystemParameter parameter) {

        try {
            systemParameterService.create(parameter);
        } catch (SystemParameterAlreadyExists e) {
            // Only SystemParameterAlreadyExists is swallowed; any other exception from create
            // propagates to the calling task.
            log.info(MessageFormat.format("Parameter {0} already exists. Creation skipped.", parameter.getKey()));
        }
    }

    private SystemParameterUpgradeHelper() {
    }
}
