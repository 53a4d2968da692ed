package com.android.jalvirex.framework.message.handler;

public class Message50109 {
}
