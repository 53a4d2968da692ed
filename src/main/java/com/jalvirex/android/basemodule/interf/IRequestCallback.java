package com.jalvirex.android.basemodule.interf;

public class IRequestCallback {
    public void onActivityResult(int p0, int p1, android.content.Intent p2) {
    }
}
