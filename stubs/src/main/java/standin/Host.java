package standin;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.DelegatingWebMvcConfiguration;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

import standin.host.HostConfig;
import standin.host.Workflow;
import standin.runner.Components;
import standin.services.OutsideServices;

/**
 * Part of the stand-in for the host platform: boots the plug-in as the host would. It starts the
 * outside-service stand-ins, the Spring context with the host beans and the plug-in's components,
 * and the plug-in's controllers in an embedded Jetty.
 */
public class Host implements AutoCloseable {

    public final AnnotationConfigApplicationContext context;
    public final Workflow workflow;
    public final Components components;
    private final Server jetty;

    private Host(AnnotationConfigApplicationContext context, Server jetty) {
        this.context = context;
        this.jetty = jetty;
        this.workflow = context.getBean(Workflow.class);
        this.components = new Components(context, workflow);
    }

    public static Host start() throws Exception {
        // the database lives in memory, so the files of an earlier run are stale
        FileSystemUtils.deleteRecursively(new File(Settings.dataDir()));
        OutsideServices.start();
        if (System.getProperty("plusocr.alphamoon.apiUrl") == null) {
            System.setProperty("plusocr.alphamoon.apiUrl",
                    "http://localhost:" + Settings.alphamoonPort() + "/api/v0.3");
        }
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(HostConfig.class);

        AnnotationConfigWebApplicationContext web = new AnnotationConfigWebApplicationContext();
        web.setParent(context);
        web.register(WebConfig.class);
        ServletContextHandler handler = new ServletContextHandler();
        ServletHolder servlet = new ServletHolder(new DispatcherServlet(web));
        servlet.setInitOrder(1);
        handler.addServlet(servlet, "/*");
        Server jetty = new Server(Settings.httpPort());
        jetty.setHandler(handler);
        jetty.start();
        return new Host(context, jetty);
    }

    @Override
    public void close() throws Exception {
        jetty.stop();
        context.close();
        OutsideServices.stop();
    }

    /** Spring MVC for the plug-in's controllers, which live in the parent context. */
    @Configuration
    public static class WebConfig extends DelegatingWebMvcConfiguration {
        @Override
        protected RequestMappingHandlerMapping createRequestMappingHandlerMapping() {
            RequestMappingHandlerMapping mapping = new RequestMappingHandlerMapping();
            mapping.setDetectHandlerMethodsInAncestorContexts(true);
            return mapping;
        }
    }
}
