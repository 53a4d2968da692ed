package com.jalvirex.android.tkhybridsdk.message.handler;

/**
 * 50240：打开 pdf 文件，与 60395 相同(两者使用同一组错误码 -50240xx)
 */
public class Message50240 extends Message60395 {
}
