/*
 * Upgrade task that registers each name in the parameters array as a system parameter under the
 * PlusOCR category, and deletes them again on rollback. Both methods walk the same array, so a
 * name added there is created and removed together.
 */
package com.valdador.client.upgraderTasks;

import com.valdador.plusocr.upgrader_tasks.SystemParameterUpgradeHelper;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.upgrader.change.task.Task;

import org.apache.log4j.Logger;

public class AddSystemProperties implements Task {

	private Logger log = Logger.getLogger(getClass());

	private final String[] parameters = { "ApiUrl", "Login", "Password", "CompanyId" };

	@Override
	public void run() {
		// A parameter that already exists is skipped. Any other failure is logged and rethrown, so
		// the upgrader sees the task as failed.
		try {
			// One Category instance is shared by every parameter created in this run.
			Category category = new Category("PlusOCR");
			SystemParameterService service = ServiceFactory.getSystemParameterService();

			for (int i = 0; i < parameters.length; i++) {
				// "Password" gets the PASSWORD type and every other name gets TEXT, so "Login",
				// for example, is created as TEXT.
				SystemParameter parameter = new SystemParameter(category,
						parameters[i].equals("Password") ? ParameterType.PASSWORD : ParameterType.TEXT, parameters[i]);
				SystemParameterUpgradeHelper.createIfAbsent(service, parameter);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public void rollback() {
		SystemParameterService service = ServiceFactory.getSystemParameterService();

		for (int i = 0; i < parameters.length; i++) {
			SystemParameter parameter = service.getParameter(parameters[i]);
			// A failed delete is only logged, so the rollback goes on removing the remaining
			// parameters.
			try {
				service.delete(parameter.getKey());
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

}
