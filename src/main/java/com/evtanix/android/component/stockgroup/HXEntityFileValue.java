package com.evtanix.android.component.stockgroup;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class HXEntityFileValue {
    public static Descriptors.Descriptor descriptor;
    public static GeneratedMessage.FieldAccessorTable fieldAccessorTable;
    public static Descriptors.FileDescriptor fileDescriptor;

    public interface EntityFileValueOrBuilder extends MessageOrBuilder {
        String getContext();

        ByteString getContextBytes();

        String getLn();

        ByteString getLnBytes();

        String getXn();

        ByteString getXnBytes();

        boolean hasContext();

        boolean hasLn();

        boolean hasXn();
    }

    static {
        // Serialized descriptor of HXEntityFileValue.proto
        String[] descriptorData = {"\n\u0017HXEntityFileValue.proto\":\n\u000fEntityFileValue\u0012\n\n\u0002ln\u0018\u0001 \u0001(\t\u0012\n\n\u0002xn\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007context\u0018\u0003 \u0001(\tB;\n&com.hexin.android.component.stockgroupB\u0011HXEntityFileValue"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                HXEntityFileValue.setFileDescriptor(root);
                HXEntityFileValue.setDescriptor(HXEntityFileValue.getFileDescriptor().getMessageTypes().get(0));
                HXEntityFileValue.setFieldAccessorTable(new GeneratedMessage.FieldAccessorTable(HXEntityFileValue.getDescriptor(), new String[]{"Ln", "Xn", "Context"}));
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public static Descriptors.FileDescriptor setFileDescriptor(Descriptors.FileDescriptor tmp) {
        fileDescriptor = tmp;
        return tmp;
    }

    public static Descriptors.Descriptor getDescriptor() {
        return descriptor;
    }

    public static Descriptors.Descriptor setDescriptor(Descriptors.Descriptor tmp) {
        descriptor = tmp;
        return tmp;
    }

    public static GeneratedMessage.FieldAccessorTable getFieldAccessorTable() {
        return fieldAccessorTable;
    }

    public static GeneratedMessage.FieldAccessorTable setFieldAccessorTable(GeneratedMessage.FieldAccessorTable tmp) {
        fieldAccessorTable = tmp;
        return tmp;
    }

    public static final class EntityFileValue extends GeneratedMessage implements EntityFileValueOrBuilder {
        public static final int CONTEXT_FIELD_NUMBER = 3;
        public static final int LN_FIELD_NUMBER = 1;
        public static Parser<EntityFileValue> PARSER = new AbstractParser<EntityFileValue>() {
            @Override
            public EntityFileValue parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new EntityFileValue(input, extensionRegistry);
            }
        };
        public static final int XN_FIELD_NUMBER = 2;
        public static final EntityFileValue defaultInstance;
        public static final long serialVersionUID = 0;
        public int bitField0_;
        public Object context_;
        public byte memoizedIsInitialized;
        public int memoizedSerializedSize;
        public Object ln_;
        public final UnknownFieldSet unknownFields;
        public Object xn_;

        static {
            defaultInstance = new EntityFileValue(true);
            defaultInstance.initFields();
        }

        public static EntityFileValue getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public EntityFileValue getDefaultInstanceForType() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return HXEntityFileValue.getDescriptor();
        }

        private EntityFileValue(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        public EntityFileValue(boolean noInit) {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private void initFields() {
            this.ln_ = "";
            this.xn_ = "";
            this.context_ = "";
        }

        // Reads tagged fields until end of input; unrecognized tags are kept as unknown fields.
        private EntityFileValue(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = (byte) -1;
            this.memoizedSerializedSize = -1;
            initFields();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        this.bitField0_ |= 1;
                        this.ln_ = input.readBytes();
                    } else if (tag == 18) {
                        this.bitField0_ |= 2;
                        this.xn_ = input.readBytes();
                    } else if (tag == 26) {
                        this.bitField0_ |= 4;
                        this.context_ = input.readBytes();
                    } else if (!parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return HXEntityFileValue.getFieldAccessorTable().ensureFieldAccessorsInitialized(EntityFileValue.class, Builder.class);
        }

        @Override
        public Parser<EntityFileValue> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasLn() {
            return (this.bitField0_ & 1) == 1;
        }

        @Override
        public String getLn() {
            Object ref = this.ln_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.ln_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getLnBytes() {
            Object ref = this.ln_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.ln_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasXn() {
            return (this.bitField0_ & 2) == 2;
        }

        @Override
        public String getXn() {
            Object ref = this.xn_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.xn_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getXnBytes() {
            Object ref = this.xn_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.xn_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public boolean hasContext() {
            return (this.bitField0_ & 4) == 4;
        }

        @Override
        public String getContext() {
            Object ref = this.context_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.context_ = s;
                }
                return s;
            }
            return (String) ref;
        }

        @Override
        public ByteString getContextBytes() {
            Object ref = this.context_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.context_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeBytes(1, getLnBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, getXnBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeBytes(3, getContextBytes());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeBytesSize(1, getLnBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                size2 += CodedOutputStream.computeBytesSize(2, getXnBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size2 += CodedOutputStream.computeBytesSize(3, getContextBytes());
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size3;
            return size3;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static EntityFileValue parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EntityFileValue parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EntityFileValue parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EntityFileValue parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EntityFileValue parseFrom(InputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static EntityFileValue parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static EntityFileValue parseDelimitedFrom(InputStream input) throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static EntityFileValue parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static EntityFileValue parseFrom(CodedInputStream input) throws IOException {
            return PARSER.parseFrom(input);
        }

        public static EntityFileValue parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(EntityFileValue prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements EntityFileValueOrBuilder {
            public int bitField0_;
            public Object context_;
            public Object ln_;
            public Object xn_;

            public static final Descriptors.Descriptor getDescriptor() {
                return HXEntityFileValue.getDescriptor();
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return HXEntityFileValue.getFieldAccessorTable().ensureFieldAccessorsInitialized(EntityFileValue.class, Builder.class);
            }

            public Builder() {
                this.ln_ = "";
                this.xn_ = "";
                this.context_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.ln_ = "";
                this.xn_ = "";
                this.context_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            public static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.ln_ = "";
                this.bitField0_ &= -2;
                this.xn_ = "";
                this.bitField0_ &= -3;
                this.context_ = "";
                this.bitField0_ &= -5;
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return HXEntityFileValue.getDescriptor();
            }

            @Override
            public EntityFileValue getDefaultInstanceForType() {
                return EntityFileValue.getDefaultInstance();
            }

            @Override
            public EntityFileValue build() {
                EntityFileValue result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException((Message) result);
            }

            @Override
            public EntityFileValue buildPartial() {
                EntityFileValue result = new EntityFileValue(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.ln_ = this.ln_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.xn_ = this.xn_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.context_ = this.context_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof EntityFileValue) {
                    return mergeFrom((EntityFileValue) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(EntityFileValue other) {
                if (other != EntityFileValue.getDefaultInstance()) {
                    if (other.hasLn()) {
                        this.bitField0_ |= 1;
                        this.ln_ = other.ln_;
                        onChanged();
                    }
                    if (other.hasXn()) {
                        this.bitField0_ |= 2;
                        this.xn_ = other.xn_;
                        onChanged();
                    }
                    if (other.hasContext()) {
                        this.bitField0_ |= 4;
                        this.context_ = other.context_;
                        onChanged();
                    }
                    mergeUnknownFields(other.getUnknownFields());
                }
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                EntityFileValue parsedMessage = null;
                try {
                    try {
                        EntityFileValue parsed = EntityFileValue.PARSER.parsePartialFrom(input, extensionRegistry);
                        if (parsed != null) {
                            mergeFrom(parsed);
                        }
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (EntityFileValue) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
            }

            @Override
            public boolean hasLn() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public String getLn() {
                Object ref = this.ln_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.ln_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getLnBytes() {
                Object ref = this.ln_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.ln_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setLn(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.ln_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLn() {
                this.bitField0_ &= -2;
                this.ln_ = EntityFileValue.getDefaultInstance().getLn();
                onChanged();
                return this;
            }

            public Builder setLnBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.ln_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public boolean hasXn() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public String getXn() {
                Object ref = this.xn_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.xn_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getXnBytes() {
                Object ref = this.xn_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.xn_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setXn(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.xn_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearXn() {
                this.bitField0_ &= -3;
                this.xn_ = EntityFileValue.getDefaultInstance().getXn();
                onChanged();
                return this;
            }

            public Builder setXnBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.xn_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public boolean hasContext() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public String getContext() {
                Object ref = this.context_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.context_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getContextBytes() {
                Object ref = this.context_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.context_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setContext(String value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.context_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearContext() {
                this.bitField0_ &= -5;
                this.context_ = EntityFileValue.getDefaultInstance().getContext();
                onChanged();
                return this;
            }

            public Builder setContextBytes(ByteString value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.context_ = value;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }
        }
    }
}
