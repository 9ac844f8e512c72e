package state;

import kotlinx.coroutines.Job;

/**
 * Read-only view over a source state; the job may be null.
 */
final class DerivedState implements ReadOnlyState {
    private final Job job;
    private final ReadOnlyState source;

    public DerivedState(ReadOnlyState source, Job job) {
        this.job = job;
        this.source = source;
    }
}
