package statebase;

/**
 * One entry of the slot array that StateSlots holds.
 */
public abstract class StateSlot {
}
