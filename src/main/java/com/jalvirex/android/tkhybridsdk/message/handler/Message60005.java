package com.jalvirex.android.tkhybridsdk.message.handler;

public class Message60005 {
}
