/*
 * Turns a received packet body into a table, text, control, resource or interaction response.
 * process and the parseData entry points all go through parse. parse checks the bounds, has decode
 * undo the header's DES or Base64 encoding, and reads the leading text. It then reads the page and
 * instance ids and the type-specific fields from the data part, and sets the header's frame and
 * package ids on the result. The DES engine is shared class state set by setDesKey; until a key is
 * set, DES packets yield null. An IOException while reading, or an unknown packet type, also
 * yields null instead of an exception.
 */
package com.evtanix.middleware.data;

import android.util.Base64;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffInteractStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import unnamed.BinaryResponse;
import unnamed.DataCipher;
import unnamed.IDataNotify;
import unnamed.PacketHeader;
import unnamed.PacketReader;
import unnamed.QuoteMessage;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TextResponse;

/**
 * 把收到的数据包体解析成各类应答结构。
 * <p>
 * 包头 type 的低 4 位是包类型，最高 4 位是加密方式(1:文本与数据一起 DES 加密，5/6:仅数据 DES 加密，
 * 7:Base64)，0x1000000 位表示文本为单字节。包体先是 textLength 字节的文本，再是 dataLength 字节的数据，
 * 数据以页面号、实例号两个 int 开头，后面按包类型排列(所有数值低字节在前，字符串为 short 长度加 GBK 字节)：
 * <ul>
 * <li>表格：行数、列数，各列的列号与列名，再按列给出每行的值与颜色；文本为表格标题。
 * <li>文本：文本类型、文本号，文本为内容，数据末尾是标题。
 * <li>控件：控件数、焦点，再是每个控件的序号、类型、颜色与内容。
 * <li>资源：资源类型，其余字节为资源内容。
 * <li>交互：交互类型、交互号，标题、确认与取消按钮的文字，文本为内容。
 * </ul>
 * 带附加数据的表格在表格之后还有附加项数，以及每项的列号与值。
 */
public class ReceiveDataProcess {

    /**
     * For example, type 0x51000009 gives kind 9 (table with extra data), encryption 0x50000000
     * (only the data part is decrypted) and the single-byte text flag set.
     */
    public static final int TYPE_MASK = 0x0F;
    public static final int TYPE_TABLE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_CTRL = 3;
    public static final int TYPE_INTERACT = 4;
    public static final int TYPE_TABLE_EXTRA = 9;

    public static final int ENCRYPT_MASK = 0xF0000000;
    public static final int ENCRYPT_DES_ALL = 0x10000000;
    public static final int ENCRYPT_DES_AUTH = 0x50000000;
    public static final int ENCRYPT_DES_RSA = 0x60000000;
    public static final int ENCODE_BASE64 = 0x70000000;
    public static final int SINGLE_BYTE_TEXT = 0x1000000;

    public static final String CHARSET = "GBK";

    /**
     * Guarded by the class lock in setDesKey, resetDesKey and decrypt, so the key cannot change in
     * the middle of decrypting a packet.
     */
    private static DataCipher desEngine;

    public static synchronized void setDesKey(byte[] desKey) {
        if (desKey == null) {
            desEngine = null;
        } else if (desEngine == null) {
            desEngine = new DataCipher(desKey);
        } else {
            desEngine.setKey(desKey);
        }
    }

    public static synchronized void resetDesKey() {
        desEngine = null;
    }

    public static void clearDesKey() {
        resetDesKey();
    }

    public static StuffBaseStruct process(byte[] buf, int offset, int length, PacketHeader head, IDataNotify notify) {
        if (head == null) {
            return null;
        }
        // Only kind 9 takes the extra-data path; every other kind is parsed as cacheable without
        // extra data.
        int kind = head.getType() & TYPE_MASK;
        if (kind == TYPE_TABLE_EXTRA) {
            return parseDataWithExtra(buf, offset, length, head, notify);
        }
        return parseData(buf, offset, length, head, true);
    }

    public static StuffBaseStruct parseData(byte[] buf, int offset, int length, PacketHeader head, boolean cacheable) {
        return parse(buf, offset, length, head, cacheable, false);
    }

    public static StuffBaseStruct parseDataWithExtra(byte[] buf, int offset, int length, PacketHeader head, IDataNotify notify) {
        return parse(buf, offset, length, head, true, true);
    }

