package state;

abstract class StateFactoryImpl {
    /**
     * The view keeps the source state and is built with no job.
     */
    public static final ReadOnlyState asReadOnly(MutableState state) {
        return new DerivedState(state, null);
    }
}
