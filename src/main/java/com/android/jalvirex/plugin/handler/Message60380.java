package com.android.jalvirex.plugin.handler;

public class Message60380 {
}
