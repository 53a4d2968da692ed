package com.obrito.lib.core.statusbar;

public class StatusBarCompat {
}
