/*
 * Hand-written protobuf wire encoding for three cloud-store messages using CodedOutputStream and
 * CodedInputStream. EntityFile is immutable, built through its Builder, and can be both written
 * and parsed. UploadRequest only serializes a list of EntityFiles, each framed as a nested
 * length-delimited field. DownloadResponse only parses, decoding each nested file with
 * EntityFile.parseFrom. Each parse loop reads tags until 0, which marks the end of input, and
 * skips tags it does not know.
 */
package com.evtanix.android.component.stockgroup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云端存储(cloud_store)的文件与请求/应答。
 * EntityFile：字段 1 为 id(EntityFileId 或 "StockGroupCommon" 的字节)，字段 2 为 value(文件内容)。
 * UploadRequest：字段 1 为重复的 file。
 * DownloadResponse：字段 1 为结果码，字段 2 为版本号，字段 3 为重复的 file。
 */
public final class HXEntityFileFactory {

    public static final class EntityFile {
        public static final int ID_FIELD_NUMBER = 1;
        public static final int VALUE_FIELD_NUMBER = 2;

        /**
         * A null field means absent; the getters return an empty ByteString, so hasId and hasValue
         * are the only way to tell an absent field from an empty one.
         */
        private final ByteString id;
        private final ByteString value;

        private EntityFile(ByteString id, ByteString value) {
            this.id = id;
            this.value = value;
        }

        public boolean hasId() {
            return id != null;
        }

        public ByteString getId() {
            return id == null ? ByteString.EMPTY : id;
        }

        public boolean hasValue() {
            return value != null;
        }

        public ByteString getValue() {
            return value == null ? ByteString.EMPTY : value;
        }

        /**
         * Each present field adds its tag, its length varint and its bytes. This total must match
         * what writeTo emits, because toByteString and UploadRequest size their buffers from it.
         */
        public int getSerializedSize() {
            int size = 0;
            if (id != null) {
                size += CodedOutputStream.computeBytesSize(ID_FIELD_NUMBER, id);
            }
            if (value != null) {
                size += CodedOutputStream.computeBytesSize(VALUE_FIELD_NUMBER, value);
            }
            return size;
        }

        /**
         * Writes fields in field-number order and leaves absent ones out.
         */
        public void writeTo(CodedOutputStream output) throws IOException {
            if (id != null) {
                output.writeBytes(ID_FIELD_NUMBER, id);
            }
            if (value != null) {
                output.writeBytes(VALUE_FIELD_NUMBER, value);
            }
        }

        public ByteString toByteString() {
            // The buffer is sized exactly. checkNoSpaceLeft throws if writeTo wrote fewer bytes
            // than computed, and the IOException is wrapped as unchecked because the target is an
            // in-memory array.
            byte[] result = new byte[getSerializedSize()];
            try {
                CodedOutputStream output = CodedOutputStream.newInstance(result);
                writeTo(output);
                output.checkNoSpaceLeft();
            } catch (IOException e) {
                throw new RuntimeException("Serializing EntityFile to a byte array threw an IOException", e);
            }
            return ByteString.copyFrom(result);
        }

        /**
         * Tag 10 is field 1 and tag 18 is field 2, both length-delimited. A repeated field keeps
         * its last value, and empty data yields an EntityFile with both fields absent.
         */
        public static EntityFile parseFrom(ByteString data) throws InvalidProtocolBufferException {
            CodedInputStream input = data.newCodedInput();
            Builder builder = newBuilder();
            try {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 10) {
                        builder.setId(input.readBytes());
                    } else if (tag == 18) {
                        builder.setValue(input.readBytes());
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Other I/O failures become InvalidProtocolBufferException, so callers handle a
                // single exception type.
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return builder.build();
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ByteString id;
            private ByteString value;

            /**
             * Null is rejected; to leave a field absent, don't call its setter.
             */
            public Builder setId(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.id = value;
                return this;
            }

            public Builder setValue(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.value = value;
                return this;
            }

            public EntityFile build() {
                return new EntityFile(id, value);
            }
        }
    }

    public static final class UploadRequest {
        public static final int FILE_FIELD_NUMBER = 1;

        private final List<EntityFile> file;

        private UploadRequest(List<EntityFile> file) {
            this.file = file;
        }

        public List<EntityFile> getFileList() {
            return file;
        }

        public int getFileCount() {
            return file.size();
        }

        /**
         * Each file is framed as tag (field 1, length-delimited), a varint length, then its bytes.
         * For example, a 5-byte id and a 20-byte value serialize to 7+22=29 bytes, and framing
         * adds 1+1, giving 31.
         */
        public byte[] toByteArray() {
            int size = 0;
            for (EntityFile f : file) {
                int fileSize = f.getSerializedSize();
                size += CodedOutputStream.computeTagSize(FILE_FIELD_NUMBER)
                        + CodedOutputStream.computeUInt32SizeNoTag(fileSize) + fileSize;
            }
            byte[] result = new byte[size];
            try {
                CodedOutputStream output = CodedOutputStream.newInstance(result);
                for (EntityFile f : file) {
                    // Wire type 2 means length-delimited.
                    output.writeTag(FILE_FIELD_NUMBER, 2);
                    output.writeUInt32NoTag(f.getSerializedSize());
                    f.writeTo(output);
                }
                output.checkNoSpaceLeft();
            } catch (IOException e) {
                throw new RuntimeException("Serializing UploadRequest to a byte array threw an IOException", e);
            }
            return result;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<EntityFile> file = new ArrayList<EntityFile>();

            public Builder addFile(EntityFile value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                file.add(value);
                return this;
            }

            public int getFileCount() {
                return file.size();
            }

            public UploadRequest build() {
                // Copying before wrapping means later addFile calls on the builder don't change a
                // request that was already built.
                return new UploadRequest(Collections.unmodifiableList(new ArrayList<EntityFile>(file)));
            }
        }
    }

    public static final class DownloadResponse {
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int VERSION_FIELD_NUMBER = 2;
        public static final int FILE_FIELD_NUMBER = 3;

        /**
         * Both stay 0 when the response omits them.
         */
        private int code;
        private long version;
        private final List<EntityFile> file = new ArrayList<EntityFile>();

        private DownloadResponse() {
        }

        public int getCode() {
            return code;
        }

        public long getVersion() {
            return version;
        }

        /**
         * A read-only view over the parsed files.
         */
        public List<EntityFile> getFileList() {
            return Collections.unmodifiableList(file);
        }

        /**
         * Tag 8 is field 1 (int32 varint), tag 16 is field 2 (int64 varint) and tag 26 is field 3
         * (length-delimited). Files are appended in wire order, and a malformed nested file aborts
         * the whole parse.
         */
        public static DownloadResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            DownloadResponse response = new DownloadResponse();
            try {
                while (true) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        break;
                    } else if (tag == 8) {
                        response.code = input.readInt32();
                    } else if (tag == 16) {
                        response.version = input.readInt64();
                    } else if (tag == 26) {
                        response.file.add(EntityFile.parseFrom(input.readBytes()));
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return response;
        }
    }
}
