package unnamed;

import com.evtanix.exception.QueueFullException;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 实例注册表：请求方向此注册得到实例id，请求带着这个id发出，应答按id分发回注册的接收者。
 * 同一对象在注销前一直持有同一个id；id从1开始递增分配，0留给服务端主动下发的数据包。
 * 注册表满时抛出QueueFullException，调用方以-1（或原来的id）继续发送。
 */
public class InstanceRegistry {

    /** 同时存活的实例上限 */
    public static final int MAX_INSTANCE = 4096;

    /** 超过这个时长没有被访问（touch/activate/分发）的实例，在注册表满时被清理 */
    public static final long IDLE_TIMEOUT = 30 * 60 * 1000L;

    private static final Object LOCK = new Object();

    /** 对象 -> id */
    private static final Map<Object, Integer> ids = new IdentityHashMap<Object, Integer>();

    /** id -> 注册在这个id上的对象（固定id可由多个对象共用） */
    private static final Map<Integer, Vector<Object>> instances = new HashMap<Integer, Vector<Object>>();

    /** id -> 最近一次访问时间 */
    private static final Map<Integer, Long> accessTimes = new HashMap<Integer, Long>();

    /** 主id -> 与之合并了请求的其他id（合并的请求共享主id的应答） */
    private static final Map<Integer, Vector<Integer>> boundIds = new HashMap<Integer, Vector<Integer>>();

    private static int nextId = 1;

    /**
     * 清空注册表，通讯服务启动时调用
     */
    public static void init() {
        synchronized (LOCK) {
            ids.clear();
            instances.clear();
            accessTimes.clear();
            boundIds.clear();
            nextId = 1;
        }
    }

    /**
     * 注册对象并返回它的id；已注册的对象返回原来的id
     */
    public static int register(Object instance) throws QueueFullException {
        if (instance == null) {
            throw new QueueFullException("instance is null");
        }
        synchronized (LOCK) {
            Integer id = ids.get(instance);
            if (id != null) {
                accessTimes.put(id, System.currentTimeMillis());
                return id;
            }
            if (instances.size() >= MAX_INSTANCE) {
                removeIdle();
                if (instances.size() >= MAX_INSTANCE) {
                    throw new QueueFullException("instance queue is full, size=" + instances.size());
                }
            }
            int newId = allocateNextId();
            put(instance, newId);
            return newId;
        }
    }

    /**
     * 以指定的固定id注册对象，同一个固定id可注册多个对象；对象原有的id被替换
     */
    public static void register(Object instance, int id) throws QueueFullException {
        if (instance == null) {
            throw new QueueFullException("instance is null");
        }
        synchronized (LOCK) {
            Integer old = ids.get(instance);
            if (old != null) {
                if (old == id) {
                    accessTimes.put(id, System.currentTimeMillis());
                    return;
                }
                unregister(instance);
            }
            if (!instances.containsKey(id) && instances.size() >= MAX_INSTANCE) {
                removeIdle();
                if (instances.size() >= MAX_INSTANCE) {
                    throw new QueueFullException("instance queue is full, size=" + instances.size());
                }
            }
            put(instance, id);
        }
    }

    private static void put(Object instance, int id) {
        Vector<Object> list = instances.get(id);
        if (list == null) {
            list = new Vector<Object>();
            instances.put(id, list);
        }
        list.add(instance);
        ids.put(instance, id);
        accessTimes.put(id, System.currentTimeMillis());
    }

    private static int allocateNextId() {
        while (true) {
            int id = nextId;
            nextId = nextId >= Integer.MAX_VALUE ? 1 : nextId + 1;
            if (!instances.containsKey(id)) {
                return id;
            }
        }
    }

