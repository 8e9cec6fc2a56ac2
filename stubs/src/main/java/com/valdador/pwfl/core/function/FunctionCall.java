package com.valdador.pwfl.core.function;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.workflow.component.ContextVariable;
import com.valdador.pwfl.workflow.component.ContextVariables;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host platform: a function configured in a parameter. The stand-in does not
 * evaluate a function language: the function is its text, and {@link #call()} returns that text
 * converted to the requested type. References {@code context:<id>} to context variables of the
 * run are replaced by their values (a text that is one reference alone gives that value itself);
 * {@link #getContextVariables()} lists them.
 */
public class FunctionCall {
    private static final Pattern REFERENCE = Pattern.compile("context:([A-Za-z0-9_.\\-]+)");

    private final String text;
    private final Type<?> resultType;
    private final ContextVariables context;
    private final Map<String, ContextVariable<?>> declared;

    /**
     * @param resultType the type {@link #call()} converts to (null: the text as it is)
     * @param context    the context variables of the run (may be null)
     * @param declared   the context variables the application declared, by declared id
     */
    public FunctionCall(String text, Type<?> resultType, ContextVariables context, Map<String, ContextVariable<?>> declared) {
        this.text = text;
        this.resultType = resultType;
        this.context = context;
        this.declared = declared == null ? Map.of() : declared;
    }

    public Object call() {
        Matcher matcher = REFERENCE.matcher(text);
        Object value;
        if (matcher.matches()) {
            value = valueOf(matcher.group(1));
        } else {
            StringBuilder result = new StringBuilder();
            matcher.reset();
            while (matcher.find()) {
                matcher.appendReplacement(result, Matcher.quoteReplacement(textOf(valueOf(matcher.group(1)))));
            }
            matcher.appendTail(result);
            value = result.toString();
        }
        return resultType == null ? value : resultType.convert(value);
    }

    public List<ContextVariable<?>> getContextVariables() {
        Map<String, ContextVariable<?>> found = new LinkedHashMap<>();
        Matcher matcher = REFERENCE.matcher(text);
        while (matcher.find()) {
            String id = matcher.group(1);
            ContextVariable<?> variable = declared.get(id);
            found.putIfAbsent(id, variable != null ? variable : new ContextVariable<>("context:" + id, id));
        }
        return new ArrayList<>(found.values());
    }

    private Object valueOf(String id) {
        return context == null ? null : context.get(id);
    }

    private static String textOf(Object value) {
        if (value == null) {
            return "";
        }
        if (value.getClass().isArray()) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < Array.getLength(value); i++) {
                joined.append(i == 0 ? "" : ";").append(textOf(Array.get(value, i)));
            }
            return joined.toString();
        }
        return value.toString();
    }

    @Override
    public String toString() {
        return text;
    }
}
