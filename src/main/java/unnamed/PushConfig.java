package unnamed;

import com.torsazo.android.push.CloudMessageService$1;
import com.torsazo.android.push.internal.PushServiceAdapter;

public class PushConfig {
    /**
     * The key and factory below are combined into the single client spec.
     */
    public static final ApiClientSpec.ClientKey<PushServiceAdapter> connectionCallback = new ApiClientSpec.ClientKey<>();
    public static final ApiClientSpec.ClientFactory<PushServiceAdapter> connectionListener = new CloudMessageService$1();
    public static final ApiClientSpec client = new ApiClientSpec(connectionListener, connectionCallback);
    /**
     * One shared handler instance for all push messages.
     */
    public static final PushService2 messageHandler = new com.torsazo.android.push.internal.PushApiImpl();
}
