package com.evtanix.android.weituo.networkclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.TableModel2;

@RunWith(RobolectricTestRunner.class)
public class TodayDealNetworkClientTest {

    private final List<Integer> instances = new ArrayList<>();

    /** The main activity, with requests recorded by their instance id. */
    @Before
    public void start() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                synchronized (instances) {
                    instances.add(instanceId);
                }
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** A second request 15 s after the first gets its own 20 s: the first one's timeout does not end it 5 s later. */
    @Test
    public void secondRequestKeepsItsOwnTimeout() {
        final int[] timeouts = new int[1];
        TodayDealNetworkClient client = new TodayDealNetworkClient();
        client.initClient(2609, 1810, new int[]{2102});
        client.addDataReceiveDataCallBack(new WeituoBaseListNetoworkClient.ReceiveCallback() {
            @Override
            public void receiveTableData(String[][] textArray, int[][] colorArray, boolean hasNextPage) {
            }

            @Override
            public void recevieTableData(TableModel2 tableModel) {
            }

            @Override
            public void receiveTextData(int id, String content, String caption) {
            }

            @Override
            public void receiveDataTimeOut() {
                timeouts[0]++;
            }
        });
        client.request(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        client.request(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, timeouts[0]);
        assertFalse(client.hasReceivedResponse());
        int instance = instances.get(instances.size() - 1);
        Vector<DataReceiver> clients = InstanceRegistry.getClients(instance);
        assertTrue(clients != null && clients.contains(client));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, timeouts[0]);
    }
}
