/*
 * Builds an explicit Intent for PushService that carries a fixed connect-flag extra along with the
 * user id and the account. createServiceIntent returns exactly what createIntent builds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.push.connection.PushService;

/**
 * 构造启动推送长连接服务的 Intent（PushService 按 hx_connect_push_flag_key 连接，
 * 带上用户id与资金账号）
 */
public class PushIntentFactory {

    private PushIntentFactory() {
    }

    public static Intent createIntent(Context context, String userId, String account) {
        Intent intent = new Intent(context, PushService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra keys and the flag value are plain literals, and whatever reads this Intent has
        // to use them character for character.
        intent.putExtra("hx_connect_push_flag_key", "hx_connect_push_flag");
        intent.putExtra("hx_user_id_key", userId);
        intent.putExtra("hx_account_key", account);
        return intent;
    }

    public static Intent createServiceIntent(Context context, String userId, String account) {
        return createIntent(context, userId, account);
    }
}
