/*
 * Receiver whose single date callback defaults to doing nothing.
 */
package unnamed;

public interface StuffReceiver {

    default void datetimeUpdated(int year, int month, int day) {
    }
}
