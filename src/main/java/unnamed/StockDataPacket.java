package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据包：16字节前缀、包头和数据体
 *
 * A given fieldId may have both a string array and an int array, stored separately. put replaces
 * any earlier value, and get returns null when the field is missing.
 */
public class StockDataPacket {
    public byte[] prefix;          // 16字节前缀
    public PacketHeader header;    // 包头
    public PacketBody body;        // 数据体
    
    // 最小包大小
    public static final int MIN_PACKET_SIZE = 25;
    
    public byte[] getPrefix() {
        return prefix;
    }
    
    public PacketHeader getHeader() {
        return header;
    }
    
    public PacketBody getBody() {
        return body;
    }
    
    /**
     * 解析数据包
     * @param data 原始数据
     * @param offset 起始偏移
     * @param length 数据长度
     * @return 解析结果，失败返回null
     */
    public static StockDataPacket parse(byte[] data, int offset, int length) {
        // Rejects a negative offset or length, and any window that would run past the end of data.
        if (data.length - offset < length || offset < 0 || length < 0) {
            return null;
        }
        // Counts only the bytes in the given window, so a window shorter than the minimum
        // packet size is rejected.
        if (length < MIN_PACKET_SIZE) {
            return null;
        }
        
        LittleEndianInput input = new LittleEndianInput(new ByteArrayInputStream(data, offset, length));
        try {
            // 读取前16字节前缀
            byte[] prefix = new byte[16];
            input.read(prefix);
            
            // 解析包头
            PacketHeader header = PacketHeader.parse(input);
            if (header == null) {
                return null;
            }
            
            // 解析数据体
            PacketBody body = PacketBody.parse(input);
            if (body == null) {
                return null;
            }
            
            StockDataPacket packet = new StockDataPacket();
            packet.prefix = prefix;
            packet.header = header;
            packet.body = body;
            return packet;
            
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Close errors are swallowed so they never replace the value being returned.
            try {
                input.close();
            } catch (IOException e) {
                // 忽略关闭异常
            }
        }
    }
    // 使用Map存储不同类型的字段
    public Map<Integer, String[]> stringArrays = new HashMap<Integer, String[]>();
    public Map<Integer, int[]> intArrays = new HashMap<Integer, int[]>();
    
    // 存储字符串数组
    public void putStringArray(int fieldId, String[] value) {
        stringArrays.put(Integer.valueOf(fieldId), value);
    }

    // 获取字符串数组
    public String[] getStringArray(int fieldId) {
        return stringArrays.get(Integer.valueOf(fieldId));
    }

    // 存储整型数组
    public void putIntArray(int fieldId, int[] value) {
        intArrays.put(Integer.valueOf(fieldId), value);
    }

    // 获取整型数组
    public int[] getIntArray(int fieldId) {
        return intArrays.get(Integer.valueOf(fieldId));
    }

    // 获取字符串数组字段的个数
    public int size() {
        // Counts only string-array fields; int arrays are not included.
        return stringArrays.size();
    }
}
