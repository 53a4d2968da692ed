/*
 * Builds explicit Intents addressed to PushService. The connect intent carries a flag extra plus
 * the user id and account under fixed key strings. The heartbeat intent is marked by its own
 * extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.evtanix.android.push.connection.PushService;
import com.evtanix.push.optimize.ContextProvider;

public final class PushServiceIntents {


    public static Intent createConnectIntent(Context context, String userId, String account) {
        Intent intent = new Intent(context, PushService.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hx_connect_push_flag_key", "hx_connect_push_flag");
        intent.putExtra("hx_user_id_key", userId);
        intent.putExtra("hx_account_key", account);

        return intent;
    }

    public static Intent createHeartbeatIntent() {
        // Uses ContextProvider's context rather than one from the caller, so the method needs no
        // arguments.
        Intent intent = new Intent(ContextProvider.getContext(), PushService.class);

        intent.putExtra("hx_push_service_heartbeat", "hx_heartbeat");

        return intent;
    }
}
