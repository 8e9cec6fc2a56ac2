/*
 * An upgrader task that registers the Alphamoon API key as a password-type system parameter in its
 * own category. Running it a second time leaves an existing parameter in place. Rollback looks the
 * parameter up by the same key and deletes it.
 */
package com.valdador.plusocr.upgrader_tasks;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.upgrader.change.task.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAlphamoonSystemProperties implements Task {

    private static final Logger log = LoggerFactory.getLogger(AddAlphamoonSystemProperties.class);

    @Override
    public void run() {

        Category category = new Category("PlusOCR.Alphamoon");

        SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();

        SystemParameter systemParameter = new SystemParameter(category, ParameterType.PASSWORD,
                "PlusOCR.Alphamoon.ApiKey");
        // The helper treats an existing parameter as success, so repeating the upgrade does not
        // fail here.
        SystemParameterUpgradeHelper.createIfAbsent(systemParameterService, systemParameter);

    }

    @Override
    public void rollback() throws SystemParameterNotExists {
        SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        SystemParameter systemParameter;
        // Rollback catches nothing, so any error from the lookup or the delete reaches the
        // upgrader that called it.
        systemParameter = systemParameterService.getParameter("PlusOCR.Alphamoon.ApiKey");
        systemParameterService.delete(systemParameter.getKey());
    }
}
