package state;

import Z.h0_2;

/**
 * Read-only view over a source state; the policy may be null.
 */
final class DerivedState implements ReadOnlyState {
    private final h0_2 policy;
    private final ReadOnlyState source;

    public DerivedState(ReadOnlyState source, h0_2 policy) {
        this.policy = policy;
        this.source = source;
    }
}
