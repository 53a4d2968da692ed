package com.jalvirex.android.tkhybridsdk.message.handler;

public class Message50240 {
}
