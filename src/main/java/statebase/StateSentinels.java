package statebase;

import d0.A_2;

/**
 * Marker objects stored in place of real values, such as null.
 */
public abstract class StateSentinels {
    public static final A_2 DONE = new A_2("DONE");
    public static final A_2 NULL_VALUE = new A_2("NULL");
    public static final A_2 UNINITIALIZED = new A_2("UNINITIALIZED");
}
