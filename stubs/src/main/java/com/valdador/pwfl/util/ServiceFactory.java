package com.valdador.pwfl.util;

import org.springframework.context.ApplicationContext;

import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.assignment.AssignmentService;

/**
 * Stand-in for the host platform: static access to the host services, for code that is not a
 * Spring bean. Hands out the beans of the host's Spring context (the same instances).
 */
public final class ServiceFactory {
    private static volatile ApplicationContext context;

    private ServiceFactory() {
    }

    /** Called by the stand-in host (standin.host.HostConfig) when its context starts. */
    public static void setContext(ApplicationContext hostContext) {
        context = hostContext;
    }

    static <T> T bean(Class<T> type) {
        if (context == null) {
            throw new IllegalStateException("the host is not running");
        }
        return context.getBean(type);
    }

    public static ActivityService getActivityService() {
        return bean(ActivityService.class);
    }

    public static AssignmentService getAssignmentService() {
        return bean(AssignmentService.class);
    }

    public static SystemParameterService getSystemParameterService() {
        return bean(SystemParameterService.class);
    }
}
