package com.android.jalvirex.framework.cache;

public class Cache {

    public static class Entry {
        public Object data;
        public Object ttl;
    }
}
