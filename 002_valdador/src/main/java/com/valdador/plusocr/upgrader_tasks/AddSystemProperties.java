/*
 * An upgrader task that creates four PlusOCR connection parameters in the "PlusOCR" category. The
 * password key gets the password type and the other three get the text type. Rollback walks the
 * same key array and deletes each parameter, logging a failed delete and moving on to the next
 * key.
 */
package com.valdador.plusocr.upgrader_tasks;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.upgrader.change.task.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddSystemProperties implements Task {

    private static final Logger log = LoggerFactory.getLogger(AddSystemProperties.class);

    public static final String API_URL = "ApiUrl";
    public static final String LOGIN = "Login";
    public static final String PASSWORD = "Password";
    public static final String COMPANY_ID = "CompanyId";
    /**
     * Both run and rollback iterate this array, so a key added here is created and removed in the
     * same order. The keys are stored as the bare names, without a category prefix.
     */
    private final String[] parameters = {API_URL, LOGIN, PASSWORD, COMPANY_ID};

    @Override
    public void run() {

        Category category = new Category("PlusOCR");

        SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        SystemParameter systemParameter;

        for (String parameterKey : parameters) {
            // The type depends only on the key, for example "Password" becomes PASSWORD and
            // "Login" becomes TEXT.
            systemParameter = new SystemParameter(category, parameterKey.equals(PASSWORD)? ParameterType.PASSWORD : ParameterType.TEXT, parameterKey);
            SystemParameterUpgradeHelper.createIfAbsent(systemParameterService, systemParameter);
        }
    }

    @Override
    public void rollback() {
        SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        SystemParameter systemParameter;
        for (String parameterKey : parameters) {
            // The lookup sits outside the try block, so only failures of delete are caught and
            // logged per key.
            systemParameter = systemParameterService.getParameter(parameterKey);
            try {
                systemParameterService.delete(systemParameter.getKey());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }
}
