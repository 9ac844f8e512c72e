package state;

import G.s_2;

import S.m;

import statebase.StateSentinels;
import statebase.StateSlot;
import statebase.StateSlots;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

final class MutableStateImpl extends StateSlots implements MutableState {
    private static final AtomicReferenceFieldUpdater updater=AtomicReferenceFieldUpdater.newUpdater(MutableStateImpl.class,Object.class,"_state");

    private int version;

    private volatile Object _state;

    public MutableStateImpl(Object initial) {
        this._state=initial;
    }

    /**
     * Null expect means set unconditionally. An equal value returns true without touching version.
     * Version is even when idle and odd while a caller walks the slots.
     */
    private final boolean compareAndSet(Object expect, Object update) {
        Object obj;
        StateSlot[] slotArrGetSlots;
        int i;
        int i2;
        synchronized (this) {
            obj = updater.get(this);
            if (expect != null && !m.a(obj, expect)) {
                return false;
            }
            if (m.a(obj, update)) {
                return true;
            }
            updater.set(this,update);
            i2=version;
            // An odd version means another caller is already walking the slots and will see this update.
            if ((i2 & 1) != 0) {
                // Adding two keeps it odd, e.g. 3 becomes 5, so the walker's recheck sees the
                // change.
                version = i2 + 2;
                return true;
            }
            i2 = i2 + 1;
            this.version = i2;
            slotArrGetSlots=getSlots();
            s_2 unit = s_2.a;
        }
        // Slots are walked outside the lock; if the version moved meanwhile, the walk repeats with
        // the newer slots.
        while (true) {
            SlotBase[] slotBaseArr = (SlotBase[]) slotArrGetSlots;
            if (slotBaseArr != null) {
                for (SlotBase slot : slotBaseArr) {
                }
            }
            synchronized (this) {
                i = version;
                if (i == i2) {
                    version = i2 + 1;
                    return true;
                }
                slotArrGetSlots = getSlots();
                s_2 unit2 = s_2.a;
                i2 = i;
            }
        }
    }


    @Override
    public void setValue(Object value) {
        Object obj;
        // Null is stored as the NULL_VALUE sentinel, as createMutableState does, so the stored
        // value is never null.
        if (value == null) {
            obj = StateSentinels.NULL_VALUE;
        } else {
            obj = value;
        }
        compareAndSet(null, obj);
    }
}
