/*
 * Defines a protocol-buffer message with three optional string fields, together with its Builder,
 * a read-only interface and the static descriptor state that reflection needs. Bytes come in
 * through the static parseFrom methods, which pass a CodedInputStream to PARSER and from there to
 * the private parsing constructor. Bytes go out through getSerializedSize and writeTo. Changes are
 * made on a Builder, which collects values and presence bits and copies them into a new message in
 * buildPartial. The outer class's static block runs at class initialization and fills the shared
 * descriptor, file descriptor and field accessor table, which getDescriptor and
 * internalGetFieldAccessorTable later return.
 */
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

/**
 * Holds the static descriptor state for the message type; the three static fields stay null until
 * the static block at the end of the class has run.
 */
public final class HXStockGroupCommon {
   public static Descriptors.Descriptor descriptor;
   public static GeneratedMessage.FieldAccessorTable fieldAccessorTable;
   public static Descriptors.FileDescriptor fileDescriptor;
   /**
    * The body is empty, so any registry passed in is left unchanged.
    */
   public static void registerAllExtensions(ExtensionRegistry extensionregistry) {
   }
    /**
     * Each string field is held as either a String or a ByteString and converted on demand, while
     * bitField0_ records which fields were explicitly present.
     */
    public static final class StockGroupFile extends GeneratedMessage implements StockGroupFileOrBuilder {
               /**
                * Used by buildPartial: it takes the builder's collected unknown fields so they
                * survive into the built message, and the builder then copies field values and
                * presence bits itself.
                */
               private StockGroupFile(GeneratedMessage.Builder<?> builder) {
              super(builder);
              this.unknownFields = builder.getUnknownFields();
          }
         /**
          * Creates an instance with no unknown fields and leaves the string fields unset until
          * initFields runs; it is used for the default instance.
          */
         public StockGroupFile(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance();}
        /**
         * Shared default instance: every field is the empty string and no presence bit is set;
         * Builder.mergeFrom compares against it by identity to skip merging.
         */
        public static final StockGroupFile defaultInstance = new StockGroupFile(true);
        static {
            // This call is required because the noInit constructor leaves the field references
            // null, and a getter would then cast null to ByteString and throw NullPointerException
            // on toStringUtf8.
            defaultInstance.initFields();
        }
        public static StockGroupFile getDefaultInstance() {
            return defaultInstance;
        }
        
        public StockGroupFile getDefaultInstanceForType() {
            return defaultInstance;
        }
        
