/*
 * Creates mutable states and replaces a null initial value with the null sentinel.
 */
package state;

import kotlinx.coroutines.internal.Symbol;

import statebase.StateSentinels;

public abstract class MutableStates {
    private static final Symbol NONE = new Symbol("NONE");
    private static final Symbol PENDING =new Symbol("PENDING");

    public static final MutableState createMutableState(Object initial) {
        return new MutableStateImpl(initial == null ? StateSentinels.NULL_VALUE : initial);
    }
}
