/*
 * Parse-only decoder: tag 8 sets code from field 1 and tag 16 sets version from field 2, both as
 * varints. Fields that are absent stay 0 and unknown ones are skipped.
 */
package com.evtanix.android.component.stockgroup;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * 云端存储上传的应答：字段 1 为结果码(200 成功)，字段 2 为服务端版本号。
 */
public final class HXUploadResponse {

    public static final class UploadResponse {
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 2;

        /**
         * Defaults to 0 when absent, so 0 can't be told apart from a missing field.
         */
        private int code;
        private long version;

        private UploadResponse() {
        }

        public int getCode() {
            return code;
        }

        public long getVersion() {
            return version;
        }

        public static UploadResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            UploadResponse response = new UploadResponse();
            try {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        response.code = input.readInt32();
                    } else if (tag == 16) {
                        // If a field repeats, its last value wins.
                        response.version = input.readInt64();
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Non-protobuf I/O failures are rethrown as InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return response;
        }
    }
}
