/*
 * Package-local slot type that the slot array is cast to.
 */
package state;

import statebase.StateSlot;

abstract class SlotBase extends StateSlot {
}
