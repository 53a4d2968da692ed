package com.jalvirex.android.basemodule.permission;

public class ICallback {
}
