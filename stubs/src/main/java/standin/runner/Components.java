package standin.runner;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;
import com.valdador.pwfl.workflow.variable.Variable;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.ClassUtils;
import org.springframework.util.NumberUtils;
import standin.host.HostConfig;
import standin.host.Workflow;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The start's component runner: plays the host's part for the plug-in's components. It finds the
 * {@code @ScheduledTask}, {@code @Application} and {@code @EventActions} classes (beans of the
 * Spring context; an annotated class of the plug-in that is not a bean is created with its
 * dependencies autowired), calls their {@code @Define} method with a recording builder, and calls
 * {@code execute} with its arguments bound as the host does: {@code @Param} by id (bare: the Java
 * parameter name), {@code @PairedParam} as a Map zipped from its two array parameters, and by type
 * {@link ApplicationContext}, {@link Translator}, {@link ContextVariables}, {@link Parameters} and
 * a log4j {@link Logger}.
 * <p>
 * Arguments are text, by parameter id: converted by the parameter's {@link Type}; array values are
 * comma-separated ("\," for a comma inside an element, elements trimmed, "" an empty array); a
 * VARIABLE / VARIABLE_ARRAY value names process variables; a FUNCTION_ARRAY element is the text of
 * a function. A parameter not given takes its default; an optional one without default is null
 * (an empty array for array types); a required one without default must be given.
 */
public class Components {

    private enum Kind {
        TASK("task", ScheduledTask.class), APPLICATION("application", Application.class),
        EVENT_ACTIONS("event action", EventActions.class);

        final String label;
        final Class<? extends Annotation> annotation;

        Kind(String label, Class<? extends Annotation> annotation) {
            this.label = label;
            this.annotation = annotation;
        }
    }

    /** One component: the bean that runs it, its class and what its @Define method recorded. */
    private static final class Component {
        Kind kind;
        Object bean;
        Class<?> type;
        ComponentDefinitionBuilder<?> definition;
        Method execute;
    }

    private final org.springframework.context.ApplicationContext spring;
    private final Workflow workflow;
    private final List<Component> components = new ArrayList<>();

    public Components(org.springframework.context.ApplicationContext spring, Workflow workflow) {
        this.spring = spring;
        this.workflow = workflow;
        Map<Class<?>, Object> beans = new LinkedHashMap<>();
        for (Kind kind : Kind.values()) {
            for (Object bean : spring.getBeansWithAnnotation(kind.annotation).values()) {
                beans.putIfAbsent(ClassUtils.getUserClass(AopUtils.getTargetClass(bean)), bean);
            }
        }
        for (Class<?> type : HostConfig.pluginClasses(Arrays.stream(Kind.values())
                .map(kind -> new AnnotationTypeFilter(kind.annotation)).toArray(TypeFilter[]::new))) {
            if (!beans.containsKey(type)) {
                beans.put(type, spring.getAutowireCapableBeanFactory().createBean(type));
            }
        }
        beans.forEach((type, bean) -> components.add(define(type, bean)));
        components.sort(Comparator.comparing((Component c) -> c.kind).thenComparing(c -> String.valueOf(c.definition.getId())));
    }

