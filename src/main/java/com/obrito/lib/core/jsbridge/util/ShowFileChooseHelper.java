package com.obrito.lib.core.jsbridge.util;

public class ShowFileChooseHelper {
    public void onActivityResult(int p0, int p1, android.content.Intent p2) {
    }
}
