package unnamed;

import com.evtanix.exception.QueueFullException;

import java.util.Vector;

/**
 * 请求回调的登记：请求方登记后得到实例id，应答按id回到登记的对象；实际登记在InstanceRegistry中
 */
public class RequestCallbackUtils {

    private RequestCallbackUtils() {
    }

    public static int register(Object client) throws QueueFullException {
        return InstanceRegistry.register(client);
    }

    public static int getInstanceId(Object client) throws QueueFullException {
        return InstanceRegistry.register(client);
    }

    public static int addRequest(Object client) throws QueueFullException {
        return InstanceRegistry.register(client);
    }

    /**
     * 登记并返回id，登记表满时返回-1
     */
    public static int createCallback(Object client) {
        return InstanceRegistry.registerQuietly(client);
    }

    public static int wrap(Object client) {
        return InstanceRegistry.registerQuietly(client);
    }

    public static void unregister(Object client) {
        InstanceRegistry.unregister(client);
    }

    public static void removeRequest(Object client) {
        InstanceRegistry.unregister(client);
    }

    public static void unregister(int instanceId) {
        InstanceRegistry.unregister(instanceId);
    }

    /**
     * 取得实例id上登记的客户端，没有时返回null
     */
    public static Vector<NetRequestClient> getClientsByInstance(int instanceId) {
        Vector<DataReceiver> clients = InstanceRegistry.getClients(instanceId);
        if (clients == null) {
            return null;
        }
        return new Vector<NetRequestClient>(clients);
    }
}