    private static Component define(Class<?> type, Object bean) {
        Component component = new Component();
        component.type = type;
        Object target = AopUtils.isJdkDynamicProxy(bean) ? AopProxyUtils.getSingletonTarget(bean) : null;
        component.bean = target != null ? target : bean;
        component.kind = Arrays.stream(Kind.values()).filter(k -> type.isAnnotationPresent(k.annotation))
                .findFirst().orElseThrow();
        Method define = Arrays.stream(type.getMethods()).filter(m -> m.isAnnotationPresent(Define.class))
                .findFirst().orElseThrow(() -> new IllegalStateException(type.getName() + " has no @Define method"));
        try {
            component.definition = (ComponentDefinitionBuilder<?>) define.getParameterTypes()[0].getConstructor().newInstance();
            define.invoke(component.bean, component.definition);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("@Define of " + type.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call @Define of " + type.getName(), e);
        }
        component.execute = Arrays.stream(type.getMethods()).filter(m -> m.getName().equals("execute"))
                .findFirst().orElse(null);
        return component;
    }

    /** One block per component: kind, id, class, name and description keys, parameters (id, type, optional, default). */
    public List<String> describe() {
        List<String> blocks = new ArrayList<>();
        for (Component c : components) {
            ComponentDefinitionBuilder<?> d = c.definition;
            StringBuilder b = new StringBuilder();
            b.append(c.kind.label).append(' ').append(d.getId()).append("  (").append(c.type.getName()).append(')');
            if (d instanceof ScheduledTaskDefinitionBuilder && ((ScheduledTaskDefinitionBuilder) d).isCancelable()) {
                b.append(" cancelable");
            }
            b.append("\n  name: ").append(d.getName()).append("\n  description: ").append(d.getDescription());
            for (ParameterDefinitionBuilder<?> p : d.getParameters()) {
                b.append("\n  param ").append(p.getId()).append(": ").append(p.getType());
                if (p.isOptional()) {
                    b.append(", optional");
                }
                if (p.getDefaultValue() != null) {
                    b.append(", default '").append(p.getDefaultValue()).append('\'');
                }
                if (p.getArrayMinLength() > 0) {
                    b.append(", at least ").append(p.getArrayMinLength());
                }
            }
            if (d instanceof ApplicationDefinitionBuilder) {
                int count = ((ApplicationDefinitionBuilder) d).getContextVariables().size();
                if (count > 0) {
                    b.append("\n  context variables: ").append(count);
                }
            }
            if (d instanceof EventActionDefinitionBuilder) {
                ((EventActionDefinitionBuilder) d).getEvents().forEach(e -> b.append("\n  event ").append(e.getId())
                        .append(e.getProperties().stream().map(p -> p.getId() + ": " + p.getType())
                                .collect(Collectors.joining(", ", " (", ")"))));
            }
            if (c.execute == null) {
                b.append("\n  (no execute: runs in the form)");
            }
            blocks.add(b.toString());
        }
        return blocks;
    }

    /** Runs a scheduled task; returns what its execute returns (null for void). */
    public Object runTask(String taskId, Map<String, String> args) throws Exception {
        return new Run(find(Kind.TASK, taskId), args, null, null).execute();
    }

    /**
     * Runs an application in the process's open activity (none: activity id null), with its
     * VARIABLE parameters bound to the process's variables, and saves the variables also when
     * execute throws (an application sets its status variable before it fails). Returns what execute returned and what it put into ContextVariables, as text.
     */
    public Object runApplication(String applicationId, String processId, Map<String, String> args) throws Exception {
        Component component = find(Kind.APPLICATION, applicationId);
        Map<String, Variable> variables = workflow.variables(processId);
        Run run = new Run(component, args, variables, new ApplicationContext(processId, workflow.openActivityId(processId)));
        Object result;
        try {
            result = run.execute();
        } finally {
            workflow.saveVariables(processId, variables.values());
        }
        StringBuilder text = new StringBuilder();
        if (component.execute.getReturnType() != void.class) {
            text.append("returned: ").append(printable(result)).append('\n');
        }
        Map<String, Object> set = run.contextVariables.values();
        text.append("context variables set: ").append(set.size());
        set.forEach((id, value) -> {
            String shown = printable(value);
            if (value != null && !shown.isEmpty() && !shown.equals("[]")) {   // empty ones are only counted; long ones cut
                text.append("\n  ").append(id).append(" = ")
                        .append(shown.length() > 100 ? shown.substring(0, 100) + "..." : shown);
            }
        });
        return text.toString();
    }

    private Component find(Kind kind, String id) {
        return components.stream().filter(c -> c.kind == kind && id.equals(c.definition.getId())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no " + kind.label + " '" + id + "'; there are: "
                        + components.stream().filter(c -> c.kind == kind).map(c -> c.definition.getId())
                        .collect(Collectors.joining(", "))));
    }

