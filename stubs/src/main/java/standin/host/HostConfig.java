package standin.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.util.ClassUtils;

import com.valdador.plugin.framework.Plugin;
import com.valdador.pwfl.util.ServiceFactory;

import standin.Settings;

/**
 * Part of the stand-in for the host platform: the host's Spring configuration. It scans the
 * plug-in (com.valdador.plusocr) and the stand-in host services (standin.host), sets up the H2
 * database with Hibernate over the plug-in's entities and the host's own (processdefinitions,
 * processes, activities, ...), the transaction manager, and the static locators.
 */
@Configuration
@ComponentScan({"com.valdador.plusocr", "standin.host"})
@EnableTransactionManagement(proxyTargetClass = true)
public class HostConfig implements ApplicationContextAware {
    /** Where the plug-in's classes are. */
    public static final String PLUGIN_PACKAGE = "com.valdador.plusocr";

    /** The plug-in's classes that match any of the filters, by name (as the host finds what it registers). */
    public static List<Class<?>> pluginClasses(TypeFilter... filters) {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        Arrays.stream(filters).forEach(scanner::addIncludeFilter);
        List<Class<?>> classes = new ArrayList<>();
        for (BeanDefinition candidate : scanner.findCandidateComponents(PLUGIN_PACKAGE)) {
            classes.add(ClassUtils.resolveClassName(candidate.getBeanClassName(), HostConfig.class.getClassLoader()));
        }
        classes.sort(Comparator.comparing(Class::getName));
        return classes;
    }

    /** The plug-in's key, under which the configuration manager keeps its files. */
    public static final String PLUGIN_KEY = "com.valdador.plugin-plusocr";

    /** The packages of mapped entities: the plug-in's and the stand-in host's. */
    static final String[] ENTITY_PACKAGES = {
            "com.valdador.plusocr",
            "com.valdador.pwfl.administration.configuration",
            "com.valdador.pwfl.archive",
            "com.valdador.pwfl.workflow.activity",
            "com.valdador.pwfl.workflow.process",
            "standin.host"};

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        ServiceFactory.setContext(context);
    }

    @Bean
    public DataSource dataSource() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource(Settings.dbUrl(), "sa", "");
        dataSource.setDriverClassName("org.h2.Driver");
        return dataSource;
    }

    @Bean
    public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
        LocalSessionFactoryBean factory = new LocalSessionFactoryBean();
        factory.setDataSource(dataSource);
        factory.setPackagesToScan(ENTITY_PACKAGES);
        Properties properties = new Properties();
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        properties.setProperty("hibernate.hbm2ddl.auto", "create");
        properties.setProperty("hibernate.show_sql", Settings.get("standin.sql.log", "false"));
        factory.setHibernateProperties(properties);
        return factory;
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        return new HibernateTransactionManager(sessionFactory);
    }

    @Bean
    public Plugin plugin() {
        return () -> PLUGIN_KEY;
    }
}
