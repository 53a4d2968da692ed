/*
 * Log text constants for push events. The three formats each take one %s content argument for
 * String.format, and the other two are fixed registration results.
 */
package unnamed;

public interface PushMessages {

    String CLICK_MESSAGE_FORMAT = "Clicked a notification message. Content is %s";
    String ARRIVE_MESSAGE_FORMAT = "Arrived a notification message. Content is %s";
    String PASSTHROUGH_MESSAGE_FORMAT = "Receive a passthrough message. Content is %s";

    String REGISTER_SUCCESS = "Register push success.";
    String REGISTER_FAIL = "Register push fail.";
}
