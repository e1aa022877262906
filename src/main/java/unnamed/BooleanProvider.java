/*
 * A yes-or-no question asked again each time, such as whether the downloader should stop.
 */
package unnamed;

public interface BooleanProvider {
    Boolean invoke();
}