        /**
         * Fields read from the wire whose tags are not 10, 18 or 26 are kept here, so writeTo can
         * emit them again unchanged.
         */
        public final UnknownFieldSet unknownFields;
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Parses fields until the input ends. A tag combines field number and wire type as (number
         * << 3) | 2 for length-delimited values, so field 1 arrives as tag 10, field 2 as 18 and
         * field 3 as 26. A repeated tag overwrites the earlier value, so the last occurrence wins.
         */
        private StockGroupFile(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults must be set before reading, so fields absent from the input read back as
            // the empty string rather than null.
            initFields();
            UnknownFieldSet.Builder unknownFields =
                com.google.protobuf.UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of the input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            // parseUnknownField stores the field in the unknown set and returns
                            // false when it meets an end-group tag, which also stops parsing.
                            if (!parseUnknownField(input, unknownFields,
                                                   extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            bitField0_ |= 0x00000001;
                            // The raw bytes are stored without UTF-8 checking; conversion to
                            // String waits until getSortGroupIDList is called.
                            sortGroupIDList_ = input.readBytes();
                            break;
                        }
                        case 18: {
                            bitField0_ |= 0x00000002;
                            deleteGroupIDList_ = input.readBytes();
                            break;
                        }
                        case 26: {
                            bitField0_ |= 0x00000004;
                            ccgGroupLocation_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The partly filled message is attached to the exception, so a caller such as
                // Builder.mergeFrom can still recover the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Other I/O errors are wrapped, so callers only see
                // InvalidProtocolBufferException, which again carries the partial message.
                throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so even a partial message holds the unknown
                // fields collected so far.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }
        /**
         * Delegates to the outer class's shared descriptor; calling that static method initializes
         * the outer class, whose static block stores the descriptor.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return com.evtanix.android.component.stockgroup.HXStockGroupCommon.getDescriptor();
        }

        /**
         * Returns the shared table after binding it to this class and Builder, which needs the
         * outer static block to have stored the table first.
         */
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return com.evtanix.android.component.stockgroup.HXStockGroupCommon.getFieldAccessorTable()
                    .ensureFieldAccessorsInitialized(
                             StockGroupFile.class,
                              Builder.class);
                  }

        /**
         * One parser is shared by every static parseFrom overload and by Builder.mergeFrom; each
         * call builds a fresh message through the parsing constructor.
         */
        public static Parser<StockGroupFile> PARSER
                  = new AbstractParser<StockGroupFile>() {
          public StockGroupFile parsePartialFrom(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                      throws InvalidProtocolBufferException {
              return new StockGroupFile(input, extensionRegistry);
                  }
      };

      @java.lang.Override
      public Parser<StockGroupFile> getParserForType() {
                return PARSER;
            }
        /**
         * Presence bits: 0x1 for sortGroupIDList, 0x2 for deleteGroupIDList, 0x4 for
         * ccgGroupLocation. A field counts as present only when its bit is set, even if its value
         * equals the empty default.
         */
        public int bitField0_;
          // optional string sortGroupIDList = 1;
          public static final int SORTGROUPIDLIST_FIELD_NUMBER = 1;
          /**
           * Holds either a String or a ByteString; the parser stores a ByteString, and the getters
           * below swap it for the other form on demand.
           */
          public Object sortGroupIDList_;
          public boolean hasSortGroupIDList() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
          }
          /**
           * Decodes a stored ByteString as UTF-8 and caches the String only when the bytes are
           * valid UTF-8. Invalid bytes are therefore decoded again on each call, while
           * getSortGroupIDListBytes keeps returning the original bytes.
           */
          public String getSortGroupIDList() {
            Object ref = sortGroupIDList_;
            if (ref instanceof String) {
              return (String) ref;
            } else {
              ByteString bs = 
                  (ByteString) ref;
              String s = bs.toStringUtf8();
              if (bs.isValidUtf8()) {
                sortGroupIDList_ = s;
              }
              return s;
            }
          }
          /**
           * Encodes a stored String as UTF-8 and caches the ByteString in its place, so later
           * serialization does not encode it again.
           */
          public ByteString
              getSortGroupIDListBytes() {
            Object ref = sortGroupIDList_;
            if (ref instanceof String) {
              ByteString b = 
                  ByteString.copyFromUtf8((String) ref);
              sortGroupIDList_ = b;
              return b;
            } else {
              return (ByteString) ref;
            }
          }

          // optional string deleteGroupIDList = 2;
          public static final int DELETEGROUPIDLIST_FIELD_NUMBER = 2;
          public Object deleteGroupIDList_;
          public boolean hasDeleteGroupIDList() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
          }
          /**
           * Same conversion and caching rules as getSortGroupIDList, applied to field 2.
           */
          public String getDeleteGroupIDList() {
            Object ref = deleteGroupIDList_;
            if (ref instanceof String) {
              return (String) ref;
            } else {
              ByteString bs = 
                  (ByteString) ref;
              String s = bs.toStringUtf8();
              if (bs.isValidUtf8()) {
                deleteGroupIDList_ = s;
              }
              return s;
            }
          }
          /**
           * Same caching as getSortGroupIDListBytes, applied to field 2.
           */
          public ByteString
              getDeleteGroupIDListBytes() {
            Object ref = deleteGroupIDList_;
            if (ref instanceof String) {
              ByteString b = 
                  ByteString.copyFromUtf8((String) ref);
              deleteGroupIDList_ = b;
              return b;
            } else {
              return (ByteString) ref;
            }
          }

          // optional string ccgGroupLocation = 3;
          public static final int CCGGROUPLOCATION_FIELD_NUMBER = 3;
          public Object ccgGroupLocation_;
          public boolean hasCcgGroupLocation() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
          }
          /**
           * Same conversion and caching rules as getSortGroupIDList, applied to field 3.
           */
          public String getCcgGroupLocation() {
            Object ref = ccgGroupLocation_;
            if (ref instanceof String) {
              return (String) ref;
            } else {
              ByteString bs = 
                  (ByteString) ref;
              String s = bs.toStringUtf8();
              if (bs.isValidUtf8()) {
                ccgGroupLocation_ = s;
              }
              return s;
            }
          }
          /**
           * Same caching as getSortGroupIDListBytes, applied to field 3.
           */
          public ByteString
              getCcgGroupLocationBytes() {
            Object ref = ccgGroupLocation_;
            if (ref instanceof String) {
              ByteString b = 
                  ByteString.copyFromUtf8((String) ref);
              ccgGroupLocation_ = b;
              return b;
            } else {
              return (ByteString) ref;
            }
          }

