package com.weldera.union.fido.db.helper;

public class DatabaseHelper {
    public DatabaseHelper(android.content.Context p0) {
    }
    public Object getWritableDatabase() {
        return null;
    }
}
