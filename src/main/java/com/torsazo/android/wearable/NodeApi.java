package com.torsazo.android.wearable;

public interface NodeApi {

    public static class GetConnectedNodesResult {
        public Object getNodes() {
            return null;
        }
        public Object getStatus() {
            return null;
        }
    }

    public static class GetLocalNodeResult {
    }
}
