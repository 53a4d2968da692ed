/*
 * A message with one optional string field, where null means absent and getSortstr returns "" in
 * that case. toByteArray sizes its buffer exactly from the UTF-8 encoding and writes nothing when
 * the field is absent. parseFrom reads tag 10 (field 1, length-delimited), keeps the last
 * occurrence and skips other fields. For example, a 3-character ASCII sortstr serializes to 5
 * bytes: tag, length, then the 3 bytes.
 */
package com.evtanix.android.component.stockgroup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * 分组元数据(sn 为 0 的文件)的内容：字段 1 为排序串 sortstr，各分组 sn 的十六进制以逗号相隔。
 */
public final class HXEntityFileValueYuanShuJu {

    public static final class EntityFileValue_YuanShuJu {
        public static final int SORTSTR_FIELD_NUMBER = 1;

        /**
         * Null means absent, which is different from an empty string that is written as a
         * zero-length field.
         */
        private final String sortstr;

        private EntityFileValue_YuanShuJu(String sortstr) {
            this.sortstr = sortstr;
        }

        public boolean hasSortstr() {
            return sortstr != null;
        }

        public String getSortstr() {
            return sortstr == null ? "" : sortstr;
        }

        public byte[] toByteArray() {
            try {
                // computeStringSize counts the tag, the length varint and the UTF-8 byte length,
                // not the character count.
                int size = sortstr != null ? CodedOutputStream.computeStringSize(SORTSTR_FIELD_NUMBER, sortstr) : 0;
                byte[] result = new byte[size];
                CodedOutputStream output = CodedOutputStream.newInstance(result);
                if (sortstr != null) {
                    output.writeString(SORTSTR_FIELD_NUMBER, sortstr);
                }
                output.checkNoSpaceLeft();
                return result;
            } catch (IOException e) {
                throw new RuntimeException("Serializing EntityFileValue_YuanShuJu to a byte array threw an IOException", e);
            }
        }

        public ByteString toByteString() {
            return ByteString.copyFrom(toByteArray());
        }

        public static EntityFileValue_YuanShuJu parseFrom(ByteString data) throws InvalidProtocolBufferException {
            CodedInputStream input = data.newCodedInput();
            String sortstr = null;
            try {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        // Throws InvalidProtocolBufferException if the bytes are not valid UTF-8.
                        sortstr = input.readStringRequireUtf8();
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return new EntityFileValue_YuanShuJu(sortstr);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String sortstr;

            /**
             * Null is rejected; to leave the field absent, build without calling this.
             */
            public Builder setSortstr(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.sortstr = value;
                return this;
            }

            public EntityFileValue_YuanShuJu build() {
                return new EntityFileValue_YuanShuJu(sortstr);
            }
        }
    }
}
