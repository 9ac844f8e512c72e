/*
 * Checks that MutableState stores a set value in its private _state field, with a shared sentinel
 * standing for null, and that the read-only view is not a MutableState.
 */
package state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;

import statebase.StateSentinels;

public class StateTest {
    /**
     * Reads the private field by reflection, so renaming _state breaks this test.
     */
    private static Object held(MutableState state) throws Exception {
        Field field = state.getClass().getDeclaredField("_state");
        field.setAccessible(true);
        return field.get(state);
    }

    @Test
    public void holdsTheValueSetAndGivesAReadOnlyView() throws Exception {
        MutableState state = MutableStates.createMutableState(null);
        assertSame(StateSentinels.NULL_VALUE, held(state));
        state.setValue("lap");
        assertEquals("lap", held(state));
        // Setting null after a real value brings the sentinel back rather than storing null.
        state.setValue(null);
        assertSame(StateSentinels.NULL_VALUE, held(state));
        assertFalse(StateFacade.asReadOnly(state) instanceof MutableState);
    }
}
