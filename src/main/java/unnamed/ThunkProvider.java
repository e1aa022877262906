/*
 * Adds no members to Thunk, so implementers are used exactly like thunks.
 */
package unnamed;

public interface ThunkProvider extends Thunk {
}
