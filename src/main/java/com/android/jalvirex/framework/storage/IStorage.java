package com.android.jalvirex.framework.storage;

public class IStorage {
    public Object getDecryptData(String p0) {
        return null;
    }
    public String loadData(String p0) {
        return null;
    }
    public void removeData(String p0) {
    }
    public void saveData(String p0, String p1) {
    }
}
