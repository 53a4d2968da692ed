/*
 * Callback for a change of the selected tag id or of the chosen calendar date.
 */
package unnamed;

public interface StateChangeListener {

    void onTagChange(String curSelectedId);

    void onDateChange(CalendarDate calendarDate);
}
