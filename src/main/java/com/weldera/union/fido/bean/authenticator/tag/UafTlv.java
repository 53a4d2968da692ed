/*
 * Encodes and decodes UAF authenticator TLV, where each item is a 2-byte tag, a 2-byte length and
 * the value, all little-endian. Writer appends fields and items to an in-memory buffer, and wrap
 * encloses everything written so far in one outer tag; read splits a byte range into Items, and
 * readWrapped opens one outer tag and reads what lies inside.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * UAF 认证器 TLV 编解码：标签与长度各 2 字节，小端
 */
public final class UafTlv {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private UafTlv() {
    }

    /**
     * TLV 写出
     */
    public static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Low byte first, e.g. 0x3402 becomes 02 34; bits above the lowest 16 are dropped.
         */
        public Writer shortValue(int value) {
            out.write(value & 0xff);
            out.write((value >> 8) & 0xff);
            return this;
        }

        public Writer intValue(int value) {
            // Low half first, so 0x01020304 becomes 04 03 02 01.
            shortValue(value & 0xffff);
            shortValue((value >> 16) & 0xffff);
            return this;
        }

        public Writer byteValue(int value) {
            out.write(value & 0xff);
            return this;
        }

        public Writer bytes(byte[] value) {
            out.write(value, 0, value.length);
            return this;
        }

        /** 写一个标签；value 为 null 时不写 */
        public Writer tag(int tag, byte[] value) {
            if (value != null) {
                shortValue(tag);
                // The length has only two bytes, so values must stay under 65536 bytes to read
                // back intact.
                shortValue(value.length);
                bytes(value);
            }
            return this;
        }

        /** 写一个字符串标签；空串或 null 时不写 */
        public Writer tag(int tag, String value) {
            return value == null || value.length() == 0 ? this : tag(tag, value.getBytes(UTF8));
        }

        public byte[] toByteArray() {
            return out.toByteArray();
        }

        /** 以 tag 包住已写的全部内容 */
        public byte[] wrap(int tag) {
            // Returns a new array; this writer's own buffer is left unchanged.
            return new Writer().tag(tag, toByteArray()).toByteArray();
        }
    }

    /**
     * 一个 TLV 项
     */
    public static final class Item {
        public final int tag;
        public final byte[] value;

        Item(int tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }

        public String string() {
            return new String(value, UTF8);
        }

        public int u16(int offset) {
            return (value[offset] & 0xff) | ((value[offset + 1] & 0xff) << 8);
        }

        public int u32(int offset) {
            // Combines two little-endian halves; a value with the top bit set comes out negative.
            return u16(offset) | (u16(offset + 2) << 16);
        }
    }

    /**
     * 读出 buffer[offset, end) 中依次排列的 TLV 项
     *
     * @throws IllegalArgumentException 长度越界
     */
    public static List<Item> read(byte[] buffer, int offset, int end) {
        List<Item> items = new ArrayList<Item>();
        // Stops when fewer than 4 bytes remain, so 1 to 3 trailing bytes are ignored without
        // error; e.g. 03 3E 02 00 AA BB gives one item with tag 0x3E03 and value AA BB.
        while (offset + 4 <= end) {
            int tag = (buffer[offset] & 0xff) | ((buffer[offset + 1] & 0xff) << 8);
            int len = (buffer[offset + 2] & 0xff) | ((buffer[offset + 3] & 0xff) << 8);
            offset += 4;
            if (offset + len > end) {
                throw new IllegalArgumentException("TLV length exceeds buffer");
            }
            byte[] value = new byte[len];
            System.arraycopy(buffer, offset, value, 0, len);
            items.add(new Item(tag, value));
            offset += len;
        }
        return items;
    }

    /**
     * 读出外层标签为 tag 的内容中的各项；外层标签不符时为空列表
     */
    public static List<Item> readWrapped(byte[] buffer, int tag) {
        List<Item> outer = read(buffer, 0, buffer.length);
        // Only the first outer item is opened and any after it are ignored; an empty buffer or a
        // different tag gives an empty list.
        if (outer.isEmpty() || outer.get(0).tag != tag) {
            return new ArrayList<Item>();
        }
        byte[] inner = outer.get(0).value;
        return read(inner, 0, inner.length);
    }
}
