package com.plusmpm.database.dbspecific;

/**
 * Stand-in for the host platform: the database dialect object. The stand-in host runs on H2 only,
 * so there is one implementation.
 */
public class NativeDatabase {
    private static final NativeDatabase IMPLEMENTATION = new NativeDatabase();

    protected NativeDatabase() {
    }

    public static NativeDatabase getImplementation() {
        return IMPLEMENTATION;
    }

    /** How many values one SQL IN clause may hold. */
    public int getMaxNumberOfInClauseParameters() {
        return 1000;
    }
}
