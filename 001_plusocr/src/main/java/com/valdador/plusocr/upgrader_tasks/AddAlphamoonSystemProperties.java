/*
 * Creates one password-typed system parameter, PlusOCR.Alphamoon.ApiKey, in the PlusOCR.Alphamoon
 * category when the upgrade task runs, and removes it on rollback. Both methods get the service
 * from ServiceFactory and repeat the same key string, because rollback finds the parameter by that
 * name.
 */
package com.valdador.plusocr.upgrader_tasks;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterAlreadyExists;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.upgrader.change.task.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAlphamoonSystemProperties implements Task {

    private final static Logger log = LoggerFactory.getLogger(AddAlphamoonSystemProperties.class);

    @Override
    public void run() throws SystemParameterAlreadyExists {
        final Category category = new Category("PlusOCR.Alphamoon");
        final SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        final SystemParameter systemParameter = new SystemParameter(category, ParameterType.PASSWORD, "PlusOCR.Alphamoon.ApiKey");
        // No existence check comes first, and a SystemParameterAlreadyExists from create is not
        // caught, so it reaches the upgrader.
        systemParameterService.create(systemParameter);
    }

    @Override
    public void rollback() throws SystemParameterNotExists {
        final SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        final SystemParameter systemParameter = systemParameterService.getParameter("PlusOCR.Alphamoon.ApiKey");
        // Deletes by the key read back from the stored parameter, not by the literal name.
        systemParameterService.delete(systemParameter.getKey());
    }
}
