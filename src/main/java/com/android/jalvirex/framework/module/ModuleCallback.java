package com.android.jalvirex.framework.module;

public class ModuleCallback {
}
