/*
 * Holds one value in a volatile field and changes it under the object's lock. setValue maps null
 * to the null sentinel and calls compareAndSet with no expected value, so it always overwrites.
 * The version counter is even when idle and odd during a slot pass.
 */
package state;

import kotlin.jvm.internal.Intrinsics;

import statebase.StateSentinels;
import statebase.StateSlot;
import statebase.StateSlots;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

final class MutableStateImpl extends StateSlots implements MutableState {
    private static final AtomicReferenceFieldUpdater updater=AtomicReferenceFieldUpdater.newUpdater(MutableStateImpl.class,Object.class,"_state");

    /**
     * Read and written only inside blocks synchronized on this object.
     */
    private int version;

    private volatile Object _state;

    public MutableStateImpl(Object initial) {
        this._state=initial;
    }

    /**
     * A null expect skips the comparison; an update equal to the current value returns true and
     * leaves the version unchanged.
     */
    private final boolean compareAndSet(Object expect, Object update) {
        Object oldState;
        StateSlot[] currentSlots;
        int latestVersion;
        int currentVersion;
        synchronized (this) {
            oldState = updater.get(this);
            if (expect != null && !Intrinsics.areEqual(oldState, expect)) {
                return false;
            }
            if (Intrinsics.areEqual(oldState, update)) {
                return true;
            }
            updater.set(this,update);
            currentVersion=version;
            // An odd version means another caller is already walking the slots and will see this update.
            if ((currentVersion & 1) != 0) {
                version = currentVersion + 2;
                return true;
            }
            currentVersion = currentVersion + 1;
            this.version = currentVersion;
            currentSlots=getSlots();
        }
        while (true) {
            SlotBase[] slots = (SlotBase[]) currentSlots;
            if (slots != null) {
                for (SlotBase slot : slots) {
                }
            }
            synchronized (this) {
                latestVersion = version;
                // Example: version 4 becomes 5 for the pass. With no update meanwhile, 5 still
                // matches and becomes 6; if an update set 7, the slots are reread and the check
                // repeats against 7.
                if (latestVersion == currentVersion) {
                    version = currentVersion + 1;
                    return true;
                }
                currentSlots = getSlots();
                currentVersion = latestVersion;
            }
        }
    }


    @Override
    public void setValue(Object value) {
        Object obj;
        if (value == null) {
            obj = StateSentinels.NULL_VALUE;
        } else {
            obj = value;
        }
        compareAndSet(null, obj);
    }
}
