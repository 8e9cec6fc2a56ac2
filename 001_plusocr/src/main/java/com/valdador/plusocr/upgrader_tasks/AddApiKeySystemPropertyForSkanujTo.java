/*
 * Creates one password-typed system parameter, named by the constant below, in the
 * PlusOCR.SkanujTo category when the upgrade task runs, and deletes it on rollback. run builds and
 * creates the parameter, and rollback looks it up by the same constant and deletes it by its
 * stored key.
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

public class AddApiKeySystemPropertyForSkanujTo implements Task {

    private final static Logger log = LoggerFactory.getLogger(AddApiKeySystemPropertyForSkanujTo.class);

    /**
     * Both run and rollback use this name, so creation and removal always address the same
     * parameter.
     */
    public static final String PLUS_OCR_SKANUJ_TO_API_KEY_SYSTEM_PROPERTY = "PlusOCR.SkanujTo.ApiKey";

    @Override
    public void run() throws SystemParameterAlreadyExists {
        final Category category = new Category("PlusOCR.SkanujTo");
        final SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        final SystemParameter systemParameter = new SystemParameter(category, ParameterType.PASSWORD, PLUS_OCR_SKANUJ_TO_API_KEY_SYSTEM_PROPERTY);
        // Exceptions from create, such as the declared SystemParameterAlreadyExists, are not
        // caught here and reach the upgrader.
        systemParameterService.create(systemParameter);
    }

    @Override
    public void rollback() throws SystemParameterNotExists {
        final SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        final SystemParameter systemParameter = systemParameterService.getParameter(PLUS_OCR_SKANUJ_TO_API_KEY_SYSTEM_PROPERTY);
        systemParameterService.delete(systemParameter.getKey());
    }
}
