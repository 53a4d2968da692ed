/*
 * Holds push settings declared as PropertyItem fields of push.properties, plus an integer form of
 * the version string.
 */
package unnamed;

@PropertyFile(propertyName = "push.properties")
public class PushConfig2 {
    @PropertyItem("2.1")
    public String version;

    @PropertyItem(value = "3000", name = "heartbeat_delay")
    public String heartbeatDelay;

    @PropertyItem(value = "300000", name = "heartbeat_period")
    public long heartbeatPeriod;

    @PropertyItem(value = "5", name = "importance9_count")
    public String importance9Count;

    @PropertyItem(name = "is_push_open")
    public boolean isPushOpen;

    @PropertyItem(value = "2", name = "message_reserve_day")
    public int messageReserveDay;

    @PropertyItem(name = "not_use_mi_notification")
    public boolean notUseMiNotification;

    @PropertyItem(name = "not_use_hw_notification")
    public boolean notUseHwNotification;

    @PropertyItem(value = "500", name = "total_count")
    public int totalCount;

    /**
     * Set only by setVersion; assigning version directly leaves it unchanged.
     */
    public int versionInt;

    public void setVersion(String version) {
        this.version = version;
        try {
            double v = Double.valueOf(version);
            // The cast truncates, so "2.1" gives 2 and "3.9" gives 3; non-numeric text gives -1.
            versionInt = (int) v;
        } catch (NumberFormatException e) {
            versionInt = -1;
        }
    }
}
