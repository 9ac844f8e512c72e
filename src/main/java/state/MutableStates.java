package state;

import d0.A_2;

import statebase.StateSentinels;

public abstract class MutableStates {
    private static final A_2 NONE = new A_2("NONE");
    private static final A_2 PENDING =new A_2("PENDING");

    /**
     * A null initial value is stored as the NULL_VALUE sentinel, as setValue does.
     */
    public static final MutableState createMutableState(Object initial) {
        return new MutableStateImpl(initial == null ? StateSentinels.NULL_VALUE : initial);
    }
}
