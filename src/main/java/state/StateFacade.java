/*
 * Exposes a mutable state as read-only by delegating to the package-local factory.
 */
package state;

public abstract class StateFacade {
    public static final ReadOnlyState asReadOnly(MutableState state) {
        return StateFactoryImpl.asReadOnly(state);
    }
}
