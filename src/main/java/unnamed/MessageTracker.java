/*
 * Push receipt reporting: registration with token, ROM and soft id, then delivery and reading by
 * message id.
 */
package unnamed;

import android.content.Context;

/**
 * 推送回执上报：注册、送达、阅读
 */
public interface MessageTracker {

    void register(Context context, String token, String rom, String softid);

    void received(Context context, String msgid);

    void read(Context context, String msgid);
}
