/*
 * Lets pages register as data receivers. ReceiverRegistry holds no state of its own and forwards
 * to the static InstanceRegistry, so registrations made through any DataCenter are shared.
 */
package unnamed;

/**
 * 数据中心：页面在这里登记为数据接收者，应答按它的实例id分发给它（InstanceRegistry）。
 */
public class DataCenter {

    private final ReceiverRegistry receiverRegistry = new ReceiverRegistry();

    public ReceiverRegistry getReceiverRegistry() {
        return receiverRegistry;
    }

    public static class ReceiverRegistry {

        /**
         * 登记接收者，此后带着它的实例id的应答分发给它
         */
        public void addReceiver(DataReceiver receiver) {
            InstanceRegistry.registerQuietly(receiver);
        }

        /**
         * 注销接收者，不再向它分发数据
         */
        public void removeReceiver(DataReceiver receiver) {
            InstanceRegistry.unregister(receiver);
        }
    }
}
