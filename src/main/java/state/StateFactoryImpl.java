package state;

abstract class StateFactoryImpl {
    /**
     * The view keeps the source state and is built with no policy.
     */
    public static final ReadOnlyState asReadOnly(MutableState state) {
        return new DerivedState(state, null);
    }
}