    /** A value as the start prints it: arrays element by element. */
    public static String printable(Object value) {
        if (value != null && value.getClass().isArray()) {
            Object[] items = new Object[Array.getLength(value)];
            Arrays.setAll(items, i -> Array.get(value, i));
            return Arrays.deepToString(items);
        }
        return String.valueOf(value);
    }

    /** One call of execute: binds its arguments from the text arguments. */
    private static final class Run {
        final Component component;
        final Map<String, String> args;
        final Map<String, Variable> variables;
        final ApplicationContext applicationContext;
        final ContextVariables contextVariables = new ContextVariables();
        final Map<String, ContextVariable<?>> declared = new LinkedHashMap<>();
        final Map<String, ParameterDefinitionBuilder<?>> definitions = new LinkedHashMap<>();

        Run(Component component, Map<String, String> args, Map<String, Variable> variables, ApplicationContext applicationContext) {
            this.component = component;
            this.args = args == null ? Map.of() : args;
            this.variables = variables;
            this.applicationContext = applicationContext;
            component.definition.getParameters().forEach(p -> definitions.put(p.getId(), p));
            if (component.definition instanceof ApplicationDefinitionBuilder) {
                ((ApplicationDefinitionBuilder) component.definition).getContextVariables().forEach(v ->
                        declared.put(v.getId(), new ContextVariable<>("context:" + v.getId(), v.getName())));
            }
            for (String id : this.args.keySet()) {
                if (!definitions.containsKey(id)) {
                    throw new IllegalArgumentException("'" + component.definition.getId() + "' has no parameter '" + id
                            + "'; it has: " + String.join(", ", definitions.keySet()));
                }
            }
        }

        Object execute() throws Exception {
            Method execute = component.execute;
            if (execute == null) {
                throw new IllegalStateException(component.type.getName() + " has no execute method");
            }
            Parameter[] parameters = execute.getParameters();
            Object[] arguments = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                arguments[i] = argument(parameters[i]);
            }
            try {
                return execute.invoke(component.bean, arguments);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e;
            }
        }

        private Object argument(Parameter parameter) {
            PairedParam paired = parameter.getAnnotation(PairedParam.class);
            if (paired != null) {
                return zip(paired.key(), paired.value());
            }
            Param param = parameter.getAnnotation(Param.class);
            if (param != null) {
                String id = param.value().isEmpty() ? nameOf(parameter) : param.value();
                return adapt(value(id), parameter.getType(), id);
            }
            Class<?> type = parameter.getType();
            if (type == ApplicationContext.class) {
                return applicationContext;
            }
            if (type == Translator.class) {
                return Translators.get(component.type);
            }
            if (type == ContextVariables.class) {
                return contextVariables;
            }
            if (type == Parameters.class) {
                Map<String, Object> values = new LinkedHashMap<>();
                definitions.keySet().forEach(id -> values.put(id, value(id)));
                return new Parameters(values);
            }
            if (type == Logger.class) {
                return taskLog(component.definition.getId());
            }
            throw new IllegalStateException("the host supplies nothing for " + parameter + " of " + component.execute);
        }

        private String nameOf(Parameter parameter) {
            if (!parameter.isNamePresent()) {
                throw new IllegalStateException("bare @Param needs the plug-in compiled with -parameters: " + component.execute);
            }
            return parameter.getName();
        }

