package state;

/**
 * A state that can be read; MutableState adds the setter.
 */
public interface ReadOnlyState {
}
