/*
 * Shared marker symbols; NULL_VALUE stands in for null inside stored state values.
 */
package statebase;

import kotlinx.coroutines.internal.Symbol;

public abstract class StateSentinels {
    public static final Symbol DONE = new Symbol("DONE");
    public static final Symbol NULL_VALUE = new Symbol("NULL");
    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");
}
