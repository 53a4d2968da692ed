/*
 * Turns a packet with command id 10 into at most one message. It parses the payload as an item
 * list, parses every type-7 item into a Frame, stores those frames in messages, and adapts only
 * the first one. Each call replaces the stored list, and null is returned whenever nothing usable
 * is found.
 */
package com.evtanix.push.optimize;

import com.evtanix.android.push.HxMessageAdapter;

import java.util.Vector;

import unnamed.DataItem;
import unnamed.Frame;
import unnamed.FrameBody;
import unnamed.FrameEntry;
import unnamed.FrameInfo;
import unnamed.ItemList;
import unnamed.PushHandler;
import unnamed.PushLogger;
import unnamed.PushPacket;
import unnamed.PushMessage2;

/**
 * Description：Push业务处理类
 */
public class PushProcess implements PushHandler {

    /**
     * Frames from the latest packet only; null until process runs for the first time.
     */
    private Vector<Frame> messages;

    private Frame getMessage(int index) {
        if (index < 0 || index >= getMessageCount()) {
            return null;
        }
        return messages.elementAt(index);
    }

    private int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public PushMessage2 process(PushPacket packet) {
        PushLogger.info("PUSH_RECEIVE", new Object[]{"PushProcess process packet"});
        byte[] buffer = packet.getData();
        ItemList frame = ItemList.parse(buffer, 0, buffer.length);
        if (frame == null) {
            return null;
        }
        int count = frame.size();
        Vector<Frame> list = new Vector<>(count);
        for (int i = 0; i < count; i++) {
            DataItem item = frame.getItem(i);
            // Only type-7 items are parsed as frames; other items, and frames that fail to parse,
            // are skipped.
            if (item.getType() == 7) {
                buffer = item.getData();
                Frame frame2 = Frame.parse(buffer, 0, buffer.length);
                if (frame2 != null) {
                    list.addElement(frame2);
                }
            }
        }
        this.messages = list;
        if (getMessageCount() <= 0) {
            return null;
        }
        //默认返回第一条消息
        return createMessageAdapter(getMessage(0));
    }

    /**
     * Uses only the first entry of the frame body; the frame info is only checked for presence.
     * Returns null for missing info, an empty body, missing text, a kind outside 0..3, or any code
     * other than 2.
     */
    private PushMessage2 createMessageAdapter(Frame frame) {
        FrameInfo info = frame.getInfo();
        if (info == null) {
            return null;
        }
        FrameBody body = frame.getBody();
        if (body == null) {
            return null;
        }
        int count = body.getCount();
        if (count <= 0) {
            return null;
        }
        FrameEntry entry = body.getItem(0);
        if (entry == null || entry.getText() == null) {
            return null;
        }
        // The content is read after decode() and before reset().
        entry.decode();
        String content = entry.getText();
        entry.reset();

        int pushType = entry.getKind();
        if (pushType != 0
                && pushType != 1
                && pushType != 2
                && pushType != 3) {
            return null;
        }
        int businessId = entry.getCode();
        switch (businessId) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                // Only business code 2 yields a message, which wraps the decoded text in
                // HxMessageAdapter.
                return new HxMessageAdapter(content);
            default:
                break;
        }
        return null;
    }


    @Override
    public int getCommandId() {
        return 10;
    }

}
