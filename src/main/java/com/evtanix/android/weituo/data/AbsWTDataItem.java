/*
 * Base model for one cached data snapshot of the trading module. It holds a table plus its
 * snapshot id, a type code, the last sync time and two flags that callers set and read. Each
 * subclass fixes its type code in an instance initializer and implements isChanage, which compares
 * this item's table with another item's table to decide whether the data differ.
 */
package com.evtanix.android.weituo.data;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.io.Serializable;

import unnamed.StuffBaseStruct;

/**
 * 委托交易模块条目数据模型基类
 */
public abstract class AbsWTDataItem implements Serializable {
	/**
	 * Fixed serialization version; each subclass declares its own value.
	 */
	public static final long serialVersionUID = 7646568466218130582L;

	/**
	 * 股票代码
	 */
	public static final int DATAID_STOCK = 2102;

	/**
	 * 持仓数据
	 */
	public static final int DATAID_CHIANG = 2117;
	/**
	 * 可用余额
	 */
	public static final int DATAID_KEYONG = 2121;
	/**
	 * 参考成本
	 */
	public static final int DATAID_CHENGBEN = 2122;

	/**
	 * 快照ID
	 */
	public int mSnapshotId;

	/**
	 * 类型
	 */
	public int mType;

	/**
	 * 最近一次同步时间
	 */
	public long mLastSyncTime;

	/**
	 * 本次是否可以直接从缓存中获取
	 */
	public boolean isCanGetFromCacheDirectly = false;

	/**
	 * 本次快照是否应该刷新
	 */
	public boolean isNeedRefresh = false;

	/**
	 * 保存数据的容器
	 */
	public StuffTableStruct mData;

	/**
	 * 判断传入的数据是否与本模型的数据为同一对象
	 * 
	 * @param arg
	 */
	public boolean isDataSame(StuffBaseStruct arg) {
		// Compares by reference, so an equal but separate table object counts as different.
		return arg == mData;
	}

	/**
	 * 获取快照ID
	 */
	public int getSnapshotId() {
		return mSnapshotId;
	}

	/**
	 * 获取快照类型
	 */
	public int getType() {
		return mType;
	}

	/**
	 * 获取最近一次刷新时间
	 */
	public long getLastSyncTime() {
		return mLastSyncTime;
	}

	/**
	 * 设置该模块是否可以直接从缓存中获取
	 * 
	 * @param isCanGetFromCacheDirectly
	 */
	public void setCanGetFromCacheDirectly(boolean isCanGetFromCacheDirectly) {
		// Only a flag kept for callers; nothing in these classes reads it to choose where data
		// comes from.
		this.isCanGetFromCacheDirectly = isCanGetFromCacheDirectly;
	}

	/**
	 * 本次快照时是否能够直接从缓存中获取数据
	 */
	public boolean isCanGetFromCacheDirectly() {
		return isCanGetFromCacheDirectly;
	}

	/**
	 * 获取数据内容
	 */
	public StuffTableStruct getData() {
		return mData;
	}

	/**
	 * 当前快照是否需要刷新
	 */
	public boolean isNeedRefresh() {
		return isNeedRefresh;
	}

	/**
	 * 当前模型是否发生变化
	 * 
	 * @param target
	 */
	abstract public boolean isChanage(AbsWTDataItem target);

	/**
	 * 设置快照ID
	 * 
	 * @param snapshotId
	 */
	public void setSnapshotId(int snapshotId) {
		this.mSnapshotId = snapshotId;
	}

	/**
	 * 设置快照类型
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * 设置最近刷新时间
	 * 
	 * @param lastSyncTime
	 */
	public void setLastSyncTime(long lastSyncTime) {
		this.mLastSyncTime = lastSyncTime;
	}

	/**
	 * 设置数据内容
	 * 
	 * @param data
	 */
	public void setData(StuffTableStruct data) {
		// Stores the reference as given; isDataSame later matches only this same object, and
		// subclasses read it through getData in isChanage.
		this.mData = data;
	}

	/**
	 * 是否需要对本快照进行刷新操作
	 * 
	 * @param b
	 */
	public void setNeedRefresh(boolean b) {
		this.isNeedRefresh = b;
	}

}
