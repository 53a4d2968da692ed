package com.torsazo.android.wearable;

public class DataApi {

    public static class DataItemResult {
        public Object getDataItem() {
            return null;
        }
        public Object getStatus() {
            return null;
        }
    }

    public static class DeleteDataItemsResult {
    }

    public static class GetFdForAssetResult {
    }
}
