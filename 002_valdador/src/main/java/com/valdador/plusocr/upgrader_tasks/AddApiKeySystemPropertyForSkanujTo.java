/*
 * An upgrader task that adds the SkanujTo API key as a password-type system parameter in its own
 * category and removes it on rollback. Both directions use one shared key constant, so the
 * parameter created is the same one that gets deleted.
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

public class AddApiKeySystemPropertyForSkanujTo implements Task{

    private static final Logger log = LoggerFactory.getLogger(AddApiKeySystemPropertyForSkanujTo.class);
    /**
     * The constant is public, so other code can read the parameter under exactly the key this task
     * creates.
     */
    public static final String PLUS_OCR_SKANUJ_TO_API_KEY_SYSTEM_PROPERTY = "PlusOCR.SkanujTo.ApiKey";

    @Override
    public void run() {
        Category category = new Category("PlusOCR.SkanujTo");

        SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();

        SystemParameter systemParameter = new SystemParameter(category, ParameterType.PASSWORD,
                PLUS_OCR_SKANUJ_TO_API_KEY_SYSTEM_PROPERTY);
        // An existing parameter with this key is left as is, and only an informational message is
        // logged.
        SystemParameterUpgradeHelper.createIfAbsent(systemParameterService, systemParameter);
    }

    @Override
    public void rollback() throws SystemParameterNotExists {
        SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        SystemParameter systemParameter;
        // Errors from the lookup or the delete are not caught here and propagate out of rollback.
        systemParameter = systemParameterService.getParameter(PLUS_OCR_SKANUJ_TO_API_KEY_SYSTEM_PROPERTY);
        systemParameterService.delete(systemParameter.getKey());
    }
}
