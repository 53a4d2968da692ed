package com.weldera.union.fido.ui.pattern;

public class PatternParameters {
    public Object activity;
    public Object error;
    public Object thumbunUncheckedColor;
    public Object thumbuncheckedColor;
    public android.app.Activity getActivity() {
        return null;
    }
    public int getError() {
        return 0;
    }
    public int getThumbunUncheckedColor() {
        return 0;
    }
    public int getThumbuncheckedColor() {
        return 0;
    }
}
