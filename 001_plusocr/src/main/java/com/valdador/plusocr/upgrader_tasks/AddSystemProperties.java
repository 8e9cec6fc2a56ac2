/*
 * Creates four system parameters in the PlusOCR category during an upgrade and deletes them on
 * rollback. Both methods walk the parameters array in the same order. Only Password gets the
 * password type, and the rest are stored as text. Failures in create and delete are logged rather
 * than thrown.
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

    private final static Logger log = LoggerFactory.getLogger(AddSystemProperties.class);

    public static final String API_URL = "ApiUrl";
    public static final String LOGIN = "Login";
    public static final String PASSWORD = "Password";
    public static final String COMPANY_ID = "CompanyId";

    /**
     * These are bare names with no category prefix, and both methods iterate this array, so an
     * entry added here is both created and removed.
     */
    private final String[] parameters = {API_URL, LOGIN, PASSWORD, COMPANY_ID};

    @Override
    public void run() {
        // One try wraps the whole loop, so the first failing create ends it. Earlier parameters
        // stay created, later ones are skipped, and only a log entry records it.
        try {
            final Category category = new Category("PlusOCR");
            final SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
            for (String param : parameters) {
                final SystemParameter systemParameter = new SystemParameter(category, param.equals(PASSWORD) ? ParameterType.PASSWORD :
                        ParameterType.TEXT, param);
                systemParameterService.create(systemParameter);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    public void rollback() {
        final SystemParameterService systemParameterService = ServiceFactory.getSystemParameterService();
        for(String name : parameters) {
            SystemParameter systemParameter = systemParameterService.getParameter(name);
            // Each delete has its own try, so one failure does not stop the remaining names from
            // being removed.
            try {
                systemParameterService.delete(systemParameter.getKey());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }
}
