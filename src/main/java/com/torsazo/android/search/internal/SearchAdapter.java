package com.torsazo.android.search.internal;

public interface SearchAdapter {
    Object search(com.torsazo.android.search.internal.OneboxFetchResult p0, com.torsazo.android.search.OneboxRequest p1);

    public static class OneboxResultImpl {
        public OneboxResultImpl(com.torsazo.android.common.api.Status p0, Object p1, String p2, Object p3) {
        }
    }
}
