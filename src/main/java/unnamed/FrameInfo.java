/*
 * Parses one frame header from a DataReader: two 32-bit words are split into bit fields, followed
 * by optional text whose length comes from the second word. Returns null when any read fails.
 */
package unnamed;

import java.io.IOException;

public class FrameInfo {
	
	public int code;
	public int level;
	public int priority;
	public int offset;
	public int kind;
	public int count;
	public String text;
	
	public static FrameInfo parse(DataReader dataReader) {
		FrameInfo frameInfo = null;
		
		long v;
		try { 	// 解析功能号
			// First word: bits 0-9 give code, 10-11 level, 12 priority and 13-31 offset; e.g.
			// 0x2C05 gives code 5, level 3, priority 0 and offset 1.
			v = dataReader.readUInt32();
			short code = (short)(v & 0x3FF);
			byte level = (byte)((v & 0xC00) >> 10);
			byte priority = (byte)((v & 0x1000) >> 12);
			int offset = (int)((v & 0xFFFFE000) >> 13);
			
			// Second word: bits 0-7 give kind, 8-23 count and 24-31 the text length (0-255); e.g.
			// 0x03001202 gives kind 2, count 18 and 3 text bytes.
			v = dataReader.readUInt32();
			short kind = (short)(v & 0xFF);
			int count = (int)((v & 0xFFFF00L) >> 8);
			int len = (int)((v & 0xFF000000) >> 24);
			String text = null;
			// A zero length leaves text null; otherwise the bytes are decoded with the platform
			// default charset.
			if(len > 0) {
				byte[] temp = new byte[len];
				dataReader.readFully(temp);
				text = new String(temp);
			}
			
			// Built only after every read has succeeded, so a failed read returns null rather than
			// a partly filled object.
			frameInfo = new FrameInfo();
			frameInfo.code = code;
			frameInfo.level = level;
			frameInfo.priority = priority;
			frameInfo.offset = offset;
			frameInfo.kind = kind;
			frameInfo.count = count;
			frameInfo.text = text;
		}
		catch(IOException e) {
		}
		
		return frameInfo;
	}

}
