/*
 * Three states, declared in the ordinal order On, Off, Indeterminate.
 */
package unnamed;

public enum TriState {
    On,
    Off,
    Indeterminate;


    TriState() {
    }
}
