package com.torsazo.android.wearable;

/**
 * 数据项中的一个附件：附件 id 及其在数据项中的键
 */
public interface DataItemAsset {

    String getId();

    String getDataItemKey();
}
