package com.jalvirex.android.paymodule.plugins;

public class Message60355 {
}
