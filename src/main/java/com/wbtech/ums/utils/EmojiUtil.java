/*
 * Turns a Unicode code point into a String with Character.toChars; getClude does this for the
 * clude field.
 */
package com.wbtech.ums.utils;

/**
 * 测试表情的字符在设备上是否会出现
 * 
 */
public class EmojiUtil {

	public static int clude = 0x2601;

	public static String getClude() {
		return getEmoji( clude );
	}
	
	public static String getEmoji(int code) {
		String emoji = new String(Character.toChars(code));
		return emoji;
	}
}
