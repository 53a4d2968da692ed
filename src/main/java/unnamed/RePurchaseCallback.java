package unnamed;

public interface RePurchaseCallback {
    /**
     * Called with the updated date split into year, month and day.
     */
    void datetimeUpdated(int year, int month, int day);
}