    private static void removeIdle() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Long>> it = accessTimes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> entry = it.next();
            if (now - entry.getValue() > IDLE_TIMEOUT) {
                Integer id = entry.getKey();
                it.remove();
                Vector<Object> list = instances.remove(id);
                if (list != null) {
                    for (Object instance : list) {
                        ids.remove(instance);
                    }
                }
                removeBinding(id);
            }
        }
    }

    private static void removeBinding(int id) {
        boundIds.remove(id);
        Iterator<Vector<Integer>> it = boundIds.values().iterator();
        while (it.hasNext()) {
            Vector<Integer> bound = it.next();
            bound.remove(Integer.valueOf(id));
            if (bound.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * 注销对象，此后不再向它分发数据；返回它原来的id，未注册时返回-1
     */
    public static int unregister(Object instance) {
        if (instance == null) {
            return -1;
        }
        synchronized (LOCK) {
            Integer id = ids.remove(instance);
            if (id == null) {
                return -1;
            }
            Vector<Object> list = instances.get(id);
            if (list != null) {
                list.remove(instance);
                if (list.isEmpty()) {
                    instances.remove(id);
                }
            }
            if (!instances.containsKey(id)) {
                accessTimes.remove(id);
                removeBinding(id);
            }
            return id;
        }
    }

    /**
     * 按id注销注册在这个id上的全部对象
     */
    public static void unregister(int id) {
        synchronized (LOCK) {
            Vector<Object> list = instances.remove(id);
            if (list != null) {
                for (Object instance : list) {
                    ids.remove(instance);
                }
            }
            accessTimes.remove(id);
            removeBinding(id);
        }
    }

    /**
     * 取得id对应的接收者，包括与之合并了请求的id的接收者；没有时返回null
     */
    public static Vector<DataReceiver> getClients(int id) {
        synchronized (LOCK) {
            Vector<DataReceiver> clients = new Vector<DataReceiver>();
            addClient(clients, id);
            Vector<Integer> bound = boundIds.get(id);
            if (bound != null) {
                for (Integer other : bound) {
                    addClient(clients, other);
                }
            }
            return clients.isEmpty() ? null : clients;
        }
    }

    private static void addClient(Vector<DataReceiver> clients, int id) {
        Vector<Object> list = instances.get(id);
        if (list == null) {
            return;
        }
        for (Object instance : list) {
            if (instance instanceof DataReceiver && !clients.contains(instance)) {
                clients.add((DataReceiver) instance);
            }
        }
        accessTimes.put(id, System.currentTimeMillis());
    }

    /**
     * 相同的请求已在缓冲中时，新请求的id并到已有请求的id上，已有请求的应答同时分发给新请求的接收者
     */
    public static void bind(int id, int otherId) {
        if (id == otherId) {
            return;
        }
        synchronized (LOCK) {
            Vector<Integer> bound = boundIds.get(id);
            if (bound == null) {
                bound = new Vector<Integer>();
                boundIds.put(id, bound);
            }
            if (!bound.contains(otherId)) {
                bound.add(otherId);
            }
        }
    }

    /**
     * otherId是否已并到id上
     */
    public static boolean isBound(int id, int otherId) {
        synchronized (LOCK) {
            Vector<Integer> bound = boundIds.get(id);
            return bound != null && bound.contains(otherId);
        }
    }

    public static void link(int id, int otherId) {
        bind(id, otherId);
    }

    public static boolean isLinked(int id, int otherId) {
        return isBound(id, otherId);
    }

    /**
     * 标记对象仍在使用；已被注销的对象重新注册
     */
    public static void touch(Object instance) {
        registerQuietly(instance);
    }

    /**
     * 标记id仍在使用，注册表满时不会被当作空闲实例清理
     */
    public static void activate(int id) {
        synchronized (LOCK) {
            if (instances.containsKey(id)) {
                accessTimes.put(id, System.currentTimeMillis());
            }
        }
    }

    /**
     * 注册对象并返回id，注册表满时返回-1
     */
    public static int registerQuietly(Object instance) {
        try {
            return register(instance);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // 以下为同一注册/注销操作在各调用处使用的名称

    public static int getInstanceId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int obtainInstanceId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int getId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int registerInstance(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int obtainId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int idOf(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int allocateId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int getInstanceIdOf(Object instance) {
        return registerQuietly(instance);
    }

    public static int getKey(Object instance) {
        return registerQuietly(instance);
    }

    public static int allocate(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int addInstance(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int acquireId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int registerId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int getCallbackId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int createRequestId(Object instance) {
        return registerQuietly(instance);
    }

    public static int allocateInstanceId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int getRequestId(Object instance) {
        return registerQuietly(instance);
    }

    public static int getInstanceIdQuietly(Object instance) {
        return registerQuietly(instance);
    }

    public static int getCallback(Object instance) {
        return registerQuietly(instance);
    }

    public static int generateInstanceId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static int findInstanceId(Object instance) throws QueueFullException {
        return register(instance);
    }

    public static void removeInstance(Object instance) {
        unregister(instance);
    }

    public static void remove(Object instance) {
        unregister(instance);
    }

    public static void release(Object instance) {
        unregister(instance);
    }

    public static void unregisterInstance(Object instance) {
        unregister(instance);
    }

    public static void releaseInstanceId(Object instance) {
        unregister(instance);
    }

    public static void releaseInstanceId(int id) {
        unregister(id);
    }

    public static void removeInstanceId(int id) {
        unregister(id);
    }

    public static void releaseInstance(int id) {
        unregister(id);
    }
}
