package com.valdador.pwfl.core.type;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the host platform: an array type; its values are Java arrays of the element type's
 * values. Text is split at ";" (the separator the plug-in keeps free in table cells); a
 * collection or array is converted element by element.
 */
public class ArrayType<E> extends Type<E[]> {
    private final Type<E> elementType;

    @SuppressWarnings("unchecked")
    ArrayType(String name, Type<E> elementType) {
        super(name, Array.newInstance(elementType.javaType(), 0).getClass(),
                (E[]) Array.newInstance(elementType.javaType(), 0), null);
        this.elementType = elementType;
    }

    public Type<E> getElementType() {
        return elementType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E[] convert(Object value) {
        if (value == null) {
            return null;
        }
        Object[] items;
        if (value instanceof Collection) {
            items = ((Collection<?>) value).toArray();
        } else if (value.getClass().isArray()) {
            items = new Object[Array.getLength(value)];
            for (int i = 0; i < items.length; i++) {
                items[i] = Array.get(value, i);
            }
        } else if (value instanceof CharSequence) {
            String text = value.toString();
            items = text.isEmpty() ? new Object[0] : text.split(";", -1);
        } else {
            items = List.of(value).toArray();
        }
        E[] result = (E[]) Array.newInstance(elementType.javaType(), items.length);
        for (int i = 0; i < items.length; i++) {
            result[i] = elementType.convert(items[i]);
        }
        return result;
    }
}
