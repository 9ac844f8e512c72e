/*
 * Base that holds the slot array; getSlots returns the array itself, not a copy.
 */
package statebase;

public abstract class StateSlots {
    private StateSlot[] slots;

    protected final StateSlot[] getSlots() {
        return this.slots;
    }
}