          /**
           * Sets all three fields to the empty string without touching bitField0_, so defaults
           * read as "" while the has methods still report absent.
           */
          private void initFields() {
            sortGroupIDList_ = "";
            deleteGroupIDList_ = "";
            ccgGroupLocation_ = "";
          }
          /**
           * -1 means not yet computed and 1 means initialized; with no required fields the check
           * always ends true.
           */
          public byte memoizedIsInitialized = -1;
          public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;
            memoizedIsInitialized = 1;
            return true;
          }

          /**
           * Writes present fields in field-number order and then the unknown fields.
           * getSerializedSize is called first so the size cache is filled before output, and each
           * field is written in its ByteString form.
           */
          public void writeTo(CodedOutputStream output)
                              throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              output.writeBytes(1, getSortGroupIDListBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              output.writeBytes(2, getDeleteGroupIDListBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              output.writeBytes(3, getCcgGroupLocationBytes());
            }
            getUnknownFields().writeTo(output);
          }

          /**
           * -1 marks the size as not yet computed; after the first call the stored size is
           * returned without reading the fields again.
           */
          public int memoizedSerializedSize = -1;
          /**
           * Each present field costs a tag byte, a varint length and its bytes; for example, a
           * five-byte sortGroupIDList adds 1 + 1 + 5 = 7, and with no fields set and no unknown
           * fields the size is 0.
           */
          public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              size += CodedOutputStream
                .computeBytesSize(1, getSortGroupIDListBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
              size += CodedOutputStream
                .computeBytesSize(2, getDeleteGroupIDListBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
              size += CodedOutputStream
                .computeBytesSize(3, getCcgGroupLocationBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
          }

          public static final long serialVersionUID = 0L;
          @java.lang.Override
          public Object writeReplace()
              throws ObjectStreamException {
            // Java serialization of this message uses the replacement object that the superclass
            // supplies.
            return super.writeReplace();
          }
          
          public static StockGroupFile parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
            // Parses the whole byte string as one message; malformed input raises
            // InvalidProtocolBufferException.
            return PARSER.parseFrom(data);
          }
          public static StockGroupFile parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
          }

