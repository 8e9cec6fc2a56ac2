package com.valdador.pwfl.support.hibernate.type;

import org.hibernate.type.StringType;

/** Stand-in for the host platform: the Hibernate types SQLBuilder scalars are read as. */
public final class StandardBasicTypes {
    public static final StringType STRING = StringType.INSTANCE;

    private StandardBasicTypes() {
    }
}
