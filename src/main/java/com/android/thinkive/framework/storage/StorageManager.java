/*
 * Gives one shared entry point for encrypted saves, decrypting reads and removals on either the
 * database store or the in-memory store.
 */
package com.android.thinkive.framework.storage;

import com.android.jalvirex.framework.JalvirexInitializer;

public class StorageManager {

	/**
	 * Created eagerly when the class loads, so JalvirexInitializer must already hold a Context by
	 * then, because the database store needs it.
	 */
	public static final StorageManager sInstance = new StorageManager();
	public DatabaseStorage mDataStorage;
	public MemoryStorage mMemoryStorage;

	/**
	 * Returns the instance created at class load. The constructor is public, so any other instance
	 * gets its own database store but shares the static memory map.
	 */
	public static synchronized StorageManager getInstance() {
		return sInstance;
	}
	
	public StorageManager(){
		JalvirexInitializer initializer = JalvirexInitializer.getInstance();
		mDataStorage = new DatabaseStorage(initializer.getContext());
		mMemoryStorage = new MemoryStorage();
	}
	
	public void encrySaveToDisk(String key, String value){
		mDataStorage.saveEncryptData(key, value);
	}
	
	public void encrySaveToMemory(String key, String value){
		mMemoryStorage.saveEncryptData(key, value);
	}
	
	public String getDiskEncryData(String key){
		return mDataStorage.getDecryptData(key);
	}
	
	public String getMemoryEncryData(String key){
		return mMemoryStorage.getDecryptData(key);
	}

	public void removeDiskData(String key){
		mDataStorage.removeData(key);
	}

	public void removeMemoryData(String key){
		mMemoryStorage.removeData(key);
	}
	
}
