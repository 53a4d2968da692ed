/*
 * Feeds raw server packets into CommunicationManager.dataReceived and checks what
 * SimplePackageDeliverer's worker passes on. Only a complete reply addressed to a registered
 * instance should come out, as a StuffTableStruct for that receiver. The receiver is an anonymous
 * DataReceiver that queues what it gets. Registering it in InstanceRegistry yields the instance id
 * that the reply carries.
 */
package com.evtanix.middleware.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

@RunWith(RobolectricTestRunner.class)
public class TableReplyDeliveryTest {

    /**
     * The deliverer's worker thread fills this queue and the test thread drains it, hence a
     * blocking queue.
     */
    private final LinkedBlockingQueue<StuffBaseStruct> got = new LinkedBlockingQueue<>();
    private final DataReceiver page = new DataReceiver() {
        public void receive(StuffBaseStruct data) { got.add(data); }
        public void request() { }
    };

    /** Server table reply (little-endian, column-major values, GBK strings), 24-byte header before it. */
    private static byte[] tableReply(int pageId, int instanceId, int declaredExtra) {
        Charset gbk = Charset.forName("GBK");
        // 256 bytes is ample. With the values below, the body takes 16 bytes of counts, 10 per
        // column head (id, length and 4 GBK bytes) and 12 or 14 per cell, 88 bytes in all.
        ByteBuffer d = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        d.putInt(pageId).putInt(instanceId).putInt(2).putInt(2);          // page, instance, rows, cols
        String[][] cols = {{"10", "代码", "600000", "000001"}, {"55", "名称", "浦发银行", "平安银行"}};
        for (String[] c : cols) {
            d.putInt(Integer.parseInt(c[0])).putShort((short) c[1].getBytes(gbk).length).put(c[1].getBytes(gbk));
        }
        for (String[] c : cols) {
            for (int r = 2; r < 4; r++) {
                d.putShort((short) c[r].getBytes(gbk).length).put(c[r].getBytes(gbk)).putInt(0xFF0000);
            }
        }
        // The header fields sum to 24 bytes (2+4+4+2+4+4+4). dataLength is the body length plus
        // declaredExtra, so it is 88 for a whole reply and 128 when 40 extra bytes are claimed.
        ByteBuffer p = ByteBuffer.allocate(24 + d.position()).order(ByteOrder.LITTLE_ENDIAN);
        p.putShort((short) 24).putInt(7).putInt(0).putShort((short) 0)   // headLength, packageId, type table, page
                .putInt(d.position() + declaredExtra).putInt(2205).putInt(0); // dataLength, frameId, textLength
        return p.put(d.array(), 0, d.position()).array();
    }

    /** Network thread hands packets to the manager; the deliverer's worker parses and dispatches by instance id. */
    @Test
    public void tableReplyReachesOnlyTheRegisteredPage() throws Exception {
        CommunicationManager manager = new CommunicationManager();
        AMConnectionManager am = new AMConnectionManager(RuntimeEnvironment.getApplication(), manager);
        SimplePackageDeliverer deliverer = new SimplePackageDeliverer(am);
        deliverer.startWorkThread();
        manager.setPackageDeliverer(deliverer);
        // The receiver is registered before any packet arrives so that the worker can resolve id
        // to it. The test relies on id + 1000 not being registered.
        int id = InstanceRegistry.getInstanceId(page);
        try {
            byte[] truncated = tableReply(1, id, 40);     // header promises more than came: dropped
            manager.dataReceived(truncated, 0, truncated.length, 0);
            byte[] other = tableReply(2, id + 1000, 0);   // another page's reply: not ours
            manager.dataReceived(other, 0, other.length, 0);
            byte[] reply = tableReply(2205, id, 0);
            manager.dataReceived(reply, 0, reply.length, 0);

            // Replies are handled in arrival order, so the first to arrive must be the valid one.
            StuffTableStruct table = (StuffTableStruct) got.poll(10, TimeUnit.SECONDS);
            assertEquals(2205, table.getPageId());
            assertEquals(id, table.getInstanceId());
            assertEquals(2, table.getRow());
            assertArrayEquals(new int[]{10, 55}, table.getTableHeadId());
            assertArrayEquals(new String[]{"代码", "名称"}, table.getTableHead());
            // getData is keyed by column id and gives that column's cells in row order.
            assertArrayEquals(new String[]{"600000", "000001"}, table.getData(10));
            assertArrayEquals(new String[]{"浦发银行", "平安银行"}, table.getData(55));
        } finally {
            // Cleanup runs in finally, so a failed assertion still removes the registry entry,
            // stops the worker thread and cancels the timer.
            InstanceRegistry.unregister(page);
            deliverer.stopWorkThread();
            am.timer.cancel();
        }
    }
}
