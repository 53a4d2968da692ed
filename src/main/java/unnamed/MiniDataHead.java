/*
 * Holds a binary header and converts it in both directions. parse reads seven fields from a byte
 * array through PacketReader. write, writeWithValue and writeWithTag emit the same fields in the
 * same order, then one trailing int that parse never reads: zero, a caller's value, or a tag built
 * from ProtocolRegistry's RetryTimer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MiniDataHead {

   /**
    * Bytes that parse consumes: two unsigned shorts and five ints, 2*2 + 5*4 = 24. The trailing
    * int that the write methods append is not included.
    */
   public static final int HEADER_SIZE = 24;

   public int id;

   public int type;

   public int frameId;

   public int pageId;

   public int dataLength;

   public int textLength;

   /**
    * The default matches what the write methods emit: the 24 header bytes plus the 4-byte trailing
    * int. parse replaces it with the value read.
    */
   public int headLength = 28;

   public MiniDataHead() {

   }

   // 解析二进制byte[]反解成MiniDataHead对象
   public static MiniDataHead parse(byte[] buf, int offset, int length) {
      // The OR of two ints is negative if either one is, so a single test rejects both. Comparing
      // with buf.length - offset avoids overflowing offset + length. Example: a 30-byte buf with
      // offset 10 and length 24 gives 24 > 20, so null.
      if ((offset | length) < 0 || length > buf.length - offset) {
         return null;
      }

      // A shorter slice cannot hold all seven fields, so null is returned instead of a partial
      // header.
      if (length < HEADER_SIZE) {
         return null;
      }
      // The stream is limited to HEADER_SIZE bytes from offset, so later bytes in the slice are
      // ignored.
      PacketReader reader = new PacketReader(new ByteArrayInputStream(buf, offset, HEADER_SIZE));
      MiniDataHead result = null;
      try {
         // The read order mirrors the write methods: headLength, id, type, pageId, dataLength,
         // frameId, textLength.
         int headLen = reader.readUnsignedShort();
         int id = reader.readInt();
         int type = reader.readInt();
         int pageId = reader.readUnsignedShort();
         int dataLen = reader.readInt();
         int frameId = reader.readInt();
         int textLen = reader.readInt();
         MiniDataHead head = new MiniDataHead();
         head.setHeadLength(headLen);
         head.setId(id);
         head.setType(type);
         head.setPageId(pageId);
         head.setDataLength(dataLen);
         head.setFrameId(frameId);
         head.setTextLength(textLen);
         result = head;
      } catch (IOException e) {
      } finally {
         try {
            reader.close();
         } catch (IOException e) {
         }
      }
      // Null if reading failed. The reader is closed in both cases.
      return result;
   }

   public void writeWithValue(BigEndianDataOutput writer, int value) {
      try {
         writer.writeShort(headLength);
         writer.writeInt(id);
         writer.writeInt(type);
         writer.writeShort(pageId);
         writer.writeInt(dataLength);
         writer.writeInt(frameId);
         writer.writeInt(textLength);
         writer.writeInt(value);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public int getHeadLength() {
      return headLength;
   }

   public int getId() {
      return id;
   }

   public int getPageId() {
      return pageId;
   }

   public int getCurrentPageId() {
      return pageId;
   }

   public int getTextLength() {
      return textLength;
   }

   public int getType() {
      return type;
   }

   @Override
   public String toString() {
      return "MiniDataHead [headLength=" + headLength + ", id=" + id + ", type=" + type + ", frameId=" + frameId + ", pageId=" + pageId + ", dataLength=" + dataLength + ", textLength=" + textLength + "]";
   }

   public void setHeadLength(int headLength) {
      this.headLength = headLength;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setPageId(int pageId) {
      this.pageId = pageId;
   }

   public void setTextLength(int textLength) {
      this.textLength = textLength;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getFrameId() {
      return frameId;
   }

   public void setFrameId(int frameId) {
      this.frameId = frameId;
   }

   public void write(BigEndianDataOutput writer) {
      try {
         writer.writeShort(headLength);
         writer.writeInt(id);
         writer.writeInt(type);
         writer.writeShort(pageId);
         writer.writeInt(dataLength);
         writer.writeInt(frameId);
         writer.writeInt(textLength);
         writer.writeInt(0);// 保留字段
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   // 将 RetryTimer 的两个值分别写入保留字段的低16位和高16位
   public void writeWithTag(BigEndianDataOutput writer, int sequenceId) {
      if (writer == null) {
         return;
      }
      ProtocolRegistry provider = ProtocolRegistry.getInstance();
      try {
         writer.writeShort(headLength);
         writer.writeInt(id);
         writer.writeInt(type);
         writer.writeShort(pageId);
         writer.writeInt(dataLength);
         writer.writeInt(frameId);
         writer.writeInt(textLength);

         // The trailing int stays 0 when there is no registry or RetryTimer.
         int combinedValue = 0;
         if (provider != null) {
            RetryTimer retryPolicy = provider.getRetryTimer();
            if (retryPolicy != null) {
               int tbt = retryPolicy.getId();
               int sequenceNo = retryPolicy.getElapsedMillis();
               // Evaluates as (id & 0xffff) | ((elapsed & 0xffff) << 16). Example: id 5 and
               // elapsed 70000 (0x11170) keep 0x1170 = 4464, giving 4464 * 65536 + 5 = 292552709.
               combinedValue = 0xffff & tbt | (sequenceNo & 0xffff) << 16;
            }
         }
         writer.writeInt(combinedValue);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public int getDataLength() {
      return dataLength;
   }

   public void setDataLength(int dataLength) {
      this.dataLength = dataLength;
   }
}
