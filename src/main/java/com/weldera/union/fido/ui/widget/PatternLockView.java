package com.weldera.union.fido.ui.widget;

public class PatternLockView {

    public static class Cell {
        public Object getColumn() {
            return null;
        }
        public Object getRow() {
            return null;
        }
    }
}
