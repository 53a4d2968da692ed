/*
 * Encodes and decodes a sign response. The layout is a 4-byte header of command code and length,
 * an optional status item, any number of 0x3802 entries, and an optional raw assertion item. Each
 * entry holds an optional user-name item and an optional key-handle item. serialize builds each
 * entry in scratch space and patches both the entry's and the message's length after writing.
 * deserialize copies each entry's value into its own array and reads its inner items from offset
 * 0.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.bean.authenticator.tag.TAG_USERNAME_AND_KEYHANDLE;
import com.weldera.union.fido.util.FidoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* 终端签名指令 0X3603*/
public class SignResponse extends ResponseBase implements Serializable {

    public static final long serialVersionUID = 7522446439331265752L;

    /**
     * These fields hide the inherited cmd and statusCode of ResponseBase. Code holding the object
     * as a ResponseBase reads the base fields, which this class never sets.
     */
    public short cmd = 0x3603;
    public short statusCode = 0;
    public List<TAG_USERNAME_AND_KEYHANDLE> userNameAndKeyHandle;
    public byte[] assertion;

    /**
     * start and end frame the next two-byte field. Without a status tag the window stays at 4-5,
     * so that tag is tested as an entry instead. The user list is replaced on each call.
     */
    @Override
    public void deserialize(byte[] bytes) {
        int start = 0;
        int end = 2;
        this.cmd = (short) FidoUtils.readLittleEndianShort(bytes, start, end);

        start = 4;
        end = 6;
        int id = FidoUtils.readLittleEndianShort(bytes, start, end);
        if (0x2808 == id) {
            //存在statusCode
            start = 8;
            end = 10;
            this.statusCode = (short) FidoUtils.readLittleEndianShort(bytes, start, end);
            start = 10;
            end = 12;
        } else {
            start = 4;
            end = 6;
        }
        this.userNameAndKeyHandle = new ArrayList<>();
        id = FidoUtils.readLittleEndianShort(bytes, start, end);
        // Each pass reads the entry's length, copies that many bytes after it, and then reads the
        // next tag straight after those bytes. The loop stops at the first tag that is not 0x3802,
        // which is then tested for the assertion.
        while (0x3802 == id) {
            // 读取len
            start = start + 2;
            end = end + 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            byte[] content = new byte[len];
            System.arraycopy(bytes, end, content, 0, len);
            TAG_USERNAME_AND_KEYHANDLE temp = new TAG_USERNAME_AND_KEYHANDLE();
            int realStart = 0;
            int fieldLen;
            int id2 = FidoUtils.readLittleEndianShort(content, realStart, realStart + 2);
            // Inside an entry the user name must come before the key handle. Either may be absent,
            // which leaves that field null.
            if (0x2806 == id2) {
                // user-name
                realStart = realStart + 2;
                fieldLen = FidoUtils.readLittleEndianShort(content, realStart, realStart + 2);
                temp.userName = FidoUtils.bytesRangeToString(content, realStart + 2, realStart + 2 + fieldLen);
                realStart = realStart + 2 + fieldLen;
            }
            // keyhandle
            id2 = FidoUtils.readLittleEndianShort(content, realStart, realStart + 2);
            if (0x2801 == id2) {
                //keyhandle
                realStart = realStart + 2;
                fieldLen = FidoUtils.readLittleEndianShort(content, realStart, realStart + 2);
                temp.keyHandle = FidoUtils.bytesRangeToString(content, realStart + 2, realStart + 2 + fieldLen);
            }
            this.userNameAndKeyHandle.add(temp);
            start = end + len;
            end = start + 2;
            id = FidoUtils.readLittleEndianShort(bytes, start, end);
        }
        // assertion
        if (0x280f == id) {
            start = start + 2;
            end = end + 2;
            int len = FidoUtils.readLittleEndianShort(bytes, start, end);
            byte[] temp = new byte[len];
            System.arraycopy(bytes, end, temp, 0, len);
            this.assertion = temp;
        }
    }

    /**
     * Uses a 0x2000 buffer, so the message must fit in 8192 bytes. The status item is always
     * written; entries and the assertion are written only when present.
     */
    @Override
    public byte[] serialize() {
        byte[] destByte = new byte[0x2000];
        int bufIndex = 0;
        // COMMAND
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.cmd);
        //STATUS_CODE
        bufIndex = bufIndex + 4;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x2808);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x0002);
        bufIndex = bufIndex + 2;
        FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.statusCode);
        bufIndex = bufIndex + 2;
        // username+ key_handle
        if (FidoUtils.isNotEmptyList(this.userNameAndKeyHandle)) {
            for (int i = 0; i < this.userNameAndKeyHandle.size(); i++) {
                TAG_USERNAME_AND_KEYHANDLE item = this.userNameAndKeyHandle.get(i);
                if (item == null) {
                    continue;
                }
                // Each entry is built in a 2048-byte scratch buffer. The 0x3802 tag goes at 0, and
                // bytes 2-3 are skipped for the length, which is patched once the inner items are
                // written.
                byte[] temp = new byte[0x800];
                int tempIndex = 0;
                //TAG_USERNAME_AND_KEYHANDLE 的 TAG ID
                FidoUtils.writeLittleEndianShort(temp, tempIndex, 0x3802);
                tempIndex = tempIndex + 4;
                //userName
                if (FidoUtils.isNotBlank(item.userName)) {
                    FidoUtils.writeLittleEndianShort(temp, tempIndex, 0x2806);
                    tempIndex = tempIndex + 2;
                    int len = item.userName.getBytes().length;
                    FidoUtils.writeLittleEndianShort(temp, tempIndex, len);
                    tempIndex = tempIndex + 2;
                    FidoUtils.copyStringBytes(temp, tempIndex, tempIndex + len, item.userName);
                    tempIndex = tempIndex + len;
                }
                //keyhandle
                if (FidoUtils.isNotBlank(item.keyHandle)) {
                    FidoUtils.writeLittleEndianShort(temp, tempIndex, 0x2801);
                    tempIndex = tempIndex + 2;
                    int len = item.keyHandle.getBytes().length;
                    FidoUtils.writeLittleEndianShort(temp, tempIndex, len);
                    tempIndex = tempIndex + 2;
                    FidoUtils.copyStringBytes(temp, tempIndex, tempIndex + len, item.keyHandle);
                    tempIndex = tempIndex + len;
                }
                // The entry length excludes its own 4-byte tag and length. User name "al" with key
                // handle "xyz" gives 17 bytes and a length of 13.
                FidoUtils.writeLittleEndianShort(temp, 2, tempIndex - 4);
                byte[] _temp = new byte[tempIndex];
                System.arraycopy(temp, 0, _temp, 0, tempIndex);
                System.arraycopy(_temp, 0, destByte, bufIndex, _temp.length);
                bufIndex = bufIndex + _temp.length;
            }
        }
        // assertion
        if (null != this.assertion && this.assertion.length > 0) {
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, 0x280f);
            bufIndex = bufIndex + 2;
            FidoUtils.writeLittleEndianShort(destByte, bufIndex, this.assertion.length);
            bufIndex = bufIndex + 2;
            System.arraycopy(this.assertion, 0, destByte, bufIndex, this.assertion.length);
            bufIndex = bufIndex + this.assertion.length;
        }
        FidoUtils.writeLittleEndianShort(destByte, 2, bufIndex - 4);
        byte[] _newDestByte = new byte[bufIndex];
        System.arraycopy(destByte, 0, _newDestByte, 0, bufIndex);
        return _newDestByte;
    }
}
