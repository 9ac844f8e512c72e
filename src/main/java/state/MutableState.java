/*
 * A read-only state that also lets callers replace its value.
 */
package state;

public interface MutableState extends ReadOnlyState {
    void setValue(Object value);
}
