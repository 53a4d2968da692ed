/*
 * A message with one optional int32 field and an explicit presence flag, built through Builder.
 * Serialization writes an exact-size array, which is empty when sn is unset. Both public parseFrom
 * overloads feed one shared tag loop. For example, sn=5 encodes as 2 bytes (tag, value), while a
 * negative sn takes a 10-byte varint after the tag.
 */
package com.evtanix.android.component.stockgroup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * 云端存储中一个文件的标识：字段 1 为分组 sn(varint)。
 * sn 小于 128 时编码为 "\b" 加一个字节，与 StockGroupManager.encodeSn 写出的形式一致。
 */
public final class HXEntityFileId {

    public static final class EntityFileId {
        public static final int SN_FIELD_NUMBER = 1;

        private final int sn;
        /**
         * Separates an explicit sn of 0, which is written, from an unset sn, which is not written.
         */
        private final boolean hasSn;

        private EntityFileId(Builder builder) {
            this.sn = builder.sn;
            this.hasSn = builder.hasSn;
        }

        public boolean hasSn() {
            return hasSn;
        }

        public int getSn() {
            return sn;
        }

        public byte[] toByteArray() {
            try {
                int size = hasSn ? CodedOutputStream.computeInt32Size(SN_FIELD_NUMBER, sn) : 0;
                byte[] result = new byte[size];
                CodedOutputStream output = CodedOutputStream.newInstance(result);
                if (hasSn) {
                    output.writeInt32(SN_FIELD_NUMBER, sn);
                }
                // Throws if fewer bytes were written than computed.
                output.checkNoSpaceLeft();
                return result;
            } catch (IOException e) {
                throw new RuntimeException("Serializing EntityFileId to a byte array threw an IOException", e);
            }
        }

        public ByteString toByteString() {
            return ByteString.copyFrom(toByteArray());
        }

        public static EntityFileId parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return parseFrom(data.newCodedInput());
        }

        public static EntityFileId parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(CodedInputStream.newInstance(data));
        }

        /**
         * Tag 8 is field 1 as a varint, and the last occurrence wins. Other fields are skipped,
         * and empty input gives an id with hasSn false.
         */
        private static EntityFileId parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        builder.setSn(input.readInt32());
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return builder.build();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private int sn;
            private boolean hasSn;

            /**
             * Setting any value, including 0, marks the field present.
             */
            public Builder setSn(int value) {
                this.sn = value;
                this.hasSn = true;
                return this;
            }

            public EntityFileId build() {
                return new EntityFileId(this);
            }
        }
    }
}
