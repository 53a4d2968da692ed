/*
 * Callback for sid and name changes, each given old and new values, plus two queries.
 */
package unnamed;

public interface UserInfoListener {

    void onSidChanged(String oldSid, String newSid);

    boolean isMultiable();

    String getUserLicense();

    void onNameChanged(String oldName, String newName);
}
