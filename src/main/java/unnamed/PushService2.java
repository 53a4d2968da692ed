package unnamed;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.api.Status;

/**
 * Each call is tied to a TorsazoApiClient and returns a PendingResult<Status> instead of completing
 * immediately.
 */
public interface PushService2 {

    PendingResult<Status> register(
            TorsazoApiClient client,
            String appId
    );

    PendingResult<Status> unregister(
            TorsazoApiClient client
    );

    PendingResult<Status> addPushListener(
            TorsazoApiClient client,
            PushMessageListener listener
    );

    PendingResult<Status> removePushListener(
            TorsazoApiClient client,
            PushMessageListener listener
    );
}