        /** The keys' array zipped with the values' array; a function's result type is that of its variable. */
        private Map<Object, Object> zip(String keyId, String valueId) {
            Object[] keys = (Object[]) value(keyId);
            Object[] values = (Object[]) value(valueId);
            if (keys.length != values.length) {
                throw new IllegalArgumentException("'" + keyId + "' and '" + valueId + "' need as many elements ("
                        + keys.length + " and " + values.length + ")");
            }
            Map<Object, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                Object value = values[i];
                if (value instanceof FunctionCall && keys[i] instanceof Variable) {
                    value = new FunctionCall(value.toString(), ((Variable) keys[i]).getType(), contextVariables, declared);
                }
                map.put(keys[i], value);
            }
            return map;
        }

        /** The value of a defined parameter: its text argument converted, else its default. */
        private Object value(String id) {
            ParameterDefinitionBuilder<?> definition = definitions.get(id);
            if (definition == null) {
                throw new IllegalStateException(component.execute + " binds '" + id + "', which is not defined");
            }
            Type<?> type = definition.getType();
            String text = args.get(id);
            Object value;
            if (text != null) {
                value = fromText(type, text);
            } else if (definition.getDefaultValue() != null) {
                Object preset = definition.getDefaultValue();
                value = isNamed(type) ? fromText(type, preset.toString()) : type.convert(preset);
            } else if (!definition.isOptional()) {
                throw new IllegalArgumentException("parameter '" + id + "' (" + type + ") of '"
                        + component.definition.getId() + "' is required");
            } else {
                value = Types.isArray(type) ? type.defaultValue() : null;
            }
            if (value != null && value.getClass().isArray() && Array.getLength(value) < definition.getArrayMinLength()) {
                throw new IllegalArgumentException("parameter '" + id + "' needs at least "
                        + definition.getArrayMinLength() + " element(s)");
            }
            return value;
        }

        private static boolean isNamed(Type<?> type) {
            Type<?> single = Types.isArray(type) ? ((ArrayType<?>) type).getElementType() : type;
            return single == Types.VARIABLE || single == Types.FUNCTION;
        }

        private Object fromText(Type<?> type, String text) {
            if (!Types.isArray(type)) {
                return single(type, text);
            }
            Type<?> element = ((ArrayType<?>) type).getElementType();
            List<String> items = new ArrayList<>();
            if (!text.trim().isEmpty()) {
                for (String item : text.split("(?<!\\\\),", -1)) {
                    items.add(item.replace("\\,", ",").trim());
                }
            }
            Object array = Array.newInstance(element.javaType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, single(element, items.get(i)));
            }
            return array;
        }

        private Object single(Type<?> type, String text) {
            if (type == Types.VARIABLE) {
                return variable(text.trim());
            }
            if (type == Types.FUNCTION) {
                return new FunctionCall(text, null, contextVariables, declared);
            }
            return type.convert(text);
        }

        private Variable variable(String id) {
            if (variables == null) {
                throw new IllegalArgumentException("a scheduled task has no process variables ('" + id + "')");
            }
            Variable variable = variables.get(id);
            if (variable == null) {
                throw new IllegalArgumentException("the process has no variable '" + id + "'; it has: "
                        + String.join(", ", variables.keySet()));
            }
            return variable;
        }

        /** A bound value as the Java parameter takes it (number width, boxing, array element class). */
        @SuppressWarnings("unchecked")
        private static Object adapt(Object value, Class<?> target, String id) {
            if (value == null) {
                if (target.isPrimitive()) {
                    throw new IllegalArgumentException("parameter '" + id + "' needs a value");
                }
                return null;
            }
            Class<?> boxed = ClassUtils.resolvePrimitiveIfNecessary(target);
            if (boxed.isInstance(value)) {
                return value;
            }
            if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
                return NumberUtils.convertNumberToTargetClass((Number) value, (Class<Number>) boxed);
            }
            if (target.isArray() && value.getClass().isArray()) {
                Object array = Array.newInstance(target.getComponentType(), Array.getLength(value));
                for (int i = 0; i < Array.getLength(value); i++) {
                    Array.set(array, i, adapt(Array.get(value, i), target.getComponentType(), id));
                }
                return array;
            }
            throw new IllegalArgumentException("parameter '" + id + "': a " + value.getClass().getSimpleName()
                    + " does not fit " + target.getSimpleName());
        }

        /** The task log: log4j, printed to the console. */
        private static Logger taskLog(String taskId) {
            Logger log = Logger.getLogger("standin.task." + taskId);
            if (!log.getAllAppenders().hasMoreElements()) {
                log.addAppender(new ConsoleAppender(new PatternLayout("[" + taskId + "] %-5p %m%n")));
                log.setAdditivity(false);
            }
            return log;
        }
    }
}
