package com.obrito.lib.core.jsbridge.interfaces;

public class ProgressChangListener {
}