          public static StockGroupFile parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
          }
          public static StockGroupFile parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
          }
          public static StockGroupFile parseFrom(InputStream input)
              throws IOException {
            return PARSER.parseFrom(input);
          }
          public static StockGroupFile parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
          }
          
          /**
           * Reads a varint length prefix first and then exactly that many bytes as the message, so
           * several messages can follow one another on one stream.
           */
          public static StockGroupFile parseDelimitedFrom(InputStream input)
              throws IOException {
            return PARSER.parseDelimitedFrom(input);
          }
          public static StockGroupFile parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
          }
          
          public static StockGroupFile parseFrom(
              CodedInputStream input)
              throws IOException {
            return PARSER.parseFrom(input);
          }
          
          public static StockGroupFile parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
          }

          /**
           * Starts from an empty builder: all three fields are the empty string and no presence
           * bits are set.
           */
          public static Builder newBuilder() { return Builder.create(); }
          public Builder newBuilderForType() { return newBuilder(); }
          
          /**
           * Only the fields whose presence bits are set in the prototype are copied, along with
           * its unknown fields.
           */
          public static Builder newBuilder(StockGroupFile prototype) {
            return newBuilder().mergeFrom(prototype);
          }
          public Builder toBuilder() { return newBuilder(this); }

          /**
           * The builder is tied to a parent builder, so onChanged can notify the parent when this
           * builder is modified.
           */
          @java.lang.Override
          public Builder newBuilderForType(
              BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
          }
          /**
           * Mutable counterpart of StockGroupFile: setters record values and presence bits, and
           * buildPartial copies both into a new message. Setters return this so calls can be
           * chained.
           */
          public static final class Builder extends
              GeneratedMessage.Builder<Builder>
             implements StockGroupFileOrBuilder {
              public static final Descriptors.Descriptor getDescriptor() {
                   return com.evtanix.android.component.stockgroup.HXStockGroupCommon.getDescriptor();
              }

              public FieldAccessorTable internalGetFieldAccessorTable() {
                   return com.evtanix.android.component.stockgroup.HXStockGroupCommon.getFieldAccessorTable()
                        .ensureFieldAccessorsInitialized(
                              StockGroupFile.class,
                             Builder.class);
               }

              public Builder() {
                  maybeForceBuilderInitialization();
               }

              private Builder(BuilderParent parent) {
                 super(parent);
                 maybeForceBuilderInitialization();
              }
              private void maybeForceBuilderInitialization() {
                  if (GeneratedMessage.alwaysUseFieldBuilders) {
                   }
               }
              public static Builder create() {
                 return new Builder();
               }

              /**
               * Resets every field to the empty string and clears each presence bit, in addition
               * to the state the superclass clears, such as unknown fields.
               */
              public Builder clear() {
                 super.clear();
                 sortGroupIDList_ = "";
                 bitField0_ = (bitField0_ & ~0x00000001);
                 deleteGroupIDList_ = "";
                 bitField0_ = (bitField0_ & ~0x00000002);
                 ccgGroupLocation_ = "";
                 bitField0_ = (bitField0_ & ~0x00000004);
                 return this;
               }

              /**
               * Copies by building the current state into a message and merging that message into
               * a fresh builder.
               */
              public Builder clone() {
                 return create().mergeFrom(buildPartial());
               }

              public Descriptors.Descriptor getDescriptorForType() {
                 return com.evtanix.android.component.stockgroup.HXStockGroupCommon.getDescriptor();
               }
              
               public StockGroupFile getDefaultInstanceForType() {
                return StockGroupFile.getDefaultInstance();
               }
              
               /**
                * isInitialized always returns true for this type, so the uninitialized-message
                * exception is never thrown here.
                */
               public StockGroupFile build() {
                 StockGroupFile result = buildPartial();
                 if (!result.isInitialized()) {
                   throw newUninitializedMessageException(result);
                 }
                 return result;
               }

              /**
               * Field references are copied whether or not they are set, while presence bits are
               * moved one by one into to_bitField0_; the builder stays usable after the call.
               */
              public StockGroupFile buildPartial() {
                 StockGroupFile result = new StockGroupFile(this);
                 int from_bitField0_ = bitField0_;
                 int to_bitField0_ = 0;
                 if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                     to_bitField0_ |= 0x00000001;
                  }
                 result.sortGroupIDList_ = sortGroupIDList_;
                 if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                     to_bitField0_ |= 0x00000002;
                  }
                 result.deleteGroupIDList_ = deleteGroupIDList_;
                 if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                     to_bitField0_ |= 0x00000004;
                  }
                 result.ccgGroupLocation_ = ccgGroupLocation_;
                 result.bitField0_ = to_bitField0_;
                 onBuilt();
                 return result;
              }

              /**
               * Goes to the typed merge when the argument is a StockGroupFile; any other message
               * is merged by the superclass's descriptor-based merge.
               */
              public Builder mergeFrom(Message other) {
                  if (other instanceof com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile) {
                      return mergeFrom((StockGroupFile)other);
                  } else {
                       super.mergeFrom(other);
                       return this;
                  }
              }
            
              public Builder mergeFrom(
                   StockGroupFile other) {
                  // Identity check against the default instance: it has no fields present, so
                  // merging it would change nothing.
                  if (other == StockGroupFile.getDefaultInstance()) {
                       return this;
                   }
                  // Only present fields overwrite this builder's values, so each merge wins for
                  // the fields it sets and leaves the others alone.
                  if (other.hasSortGroupIDList()) {
                     bitField0_ |= 0x00000001;
                    sortGroupIDList_ = other.sortGroupIDList_;
                    onChanged();
                  }
                  if (other.hasDeleteGroupIDList()) {
                     bitField0_ |= 0x00000002;
                    deleteGroupIDList_ = other.deleteGroupIDList_;
                    onChanged();
                  }
                  if (other.hasCcgGroupLocation()) {
                     bitField0_ |= 0x00000004;
                    ccgGroupLocation_ = other.ccgGroupLocation_;
                    onChanged();
                  }
                  // The other message's unknown fields are added to those already held by this
                  // builder.
                  this.mergeUnknownFields(other.getUnknownFields());
                  return this;
                }

        /**
         * No field is required, so a builder always counts as complete.
         */
        public final boolean isInitialized() {
            return true;
          }

        /**
         * Parses from the stream and merges the result. If parsing fails, the partial message
         * taken from the exception is still merged in the finally block before the exception
         * reaches the caller, so fields read before the error stay in the builder.
         */
        public Builder mergeFrom(
                  CodedInputStream input,
                  ExtensionRegistryLite extensionRegistry)
                  throws IOException {
              StockGroupFile parsedMessage = null;
              try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
              } catch (InvalidProtocolBufferException e) {
                parsedMessage = (StockGroupFile) e.getUnfinishedMessage();
              throw e;
              } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                 }
              }
               return this;
            }

        /**
         * Builder presence bits, with the same masks as the message: 0x1, 0x2 and 0x4.
         */
        public int bitField0_;
          // optional string sortGroupIDList = 1;
          public Object sortGroupIDList_ = "";
          public boolean hasSortGroupIDList() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
          }
          /**
           * Unlike the message getter, this one always caches the decoded String, whether or not
           * the bytes were valid UTF-8.
           */
          public String getSortGroupIDList() {
            Object ref = sortGroupIDList_;
            if (!(ref instanceof String)) {
              String s = ((ByteString) ref).toStringUtf8();
              sortGroupIDList_ = s;
              return s;
            } else {
              return (String) ref;
            }
          }
          public ByteString
              getSortGroupIDListBytes() {
            Object ref = sortGroupIDList_;
            if (ref instanceof String) {
              ByteString b = 
                  ByteString.copyFromUtf8((String) ref);
              sortGroupIDList_ = b;
              return b;
            } else {
              return (ByteString) ref;
            }
          }
          /**
           * Rejects null with NullPointerException, stores the value, sets presence bit 0x1 and
           * notifies any parent through onChanged.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder setSortGroupIDList(
              String value) {
            if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
            sortGroupIDList_ = value;
            onChanged();
            return this;
          }
          /**
           * Restores the default instance's value, the empty string, and clears bit 0x1, so later
           * builds report the field as absent.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder clearSortGroupIDList() {
            bitField0_ = (bitField0_ & ~0x00000001);
            sortGroupIDList_ = getDefaultInstance().getSortGroupIDList();
            onChanged();
            return this;
          }
          /**
           * Stores the bytes as given, without UTF-8 checking; they are decoded only when
           * getSortGroupIDList is called.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder setSortGroupIDListBytes(
              ByteString value) {
            if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
            sortGroupIDList_ = value;
            onChanged();
            return this;
          }

          // optional string deleteGroupIDList = 2;
          public Object deleteGroupIDList_ = "";
          public boolean hasDeleteGroupIDList() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
          }
          /**
           * Same decode-and-cache rule as the builder's getSortGroupIDList, for field 2.
           */
          public String getDeleteGroupIDList() {
            Object ref = deleteGroupIDList_;
            if (!(ref instanceof String)) {
              String s = ((ByteString) ref).toStringUtf8();
              deleteGroupIDList_ = s;
              return s;
            } else {
              return (String) ref;
            }
          }
          public ByteString
              getDeleteGroupIDListBytes() {
            Object ref = deleteGroupIDList_;
            if (ref instanceof String) {
              ByteString b = 
                  ByteString.copyFromUtf8((String) ref);
              deleteGroupIDList_ = b;
              return b;
            } else {
              return (ByteString) ref;
            }
          }
          /**
           * Same null check and notification as setSortGroupIDList, setting bit 0x2.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder setDeleteGroupIDList(
              String value) {
            if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
            deleteGroupIDList_ = value;
            onChanged();
            return this;
          }
          /**
           * Resets field 2 to the empty string and clears bit 0x2.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder clearDeleteGroupIDList() {
            bitField0_ = (bitField0_ & ~0x00000002);
            deleteGroupIDList_ = getDefaultInstance().getDeleteGroupIDList();
            onChanged();
            return this;
          }
          /**
           * Stores the bytes unchecked under bit 0x2, like setSortGroupIDListBytes.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder setDeleteGroupIDListBytes(
              ByteString value) {
            if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
            deleteGroupIDList_ = value;
            onChanged();
            return this;
          }

          // optional string ccgGroupLocation = 3;
          public Object ccgGroupLocation_ = "";
          public boolean hasCcgGroupLocation() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
          }
          /**
           * Same decode-and-cache rule as the builder's getSortGroupIDList, for field 3.
           */
          public String getCcgGroupLocation() {
            Object ref = ccgGroupLocation_;
            if (!(ref instanceof String)) {
              String s = ((ByteString) ref).toStringUtf8();
              ccgGroupLocation_ = s;
              return s;
            } else {
              return (String) ref;
            }
          }
          public ByteString
              getCcgGroupLocationBytes() {
            Object ref = ccgGroupLocation_;
            if (ref instanceof String) {
              ByteString b = 
                  ByteString.copyFromUtf8((String) ref);
              ccgGroupLocation_ = b;
              return b;
            } else {
              return (ByteString) ref;
            }
          }
          /**
           * Same null check and notification as setSortGroupIDList, setting bit 0x4.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder setCcgGroupLocation(
              String value) {
            if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000004;
            ccgGroupLocation_ = value;
            onChanged();
            return this;
          }
          /**
           * Resets field 3 to the empty string and clears bit 0x4.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder clearCcgGroupLocation() {
            bitField0_ = (bitField0_ & ~0x00000004);
            ccgGroupLocation_ = getDefaultInstance().getCcgGroupLocation();
            onChanged();
            return this;
          }
          /**
           * Stores the bytes unchecked under bit 0x4, like setSortGroupIDListBytes.
           */
          public com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile.Builder setCcgGroupLocationBytes(
              ByteString value) {
            if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000004;
            ccgGroupLocation_ = value;
            onChanged();
            return this;
          }
        }
    }
      /**
       * Read access shared by StockGroupFile and its Builder, so code can read the three fields,
       * their byte forms and their presence without knowing which of the two it holds.
       */
      public interface StockGroupFileOrBuilder
          extends  MessageOrBuilder {

       // optional string sortGroupIDList = 1;
        public boolean hasSortGroupIDList();
        public String getSortGroupIDList();
         public ByteString
             getSortGroupIDListBytes();

       // optional string deleteGroupIDList = 2;
        public boolean hasDeleteGroupIDList();
        public String getDeleteGroupIDList();
         public ByteString
             getDeleteGroupIDListBytes();

       // optional string ccgGroupLocation = 3;
        public boolean hasCcgGroupLocation();
        public String getCcgGroupLocation();
         public ByteString
             getCcgGroupLocationBytes();
       }
    /**
     * Returns null until the static block has stored the message descriptor.
     */
    public static Descriptors.Descriptor getDescriptor() {
         return descriptor;
     }
    /**
     * Stores the descriptor in the shared static field and returns it; the descriptor assigner
     * calls this during static initialization.
     */
    public static Descriptors.Descriptor setDescriptor(Descriptors.Descriptor descriptor)
    {
        HXStockGroupCommon.descriptor = descriptor;
        return HXStockGroupCommon.descriptor;
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getFieldAccessorTable()
       {
        return fieldAccessorTable;
     }

    /**
     * Stores the accessor table shared by the message and Builder and returns it.
     */
    public static GeneratedMessage.FieldAccessorTable setFieldAccessorTable( GeneratedMessage.FieldAccessorTable table){
        HXStockGroupCommon.fieldAccessorTable = table;
        return HXStockGroupCommon.fieldAccessorTable;
    }

    public static Descriptors.FileDescriptor setFileDescriptor( Descriptors.FileDescriptor table){
        HXStockGroupCommon.fileDescriptor = table;
        return HXStockGroupCommon.fileDescriptor;
    }
     static {
         // Serialized descriptor of the message's definition, given as string pieces that the
         // runtime joins and parses.
         String[] descriptorData = {
                 "\n\030HXStockGroupCommon.proto\"^\n\016StockGro"
                         + "upFile\022\027\n\017sortGroupIDList\030\001 \001(\t\022\031\n\021deleteG"
                         + "roupIDList\030\002 \001(\t\022\030\n\020ccgGroupLocation\030\003 \001(\t"

         };

       // Callback that the runtime calls once the file descriptor is built. It must store the file
       // descriptor first, because the message descriptor is read back from it as the first
       // message type, and the accessor table is then built from that descriptor.
       com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
           new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
             public ExtensionRegistry assignDescriptors(
                 com.google.protobuf.Descriptors.FileDescriptor root) {
               setFileDescriptor(root);
               setDescriptor(getFileDescriptor().getMessageTypes().get(0));
               // These camel-case names let the accessor table find the matching get, set, has and
               // clear methods on the message and Builder by reflection.
               setFieldAccessorTable(new GeneratedMessage.FieldAccessorTable(
                       getDescriptor(),
                       new String[] { "SortGroupIDList", "DeleteGroupIDList", "CcgGroupLocation", }));
                 // Returning null means no extension registry is supplied for the file.
                 return null;
             }
           };
         // Builds the file descriptor with no dependencies and calls the assigner during class
         // initialization of HXStockGroupCommon, which fills the shared static fields.
         Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
             new Descriptors.FileDescriptor[] { }, assigner);
   }
}