    private static StuffBaseStruct parse(byte[] buf, int offset, int length, PacketHeader head, boolean cacheable, boolean withExtra) {
        // (offset | length) is negative if either one is. Comparing against buf.length - offset
        // avoids the overflow that offset + length could cause.
        if (buf == null || head == null || (offset | length) < 0 || length > buf.length - offset) {
            return null;
        }
        byte[] body = decode(buf, offset, length, head);
        if (body == null) {
            return null;
        }
        // The header's text length is clamped to the decoded body, so a short or Base64-shortened
        // body cannot push the data start past its end.
        int textLength = Math.max(0, Math.min(head.getTextLength(), body.length));
        String text = readText(body, textLength, (head.getType() & SINGLE_BYTE_TEXT) != 0);
        PacketReader reader = new PacketReader(new ByteArrayInputStream(body, textLength, body.length - textLength));
        try {
            int pageId = reader.readInt();
            int instanceId = reader.readInt();
            StuffBaseStruct stuff;
            switch (head.getType() & TYPE_MASK) {
                case TYPE_TABLE:
                case TYPE_TABLE_EXTRA:
                    // A kind 9 header forces extra-data reading even when parsing was entered
                    // through parseData.
                    stuff = readTable(reader, text, cacheable, withExtra || (head.getType() & TYPE_MASK) == TYPE_TABLE_EXTRA);
                    break;
                case TYPE_TEXT:
                    stuff = readText(reader, text);
                    break;
                case TYPE_CTRL:
                    stuff = readCtrl(reader);
                    break;
                case TYPE_RESOURCE:
                    // textLength + 8 is where the data part continues after the page and instance
                    // ids.
                    stuff = readResource(reader, body, textLength + 8);
                    break;
                case TYPE_INTERACT:
                    stuff = readInteract(reader, text);
                    break;
                default:
                    return null;
            }
            stuff.setFrameId(head.getFrameId());
            stuff.setPageId(pageId);
            stuff.setInstanceId(instanceId);
            stuff.setPackageId(head.getPackageId());
            return stuff;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    // 按包头的加密方式还原包体(文本加数据)
    private static byte[] decode(byte[] buf, int offset, int length, PacketHeader head) {
        int textLength = Math.max(0, head.getTextLength());
        // The copy is limited to text plus data, and to length. For example, text 10, data 40 and
        // length 60 copy 50 bytes. Copying keeps in-place decryption off the caller's buffer.
        int bodyLength = Math.min(length, textLength + Math.max(0, head.getDataLength()));
        byte[] body = new byte[bodyLength];
        System.arraycopy(buf, offset, body, 0, bodyLength);
        switch (head.getType() & ENCRYPT_MASK) {
            case ENCODE_BASE64:
                try {
                    // Base64 decodes the whole body, text included; malformed input gives null.
                    return Base64.decode(body, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            case ENCRYPT_DES_ALL:
                return decrypt(body, 0, body.length);
            case ENCRYPT_DES_AUTH:
            case ENCRYPT_DES_RSA:
                // Only the data after the text is decrypted; the text stays as received.
                if (textLength > body.length) {
                    return null;
                }
                return decrypt(body, textLength, body.length - textLength);
            default:
                return body;
        }
    }

    private static synchronized byte[] decrypt(byte[] body, int offset, int length) {
        // Without an engine the whole packet is dropped, because parse treats a null body as
        // failure.
        if (desEngine == null) {
            return null;
        }
        // The body is changed in place and the same array is returned.
        desEngine.crypt(body, offset, length, false);
        return body;
    }

    private static String readText(byte[] body, int textLength, boolean singleByte) {
        if (textLength <= 0) {
            return null;
        }
        try {
            // Without the single-byte flag the text is UTF-16LE at two bytes per character, so 10
            // text bytes give 5 characters.
            return singleByte ? new String(body, 0, textLength, CHARSET) : new String(body, 0, textLength, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String readString(PacketReader reader) throws IOException {
        // The length is an unsigned 16-bit count, from 0 to 65535 bytes of GBK.
        int len = reader.readUnsignedShort();
        if (len == 0) {
            return "";
        }
        byte[] data = new byte[len];
        reader.readFully(data);
        return new String(data, CHARSET);
    }

    private static TableResponse readTable(PacketReader reader, String caption, boolean cacheable, boolean withExtra) throws IOException {
        TableResponse table = new TableResponse(cacheable);
        table.caption = caption;
        int row = reader.readInt();
        int col = reader.readInt();
        table.row = row;
        table.col = col;
        // These arrays are indexed by position in the packet, while dataTable and colorTable are
        // keyed by column id, so a repeated id keeps only the last such column.
        table.tableId = new int[col];
        table.tableHead = new String[col];
        table.colLen = new int[col];
        for (int i = 0; i < col; i++) {
            table.tableId[i] = reader.readInt();
            table.tableHead[i] = readString(reader);
        }
        table.dataTable = new Hashtable<>();
        table.colorTable = new Hashtable<>();
        // Each row's string is followed by its color. With 2 rows and 1 column the stream is: id,
        // name, value0, color0, value1, color1.
        for (int i = 0; i < col; i++) {
            String[] values = new String[row];
            int[] colors = new int[row];
            int maxLen = 0;
            for (int r = 0; r < row; r++) {
                values[r] = readString(reader);
                colors[r] = reader.readInt();
                // colLen ends up as the length, in characters, of the longest value in each
                // column.
                maxLen = Math.max(maxLen, values[r].length());
            }
            table.colLen[i] = maxLen;
            table.dataTable.put(table.tableId[i], values);
            table.colorTable.put(table.tableId[i], colors);
        }
        if (withExtra) {
            table.extDataTable = new Hashtable<>();
            // The count is read only when 4 bytes remain, so a table sent without extra items gets
            // an empty map.
            int count = reader.available() >= 4 ? reader.readInt() : 0;
            for (int i = 0; i < count; i++) {
                int id = reader.readInt();
                table.extDataTable.put(id, readString(reader));
            }
        }
        return table;
    }

    private static TextResponse readText(PacketReader reader, String content) throws IOException {
        TextResponse text = new TextResponse(reader.readInt());
        text.setId(reader.readInt());
        text.setContent(content);
        // The caption is optional and is read only when bytes remain after the id.
        if (reader.available() > 0) {
            text.setCaption(readString(reader));
        }
        return text;
    }

    private static StuffCtrlStruct readCtrl(PacketReader reader) throws IOException {
        // QuoteMessage is the control packet under the name the trade pages test for
        StuffCtrlStruct ctrl = new QuoteMessage();
        int count = reader.readInt();
        // ctrlCount is the declared count. The maps are keyed by each control's index, so repeated
        // indexes leave fewer entries than the count.
        ctrl.setCtrlCount(count);
        ctrl.focusIndex = reader.readInt();
        ctrl.contentTable = new Hashtable<>();
        ctrl.colorTable = new Hashtable<>();
        ctrl.typeTable = new Hashtable<>();
        for (int i = 0; i < count; i++) {
            int index = reader.readInt();
            ctrl.typeTable.put(index, reader.readInt());
            ctrl.colorTable.put(index, reader.readInt());
            ctrl.contentTable.put(index, readString(reader));
        }
        return ctrl;
    }

    private static StuffResourceStruct readResource(PacketReader reader, byte[] body, int dataStart) throws IOException {
        int type = reader.readInt();
        // +4 skips the resource type just read. The remaining body bytes are copied directly
        // instead of through reader; with no text, the content starts at byte 12.
        int start = dataStart + 4;
        byte[] buffer = new byte[Math.max(0, body.length - start)];
        System.arraycopy(body, start, buffer, 0, buffer.length);
        return new BinaryResponse(type, buffer);
    }

    private static StuffInteractStruct readInteract(PacketReader reader, String content) throws IOException {
        StuffInteractStruct interact = new StuffInteractStruct();
        interact.type = reader.readInt();
        interact.id = reader.readInt();
        interact.caption = readString(reader);
        interact.content = content;
        String confirm = readString(reader);
        String cancel = readString(reader);
        // Empty button strings leave confirmText and cancelText as the struct was constructed.
        if (confirm.length() > 0) {
            interact.confirmText = confirm;
        }
        if (cancel.length() > 0) {
            interact.cancelText = cancel;
        }
        return interact;
    }
}
