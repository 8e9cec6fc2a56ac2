package com.valdador.pwfl.core.type;

import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.workflow.variable.Variable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

/**
 * Stand-in for the host platform: the workflow value types. Each constant is a singleton (the
 * plug-in compares them with ==). Java values: STRING String, INTEGER Long, FLOAT Double, BOOLEAN
 * Boolean, DATE/DATETIME java.util.Date, arrays Java arrays of those; VARIABLE a
 * {@link Variable}, FUNCTION a {@link FunctionCall}.
 */
public final class Types {
    private Types() {
    }

    public static final Type<String> STRING = new Type<>("STRING", String.class, "", Types::toText);
    public static final Type<Long> INTEGER = new Type<>("INTEGER", Long.class, null, Types::toLong);
    public static final Type<Double> FLOAT = new Type<>("FLOAT", Double.class, null, Types::toDouble);
    public static final Type<Boolean> BOOLEAN = new Type<>("BOOLEAN", Boolean.class, false, Types::toBoolean);
    public static final Type<Date> DATE = new Type<>("DATE", Date.class, null, v -> toDate(v, true));
    public static final Type<Date> DATETIME = new Type<>("DATETIME", Date.class, null, v -> toDate(v, false));
    public static final Type<Object> VARIABLE = new Type<>("VARIABLE", Variable.class, null, v -> only(Variable.class, v));
    public static final Type<Object> FUNCTION = new Type<>("FUNCTION", FunctionCall.class, null, v -> only(FunctionCall.class, v));

    public static final ArrayType<String> STRING_ARRAY = new ArrayType<>("STRING_ARRAY", STRING);
    public static final ArrayType<Long> INTEGER_ARRAY = new ArrayType<>("INTEGER_ARRAY", INTEGER);
    public static final ArrayType<Double> FLOAT_ARRAY = new ArrayType<>("FLOAT_ARRAY", FLOAT);
    public static final ArrayType<Date> DATE_ARRAY = new ArrayType<>("DATE_ARRAY", DATE);
    public static final ArrayType<Date> DATETIME_ARRAY = new ArrayType<>("DATETIME_ARRAY", DATETIME);
    public static final ArrayType<Object> VARIABLE_ARRAY = new ArrayType<>("VARIABLE_ARRAY", VARIABLE);
    public static final ArrayType<Object> FUNCTION_ARRAY = new ArrayType<>("FUNCTION_ARRAY", FUNCTION);

    public static boolean isArray(Type<?> type) {
        return type instanceof ArrayType;
    }

    /** The constant of that field name, e.g. "STRING_ARRAY". */
    public static Type<?> valueOf(String name) {
        for (Field field : Types.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && Type.class.isAssignableFrom(field.getType())
                    && field.getName().equals(name)) {
                try {
                    return (Type<?>) field.get(null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("no such type: " + name);
    }

    private static String toText(Object value) {
        return value instanceof Date ? LocalDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault()).toString()
                : value.toString();
    }

    private static String blankToNull(Object value) {
        String text = value.toString().trim();
        return text.isEmpty() ? null : text;
    }

    private static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = blankToNull(value);
        return text == null ? null : new BigDecimal(text.replace(" ", "").replace(',', '.')).longValueExact();
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        String text = blankToNull(value);
        return text == null ? null : Double.valueOf(text.replace(" ", "").replace(',', '.'));
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = blankToNull(value);
        if (text == null) {
            return null;
        }
        if (text.equalsIgnoreCase("true") || text.equals("1")) {
            return true;
        }
        if (text.equalsIgnoreCase("false") || text.equals("0")) {
            return false;
        }
        throw new IllegalArgumentException("not a boolean: " + text);
    }

    /** Date, java.time values, epoch milliseconds, or text "yyyy-MM-dd[ HH:mm[:ss]]" / ISO (also what a Joda date prints). */
    private static Date toDate(Object value, boolean dayOnly) {
        Date date;
        if (value instanceof Date) {
            date = (Date) value;
        } else if (value instanceof Number) {
            date = new Date(((Number) value).longValue());
        } else if (value instanceof LocalDate) {
            date = Date.from(((LocalDate) value).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } else if (value instanceof LocalDateTime) {
            date = Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant());
        } else {
            String text = blankToNull(value);
            if (text == null) {
                return null;
            }
            date = parseDate(text);
        }
        if (dayOnly) {
            LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        return date;
    }

    private static Date parseDate(String text) {
        if (text.length() == 10) {
            return Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        String iso = text.replace(' ', 'T');
        try {
            return Date.from(LocalDateTime.parse(iso).atZone(ZoneId.systemDefault()).toInstant());
        } catch (RuntimeException notLocal) {
            try {
                return Date.from(OffsetDateTime.parse(iso).toInstant());
            } catch (RuntimeException notOffset) {
                return Date.from(ZonedDateTime.parse(iso).toInstant());
            }
        }
    }

    private static Object only(Class<?> kind, Object value) {
        if (kind.isInstance(value)) {
            return value;
        }
        throw new IllegalArgumentException("a " + kind.getSimpleName() + " is given, not converted: " + value);
    }
}
