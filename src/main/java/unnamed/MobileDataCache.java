/*
 * Caches market and user data on the device: an in-memory group cache of CacheEntry objects backed
 * by files, plus fixed-name files for self-selected stocks, formula tables, an RSA public key,
 * user info, trade account data, intraday curves and K-line curves. Callers register a group with
 * initCacheGroup first. putCache and getCache then address it with an int whose top byte is the
 * group and whose lower bits carry storage and threading flags. Memory is checked before files,
 * file work runs inline or on ThreadPools, and every callBack call in this class is posted to the
 * main thread. Packet caches prefix each file with an 8-byte write time so loads can drop data not
 * written today, while K-line files use Java serialization with a timestamp checked against a
 * seven-day expiry.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.ReceiveDataProcess;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One instance holds the group registry and the per-prefix file counters; async group reads and
 * writes run on ThreadPools tasks that touch the same CacheGroup objects as the calling thread.
 */
public class MobileDataCache {//行情及用户数据的本地缓存

	    public static final String TAG = "MobileDataCache";
		/**
		 * Keeps the low 4 bits; buildCacheKey uses it for the message-type nibble, and
		 * loadCacheFile applies it to the parsed packet header type before its switch.
		 */
		public final static int HEADER_TYPE_MASK = 0x0F;//消息类型值掩码
		/**
		 * Selects the top byte of a composite key. As an int literal it is negative, so keys for
		 * groups 128 to 255 are negative ints; the same mask is applied on every lookup, so they
		 * still match.
		 */
		public final static int GROUP_KEY_MASK = 0XFF000000;//组类型掩码
		public final static long MAX_CACHE_SIZE = 10 * 1024 * 1024;//最大缓存大小
		/**
		 * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which fits in an int before widening to long;
		 * isExpired compares the age of a K-line timestamp against it.
		 */
		public final static long CACHE_EXPIRE_MS = 7 * 24 * 3600 * 1000;//缓存过期
		/**
		 * Flags use bits with values 16, 32, 64, 128 and 256, above the 4-bit type nibble and
		 * below the group byte. One int can therefore name a group and say how to read and write
		 * it, e.g. (3 << 24) | FLAG_INTERNAL_FILE | FLAG_SYNC = 0x03000090.
		 */
		public final static int FLAG_INTERNAL_FILE = 128; //保存在内部存储
		public final static int FLAG_EXTERNAL_FILE = 64;//0000 0000 0000 0000 0000 0000 0100 0000  保存在外部
		public final static int FLAG_SYNC = 16; //0000 0000 0000 0000 0000 0000 0001 0000 同步
		public final static int FLAG_ASYNC = 32;//0000 0000 0000 0000 0000 0000 0010 0000异步
		public final static int FLAG_NONE = 0;
		/**
		 * When set, writeCacheEntry and fetchCache skip files entirely and delegate to
		 * CacheCallback.writeCache and processCache.
		 */
		public final static int FLAG_HANDLER_CACHE = 256;
		
	    //接口定义
	    public final static int MAX_CHILD_COUNT=1000;//一个组中最多可以放的子节点的个数 
		/**
		 * callBack receives results posted to the main thread: the entry, or null on a miss.
		 * processCache builds an entry for FLAG_HANDLER_CACHE reads and runs on the reading
		 * thread. writeCache persists an entry for FLAG_HANDLER_CACHE writes.
		 */
		public interface CacheCallback<T>{
			void callBack(int groupid, T result, Object param);
			T processCache(String key, int groupid,Object param,boolean updateCache);
	 		void writeCache(String key, int groupid, CacheEntry result, Object param);
		}
		/**
		 * Approximate file counts per prefix, seeded by the constructor and adjusted by each save;
		 * cleanOldFiles compares them with MIN_CLEAN_COUNT.
		 */
		public int fenshiCacheCount;
		public int klineCacheCount;
		public int tableCacheCount;
		
		/**
		 * Bound to the main looper, so every callBack posted through it runs on the UI thread even
		 * when the file read happened on a pool thread.
		 */
		public Handler mainHandler =new Handler(Looper.getMainLooper());
		/**
		 * Keyed by the masked group key (group id shifted into the top byte), not by the raw group
		 * id.
		 */
		public HashMap<Integer, CacheGroup> groupMap=new HashMap<Integer,CacheGroup>(256);
		/**
		 * Example: once a counter reaches 100, the next save deletes the 10 oldest files with that
		 * prefix and the counter drops to 90, before the new file adds one.
		 */
		public final static int MIN_CLEAN_COUNT = 100;//开始清理文件的个数
		public final static int CLEAN_STEP = 10;//每次清理的文件数
		/**
		 * The Math.max guards treat a negative count as zero. Kline and table counts and
		 * CacheFileStore.init run only when external storage is available; otherwise those
		 * counters start at 0.
		 */
		public MobileDataCache(DataCipherUtils config) {//初始化时统计已有的缓存文件数
			fenshiCacheCount=Math.max(FileUtils.countFilesWithPrefix(FENSHI_PREFIX,HexinApplication.getHxApplication().getCacheDir()),0);
			if(FileUtils.isSdCardAvailable()){
				klineCacheCount=Math.max(FileUtils.countFilesWithPrefix(KLINE_PREFIX,new File(CacheFileStore.getKlineCacheDir())),0);
				tableCacheCount=Math.max(FileUtils.countFilesWithPrefix(TABLE_PREFIX, HexinApplication.getHxApplication().getCacheDir()), 0);
				CacheFileStore.init();
			}
		}
		
		/**
		 * A bounded map of entries with FIFO eviction: keyQueue orders keys by their latest put,
		 * and get does not reorder them.
		 */
		public class CacheGroup {//组对象
			/**
			 * Copied onto each entry in putCache and used when reading files: true means the
			 * stored bytes start with a write-time long that must fall on today.
			 */
			public boolean updateFlag;
			public String desc;
			public int groupKey;
			public int maxCount;
			public int count;
			public Hashtable<String, CacheEntry> childMap;
			public LinkedBlockingQueue<String> keyQueue=new LinkedBlockingQueue<String>();
			
			/**
			 * Example with maxCount 2: put A, put B, then put C evicts A; putting B again replaces
			 * its entry and moves B to the queue tail without evicting. Returns false for an empty
			 * key, a null entry, or a group whose childMap was never created.
			 */
			public boolean put(String key, CacheEntry entry){
				if(key == null || "".equals(key) || entry == null ){
					return false;
				}
				if(childMap != null){
					// Only a new key can trigger eviction, and only one key is evicted per put, so
					// after maxCount is lowered the map shrinks gradually as new keys arrive.
					if(!childMap.containsKey(key) && childMap.size() >= maxCount){
						String firstKey = keyQueue.poll();
						childMap.remove(firstKey);
					}
					childMap.put(key, entry);
					// Removing before offering keeps each key in the queue once, at the position
					// of its most recent put.
					keyQueue.remove(key);
					keyQueue.offer(key);
					return true;
				}
				return false;
			
			}
			public boolean remove(String key){
				if(childMap != null && key != null && !"".equals(key)){
					if(childMap.containsKey(key)){
						childMap.remove(key);
						return true;
					}
				}
				return false;
			}
			public CacheEntry get(String key){
				if(childMap != null && key != null && !"".equals(key)){
					if(childMap.containsKey(key)){
						return childMap.get(key);
					}
				}
				return null;
			}
			
		}
		// 高8位为组类型, 中间为groupid, 低4位为消息类型
		public static int buildCacheKey(final int typeid, final int groupid, int identity) {
			// Example: typeid 3, groupid 0x90 and identity 0x25 give 0x03000000 | 0x90 | 0x5 =
			// 0x03000095. typeid must fit in 8 bits, and groupid must stay clear of both the top
			// byte and the low nibble, for the three parts to stay separable.
			return (typeid << 24) | (groupid) | (identity & HEADER_TYPE_MASK);
		}
		//初始化缓存组
		public boolean initCacheGroup(int groupid, String desc, int maxGroupCount, boolean lastUpdate) throws Exception{
			// Computed before the range check; for groupid in 1..255 this puts the id in the top
			// byte, e.g. 3 becomes 0x03000000.
			int groupKey = (groupid << 24) & GROUP_KEY_MASK;//取前8位
			// Groups must be 1..255 so the shifted id is nonzero, because putCache, getCache and
			// removeCache reject a zero masked key. maxGroupCount is capped at MAX_CHILD_COUNT.
			if(groupid <= 0 || groupid > 255 || maxGroupCount <= 0 || maxGroupCount > MAX_CHILD_COUNT){
				throw new Exception("initCacheMap:param error");
			}
			
			CacheGroup groupModel;
			
			// Re-initialising an existing group updates its limit, description and update flag in
			// place and keeps its cached entries.
			if(groupMap.containsKey(groupKey) && groupMap.get(groupKey)!=null)//里面有
			{
				groupModel=groupMap.get(groupKey);
				if(groupModel.maxCount!=maxGroupCount)
				{
					groupModel.maxCount=maxGroupCount;
				} 
				if(groupModel.desc!=desc) 
				{
					groupModel.desc=desc;
				}
				if(groupModel.childMap==null)
				{
					groupModel.childMap=new Hashtable<String, CacheEntry>(maxGroupCount);
				}
				if(groupModel.updateFlag!=lastUpdate)
				{
					groupModel.updateFlag=lastUpdate;
				}
				return true;
			}
			groupModel= new CacheGroup();
			groupModel.count=0;
			groupModel.maxCount=maxGroupCount;
			groupModel.desc=desc;
			groupModel.groupKey=groupKey;
			groupModel.childMap=new Hashtable<String, CacheEntry>(maxGroupCount);
			groupModel.updateFlag=lastUpdate;
			groupMap.put(groupKey, groupModel);//存在hashmap中

			return true;
		}
		/**
		 * Stores the entry in memory first, then persists it according to the flags in groupkey.
		 * FLAG_SYNC writes on the calling thread and returns the write result. FLAG_ASYNC queues
		 * the write and returns true at once. With neither flag the entry stays memory-only and
		 * false is returned. An unregistered group returns false without writing.
		 */
		public boolean putCache(final String key, final int groupkey, final CacheCallback callback, final CacheEntry entry, final Object param){
			int gkey= groupkey & GROUP_KEY_MASK;
			CacheGroup groupModel=null;
			if(gkey == 0){
				return false;
			}
			
			if(groupMap.containsKey(gkey )){
				groupModel=groupMap.get(gkey);
				if(groupModel!=null)
				{
					// The entry inherits the group's update flag so writeBytesToStream knows
					// whether to prefix a timestamp.
					entry.setUpdateFlag(groupModel.updateFlag);//设置是否按日期更新
					groupModel.put(key, entry);//存入
				}
			}
			if(groupModel==null)
			{
				return false;
			}
			
			// SYNC is tested first, so a key carrying both flags is written synchronously.
			if((FLAG_SYNC & groupkey) == FLAG_SYNC){//同步保存
					return writeCacheEntry(key, groupkey, callback, entry, param);
				
			}else if((FLAG_ASYNC & groupkey) == FLAG_ASYNC){//异步保存
				ThreadPools.getExecutor().execute(new Runnable(){
					public void run(){
						writeCacheAsync(MobileDataCache.this, key, groupkey, callback, entry, param);
					}
				});
				return true;
			} 
			return false;
		}
		
		/**
		 * Static bridge taking the instance explicitly; the pool task in putCache calls it.
		 */
		public static boolean writeCacheAsync(MobileDataCache me, String key, int groupkey, CacheCallback callback, CacheEntry entry, Object param){
			return me.writeCacheEntry(key, groupkey, callback, entry, param);
		}
		
		/**
		 * FLAG_HANDLER_CACHE wins over the file flags, and without a callback it returns false.
		 * For files, FLAG_INTERNAL_FILE is chosen over FLAG_EXTERNAL_FILE when both are set, only
		 * one copy is written, and an IOException becomes false.
		 */
		private boolean writeCacheEntry(String key, int groupkey, CacheCallback callback, CacheEntry entry, Object param){
			//放入缓存
			if((FLAG_HANDLER_CACHE & groupkey) == FLAG_HANDLER_CACHE) {
				if(callback != null){
					callback.writeCache(key, groupkey, entry, param);	
					return true;
				}
			}else{
				boolean result = false;
				try{
					if((FLAG_INTERNAL_FILE & groupkey) == FLAG_INTERNAL_FILE){
						result = writeInternalFile(key, entry);
					}else if((FLAG_EXTERNAL_FILE & groupkey) == FLAG_EXTERNAL_FILE){
						result = writeExternalFile(key, entry);
					}
				}catch(IOException e){}
				return result;
			}
			return false;
		}
		
		//将数据写入外存
		private boolean writeExternalFile(String fileName, CacheEntry entry) throws IOException{
			if(entry == null || fileName == null || "".equals(fileName)) return false;//判断
			if(!FileUtils.isSdCardAvailable()){
				return false;
			}
			// The key is used as a relative path under the external storage root, so a key
			// containing separators lands in subdirectories, which are created below.
			String fullPathFile = FileUtils.getSdcardDir().getAbsolutePath() + File.separator + fileName;
			File savedFile = new File(fullPathFile);
			if(savedFile.getParentFile() != null && !savedFile.getParentFile().exists()){
            	savedFile.getParentFile().mkdirs();
            }
			if(savedFile.exists()){
				savedFile.delete();
			}
			return writeFileFromEntry(savedFile, entry);
		}
		
		//将数据写入内部存储
		private boolean writeInternalFile(String fileName, CacheEntry entry) throws IOException{
			if(entry == null || fileName == null || "".equals(fileName)) return false;
			// Uses the current activity's cache directory; with no activity the write returns
			// false.
			Context context = MiddlewareProxy.getActivity();
			String fullPathFile = context != null? context.getCacheDir() + File.separator + fileName : null;
			if(fullPathFile == null) return false;
			File savedFile = new File(fullPathFile);
			if(savedFile.getParentFile() != null && !savedFile.getParentFile().exists()){
				savedFile.getParentFile().mkdirs();
			}
			if(savedFile.exists()){
				savedFile.delete();
			}
			return writeFileFromEntry(savedFile, entry);//将entry写到savedfile中
		}
		
		/**
		 * Raw bytes take priority over the object. Bytes may get a timestamp prefix, the
		 * serialized-object path never writes one, and an entry with neither yields false.
		 */
		private boolean writeFileFromEntry(File file, CacheEntry entry) throws IOException{
			//以文件流的形式写数据
			OutputStream fileOutputStream = new FileOutputStream(file);
			if(entry.data != null){
				return writeBytesToStream(fileOutputStream, entry.data, entry.isUpdateFlag());
			}else if(entry.getObject() != null){
				return writeObjectToStream(fileOutputStream, entry.getObject());
			}
			fileOutputStream.close();
			return false;
		}
		
		private boolean writeObjectToStream(OutputStream fos, Object obj){
			
			ObjectOutputStream oos= null;
			if (fos != null) {
				try {
					oos = new ObjectOutputStream(fos);
					oos.writeObject(obj);
				} catch (IOException e) {
					e.printStackTrace();
				} finally
				{
					try {
						if(fos != null){
							fos.close();
						}
						if(oos != null)
						{
							oos.close();
						}
							
					} catch (IOException e) {
							e.printStackTrace();
					}
				}
			}
			// 无论写入是否成功都返回false
			return false;
		}
		
		/**
		 * 保存对应的数据到文件
		 * */
		private boolean writeBytesToStream(OutputStream fos, byte[] data, boolean updateFlag){
			// With updateFlag set, the file is an 8-byte big-endian System.currentTimeMillis()
			// followed by data, the layout readFileBytes and readExternalFileBytes expect when the
			// group's update flag is true. Without the flag the file holds only data.
			if(fos == null) return false;//没有对应的输出流
			DataOutputStream dos = new DataOutputStream(fos);
			try{
				if(updateFlag){
					dos.writeLong(System.currentTimeMillis());//写入缓存当前时间
				}
				dos.write(data);
				dos.flush();
			}catch(IOException e){
				return false;
			}finally{
				try {
					dos.close();
					fos.close();
				} catch (IOException e) {}
			}
			return true;
		}
		
		/**
		 * Memory first: a hit posts the cached entry to callBack and returns true. On a miss, a
		 * missing group or missing file posts callBack with null and returns false. Otherwise the
		 * file is read synchronously or asynchronously per the flags; a key with neither flag
		 * returns false without calling back.
		 */
		public boolean getCache(final String key, final int groupkey, final CacheCallback callback, final Object param){
			int gkey =groupkey & GROUP_KEY_MASK;
			CacheGroup groupModel=null;
			if(gkey == 0 || callback==null)
			{
				return false;
			}
			else{
				if(groupMap.containsKey(gkey))//里面有
				{
					groupModel=groupMap.get(gkey);
					if(groupModel!=null)
					{
						final CacheEntry entry=groupModel.get(key);
						if(entry!=null)
						{
							mainHandler.post(new Runnable(){
								public void run(){
									callback.callBack(groupkey, entry, param);
								}
							});
							return true;
						}
					}
				}
				if(groupModel==null||groupModel.childMap==null)//没有取得对应的key的值
				{
					// Logged when the group was never registered through initCacheGroup.
					AppLogger.error(TAG,"groupModel or childMap is null:key="+ key+",groupKey="+gkey+":如果出现这种情况则说明initCacheMap 没有调用或者是调用时出现错误!!");
				}

			}
			final CacheGroup group = groupModel;
			// File existence is checked before any read is scheduled, so a miss with no file is
			// reported without using the pool.
			if(group == null || !hasCacheFile(key, groupkey)){
				if(callback != null){
					mainHandler.post(new Runnable(){
						public void run(){
							callback.callBack(groupkey, null, param);
						}
					});
				}
				return false;
			}

			// Even on this synchronous path, callBack is posted to the main thread rather than
			// invoked inline.
			if((FLAG_SYNC & groupkey) == FLAG_SYNC){
				return fetchCache(key, groupkey, callback, param, group);//同步方式读取
				
			}else if((FLAG_ASYNC & groupkey) == FLAG_ASYNC){
				ThreadPools.getExecutor().execute(new Runnable(){
					public void run(){
						readCacheAsync(MobileDataCache.this, key, groupkey, callback, param, group);//异步方式读取
					}
				});
				return true;
			}
			return false;
		}
		
		/**
		 * Removes only the in-memory entry; any file written for the key is left on disk.
		 */
		public void removeCache(String key, int groupkey){
			int gkey =groupkey & GROUP_KEY_MASK;
			CacheGroup groupModel;
			if(gkey == 0){
				return;
			}
			if(groupMap.containsKey(gkey)){
				groupModel=groupMap.get(gkey);
				if(groupModel!=null)
				{
					groupModel.remove(key);
				}
			}
		}
		
		/**
		 * Static bridge used by the pool task in getCache.
		 */
		public static boolean readCacheAsync(MobileDataCache me, String key, int groupkey, CacheCallback callback, Object param,CacheGroup group){
			return me.fetchCache(key, groupkey, callback, param,group);
		}
		
		/**
		 * For FLAG_HANDLER_CACHE the callback builds the entry through processCache, and the
		 * result is stored in the group; put refuses a null result. Otherwise internal storage is
		 * tried first and external storage only if that yielded nothing. Any bytes read become a
		 * new CacheEntry stored in the group, and callBack receives that entry or null.
		 */
		private boolean fetchCache(String key, int groupkey, CacheCallback<CacheEntry> callback, Object param,final CacheGroup groupModel){
			if((FLAG_HANDLER_CACHE & groupkey) == FLAG_HANDLER_CACHE){//对于的逻辑需要自己实现
				if(callback != null){
					// Passes the group's update flag so the callback can apply its own freshness
					// rule.
					final CacheEntry entry = callback.processCache(key, groupkey, param,groupModel.updateFlag);
					groupModel.put(key, entry);
					mainHandler.post(new Runnable(){
						public void run(){
							callback.callBack(groupkey, entry, param);
						}
					});
					return true;
				}
			}else{
				byte[] bytes = null;
				//从内部存储中读出数据
				if((FLAG_INTERNAL_FILE & groupkey) == FLAG_INTERNAL_FILE){
					bytes = readFileBytes(key, groupModel.updateFlag);
				}
				
				//没有从内部存储中读出数据的时候
				if((FLAG_EXTERNAL_FILE & groupkey) == FLAG_EXTERNAL_FILE && bytes == null){	
					bytes = readExternalFileBytes(key, groupModel.updateFlag);
				}
				if(callback != null){
					CacheEntry entry = null;
					if(bytes != null){
						entry = new CacheEntry();
						entry.data = bytes;
						entry.key = key;
						entry.updateFlag = groupModel.updateFlag;
						// Keeping the file bytes in memory lets the next getCache for this key
						// return without touching disk.
						groupModel.put(key, entry);
					}
					final CacheEntry result = entry;
					mainHandler.post(new Runnable(){//切到主线程回调
						public void run(){
							callback.callBack(groupkey, result, param);
						}
					});
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Reports true if a file exists where the flags point. The internal check uses the
		 * activity cache directory, and the external check runs only if that failed. The whole
		 * check needs FileUtils.getSdCardDir() to be non-null, a non-empty key and a nonzero
		 * groupkey.
		 */
		private boolean hasCacheFile(String key, int groupkey){
			boolean hasCache = false;
			if(FileUtils.getSdCardDir() != null && key != null && !"".equals(key) && groupkey != 0){
				if((FLAG_INTERNAL_FILE & groupkey) == FLAG_INTERNAL_FILE){
					Context context = MiddlewareProxy.getActivity();
					String fullPathFile = context != null? context.getCacheDir() + File.separator + key : null;
					hasCache = fullPathFile != null && new File(fullPathFile).exists();
				}
				
				if(!hasCache && (FLAG_EXTERNAL_FILE & groupkey) == FLAG_EXTERNAL_FILE && FileUtils.isSdCardAvailable()){
					String fullPathFile = FileUtils.getSdcardDir().getAbsolutePath() + File.separator + key;
					File savedFile = new File(fullPathFile);
					hasCache = savedFile.exists();
				}
				
			}
			return hasCache;
		}
		
		/**
		 * Reads through FileUtils.openPrivateFileInput. With updateFlag, the first 8 bytes are the
		 * write time, and the file is rejected (null) unless it was written today. The rest goes
		 * into a buffer sized from available(). Returns null for an empty body or on IOException.
		 */
		private byte[] readFileBytes(String key, boolean updateFlag){
			if(key == null){
				return null;
			}
			MiddlewareProxy.getActivity();
			byte[] data = null;
			InputStream is = null;
			try {
				is = FileUtils.openPrivateFileInput(key);
				if(is == null) return null;
				
				DataInputStream in = new DataInputStream(is);
				long lastTime = updateFlag ? in.readLong() : 0;
				if(updateFlag && !isSameDay(lastTime)){
					return null;
				}
				int size = in.available();
				if(size > 0){
					data = new byte[size];
					in.read(data);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(is != null){
						is.close();
					}
				} catch (IOException e) {}
			}
			return data;
		}
		
		/**
		 * Same format and freshness rule as readFileBytes, but reads the key as a path under the
		 * external storage root, matching writeExternalFile.
		 */
		private byte[] readExternalFileBytes(String key, boolean updateFlag){
			if(FileUtils.getSdCardDir() != null && key != null){
				String fullPathFile = FileUtils.getSdcardDir().getAbsolutePath() + File.separator + key;//路径
				File file = new File(fullPathFile);
				if(!file.exists()) return null;
				FileInputStream is = null;
				DataInputStream in = null;
				byte[] data = null;
				try {
					is = new FileInputStream(file);
					in = new DataInputStream(is);
					long lastTime = updateFlag ? in.readLong() : 0;//读取时间
					
					if(updateFlag && !isSameDay(lastTime)){
						return null;
					}
					int size = in.available();
					if(size > 0){
						data = new byte[size];
						in.read(data);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						if(in != null && is != null){
							in.close();
							is.close();
						}
					} catch (Exception e) {}
				}
				return data;
			}
			return null;
		}
		
		/**
		 * Once count reaches MIN_CLEAN_COUNT, deletes the CLEAN_STEP oldest files with the prefix
		 * and returns the helper's result so the caller can lower its counter. Only the literal
		 * "KLINE_" selects the K-line directory; every other prefix uses the activity cache
		 * directory, which needs a current activity.
		 */
		public static boolean cleanOldFiles(String prefix, int count) {//清理
			if (count >= MIN_CLEAN_COUNT) {//判断是否清理
				Context activity = MiddlewareProxy.getActivity();
				return FileUtils.deleteOldestFiles(prefix.equals("KLINE_") ? new File(CacheFileStore.getKlineCacheDir()) : activity.getCacheDir(), prefix, CLEAN_STEP);
			}

			return false;
		}
        public final static String SELF_STOCK_FILE = "SELFSTOCK8.2.dat";
        /**
         * File-name prefixes shared by the save methods and cleanOldFiles; the constructor counts
         * existing files by them.
         */
        public final static String FENSHI_PREFIX = "FENSHI_";
        public final static String KLINE_PREFIX = "KLINE_";
        public final static String DAT_SUFFIX = ".dat";

        public final static String TABLE_PREFIX = "TABLE_";
        public final static String RSA_PUBLIC_KEY_FILE = "RSAPUBLICKEYOFMYTRADEPOST.dat";
        /**
         * 获取自选股缓存
         */
        public StuffTableStruct getSelfStockCache() {
            // Returns the list only if its file was written today; on an earlier day it gives
            // null.
            StuffBaseStruct data = loadCacheFile(SELF_STOCK_FILE, true);
            if (data instanceof StuffTableStruct)
                return (StuffTableStruct) data;
            return null;
        }

        /**
         * 保存自选股缓存
         */
        public void saveSelfStockCache(byte[] data) {
            if (data == null) {
                return;
            }
            writeCacheFile(SELF_STOCK_FILE, data);
        }

        /**
         * 获取公式表格缓存
         */
        public StuffTableStruct getTableCache(int functionId, String key) {
            if (key == null || functionId < 0) {
                return null;
            }
            // Example: functionId 12 and key "abc" give "TABLE_12_abc".
            String fileName = TABLE_PREFIX + functionId + "_" + key;

            StuffBaseStruct data = loadCacheFile(fileName, true);
            if (data instanceof StuffTableStruct)
                return (StuffTableStruct) data;
            return null;


        }

        /**
         * 保存公式表格缓存
         */
        public void saveTableCache(int functionId, String key, byte[] data) {
            if(!FileUtils.isSdCardAvailable()){
                return;
            }
            if (key == null || functionId < 0 || data == null) {
                return;
            }

            // Cleaning happens before the write. The counter drops by CLEAN_STEP when the helper
            // reports success and rises by one only if the write succeeds.
            if(MobileDataCache.cleanOldFiles(TABLE_PREFIX, tableCacheCount)){
                tableCacheCount -= CLEAN_STEP;
            }

            String fileName = TABLE_PREFIX + functionId + "_" + key;
            int recount = writeCacheFile(fileName, data) ? 1 : 0;

            tableCacheCount += recount;

        }

        /**
         * 获取交易RSA公钥缓存
         */
        public StuffResourceStruct getRsaPublicKeyCache() {
            // Same-day rule applies: a key cached on an earlier day is not returned.
            StuffBaseStruct data = loadCacheFile(RSA_PUBLIC_KEY_FILE, true);
            if (data instanceof StuffResourceStruct)
                return (StuffResourceStruct) data;
            return null;
        }

        /**
         * 保存交易RSA公钥缓存
         */
        public void saveRsaPublicKeyCache(byte[] data) {
            if (data == null) {
                return;
            }
            writeCacheFile(RSA_PUBLIC_KEY_FILE, data);
        }

        /**
         * 从缓存中读取默认的UserInfoCache
         */
        public final static String USER_INFO_CACHE_FILE = "user_info_cache.xml";

        /**
         * Reads the whole file in 1 KB chunks. Unlike the packet caches there is no timestamp
         * prefix, so the bytes come back as written. Returns null when the file cannot be opened
         * or an IOException occurs.
         */
        public byte[] readDefaultUserInfoCache() {
            byte[] result = null;
            InputStream input = FileUtils.openPrivateFileInput(USER_INFO_CACHE_FILE);
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int length = 0;
            try {
                while ((length = input.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                bos.close();
                input.close();
                result = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 缓存默认的UserInfoCache
         */
        public void saveDefaultUserInfoCache(byte[] newUserInfo) {
            // Writes the bytes as-is with no timestamp, matching readDefaultUserInfoCache; write
            // errors are ignored.
            if (newUserInfo == null) {
                return;
            }
            OutputStream output = FileUtils.openPrivateFileOutput(USER_INFO_CACHE_FILE);
            if (output == null) {
                return;
            }
            DataOutputStream dos = new DataOutputStream(output);
            try {
                dos.write(newUserInfo);
                dos.flush();
            } catch (IOException e) {
            } finally {
                try {
                    dos.close();
                } catch (IOException e1) {
                }
            }
        }

        /**
         * 按用户名读取对应缓存的UserInfoCache
         */
        public byte[] readUserInfoCacheFor(String userName) {
            // The per-user file name is userName + "_user_info_cache.xml", e.g.
            // "u1_user_info_cache.xml" for user name "u1".
            if (userName == null) {
                return null;
            }
            byte[] result = null;
            InputStream input = FileUtils.openPrivateFileInput(userName + "_" + USER_INFO_CACHE_FILE);
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int length = 0;
            try {
                while ((length = input.read(buffer)) != -1) {
                    bos.write(buffer, 0, length);
                }
                bos.close();
                input.close();
                result = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 按用户名保存对应的UserInfoCache
         */
        public void saveUserInfoCacheFor(byte[] newUserInfo, String userName) {
            if (newUserInfo == null || userName == null) {
                return;
            }
            OutputStream output = FileUtils.openPrivateFileOutput(userName + "_" + USER_INFO_CACHE_FILE);
            if (output == null) {
                return;
            }
            DataOutputStream dos = new DataOutputStream(output);
            try {
                dos.write(newUserInfo);
                dos.flush();
            } catch (IOException e) {
            } finally {
                try {
                    dos.close();
                } catch (IOException e1) {
                }
            }
        }

        /**
         * 按用户名删除对应的UserInfoCache
         */
        public void deleteUserInfoCacheFor(String userName) {
            if (userName == null) {
                return;
            }
            FileUtils.deletePrivateFile(userName + "_" + USER_INFO_CACHE_FILE);
        }

        public final static String WEITUO_ACCOUNT_CACHE_FILE = "weituo_user_account_cache.dat";

        /**
         * 获取交易资源缓存
         */
        public StuffResourceStruct getWeituoAccountCache() {
            // Only accounts with a non-blank user id and a user name not starting with "mt_" have
            // this cache. The file name uses the trimmed id, e.g. id " 42 " gives
            // "42_weituo_user_account_cache.dat". The same-day check is off (false), so a file of
            // any age is accepted.
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                String fileSuffix = userInfo.getUserId();
                String userName = userInfo.getUserName();
                if (fileSuffix != null && !"".equals(fileSuffix.trim()) && userName != null && !userName.startsWith("mt_")) {
                    StuffBaseStruct data = loadCacheFile(fileSuffix.trim() + "_" + WEITUO_ACCOUNT_CACHE_FILE, false);
                    if (data instanceof StuffResourceStruct)
                        return (StuffResourceStruct) data;
                }
            } else {
                AppLogger.warn("userInfo != null");
            }
            return null;
        }

        /**
         * 保存交易资源缓存
         */
        public void saveWeituoAccountCache(byte[] data) {
            if (data == null) {
                return;
            }
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                String fileSuffix = userInfo.getUserId();
                String userName = userInfo.getUserName();
                // Uses the same eligibility rule and file name as getWeituoAccountCache so the two
                // stay paired.
                if (fileSuffix != null && !"".equals(fileSuffix.trim()) && userName != null && !userName.startsWith("mt_")) {
                    writeCacheFile(fileSuffix.trim() + "_" + WEITUO_ACCOUNT_CACHE_FILE, data);
                }
            } else {
                AppLogger.warn("userInfo != null");
            }
        }

        /**
         * 获取个股走势缓存**/
        public StuffCurveStruct getFenshiCache(EQBasicStockInfo stockInfo, String timeShareDay){
            if(stockInfo ==null || TextUtils.isEmpty(stockInfo.mStockCode)){
                return null;
            }
            // Example: code "X1", market "M" and day string "D" give "FENSHI_X1_M_D"; with no
            // market it is "FENSHI_X1_D". The name must match the one saveFenshiCache builds.
            String fileName=FENSHI_PREFIX + stockInfo.mStockCode + (!TextUtils.isEmpty(stockInfo.mMarket) ? "_"+stockInfo.mMarket:"") + "_" + timeShareDay;
            StuffBaseStruct cachedData = loadCacheFile(fileName, true);
            if (cachedData instanceof StuffCurveStruct)
            {
                return (StuffCurveStruct)cachedData;
            }
            return null;
        }

        /**
         * 保存个股走势缓存**/
        public void saveFenshiCache(EQBasicStockInfo stockInfo , byte [] data,String timeShareDay){

            if(stockInfo ==null || TextUtils.isEmpty(stockInfo.mStockCode) || data == null)
                return;

            // Counter bookkeeping mirrors saveTableCache: clean first, then add one only for a
            // successful write.
            if(MobileDataCache.cleanOldFiles(FENSHI_PREFIX, fenshiCacheCount)){
                fenshiCacheCount -= CLEAN_STEP;
            }

            int incre = writeCacheFile(FENSHI_PREFIX + stockInfo.mStockCode + (!TextUtils.isEmpty(stockInfo.mMarket) ? "_"+stockInfo.mMarket:"") + "_" + timeShareDay, data) ? 1 : 0;
            fenshiCacheCount += incre;
        }

        /**
         * 从缓存的文件中读取对应的数据 如果需要, 将文件日期跟当前系统日期作比较, 日期相同时才读, 否则放弃读取
         */
        public static StuffBaseStruct loadCacheFile(String fileName, boolean updateFlag) {
            // Format: an 8-byte write time, then a packet with a 24-byte header and a body. The
            // timestamp is always read, so the file must come from writeCacheFile; the day check
            // applies only when updateFlag is true. Header types 0, 1 and 3 are parsed and marked
            // local with their write time, type 9 is parsed with extra data and left unmarked, and
            // any other type yields null.
            InputStream is = FileUtils.openPrivateFileInput(fileName);
            if (is == null) {
                return null;
            }
            DataInputStream dis = null;
            StuffBaseStruct data = null;
            try {
                dis = new DataInputStream(is);
                long lastTime = dis.readLong();
                if (updateFlag && !isSameDay(lastTime)) {
                    return data;
                }

                // The buffer is sized from available() and includes the 24-byte header, which is
                // why 24 is subtracted after parsing.
                int size = dis.available();
                if (size > 0) {
                    byte[] buffer = new byte[size];
                    dis.read(buffer);
                    PacketHeader header = PacketHeader.parse(buffer, 0, size);
                    // 包头长度为24字节
                    size -= 24;
                    switch (header.getType() & HEADER_TYPE_MASK) {
                        case 0:
                        case 1:
                        case 3:
                            data = ReceiveDataProcess.parseData(buffer, 24, size, header, false);
                            if (data != null) {
                                data.setLocalData(true);
                                data.setUpdateTime(lastTime);
                            }
                            break;
                        case 9:
                            data = ReceiveDataProcess.parseDataWithExtra(buffer, 24, size, header, null);
                            break;
                    }
                }
            } catch (IOException e) {
                data = null;
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e1) {
                    }
                }
            }
            return data;
        }

        /**
         * Writes the current time as 8 bytes ahead of data, the layout loadCacheFile expects.
         * Returns false if the stream cannot be opened or a write fails.
         */
        public static boolean writeCacheFile(String fileName, byte[] data) {
            OutputStream os = FileUtils.openPrivateFileOutput(fileName);
            if (os == null) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(os);
            try {
                dos.writeLong(System.currentTimeMillis());
                dos.write(data);
                dos.flush();
            } catch (IOException e) {

                return false;
            } finally {
                try {
                    dos.close();
                } catch (IOException e1) {
                }
            }
            return true;
        }

        /**
         * 比较lastRequestTime 的日期是否与当前日期相同 如果相同，返回true,否则为false
         *
         * @param lastRequestTime
         * @return boolean
         */
        public static boolean isSameDay(long lastRequestTime) {
            // Compares calendar year, month and day in the default time zone, not a 24-hour
            // window: a timestamp from 23:59 yesterday fails one minute later, and a zero
            // timestamp fails.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTimeInMillis(lastRequestTime);
            int lastYear = cal.get(Calendar.YEAR);
            int lastMonth = cal.get(Calendar.MONTH);
            int lastDay = cal.get(Calendar.DAY_OF_MONTH);
            return (year == lastYear && month == lastMonth && day == lastDay);
        }


		//K线读写
		public static final String KLINE4_DIR = "/hexin/kline4/";
		public static final String EASYREAD_KLINE_DIR = "/hexin/easyread_kline/";
		public static final String NET_FILE_DIR = "/hexin/netFile/";
		public static final String SHARE_DIR = "/hexin/share/";
		/**
		 * Writes the K-line file as an object stream holding a long timestamp followed by the
		 * serialized curve. An existing file's timestamp is reused unless it is zero or expired.
		 * With updataFlag true, the seven-day age therefore counts from the first save: a file
		 * saved on day 0 and again on day 3 keeps the day-0 stamp, and a save after day 7 writes
		 * the current time. With updataFlag false a nonzero existing stamp is always kept.
		 */
		public void saveKlineCache(Context activity, String textKlineName, EQBasicStockInfo ksStockInfo, int KLINE_KEY, StuffCurveStruct data,boolean updataFlag) {
			if(!FileUtils.isSdCardAvailable()){
				return;
			}
			if(ksStockInfo == null || TextUtils.isEmpty(ksStockInfo.mStockCode) || data == null){
                return;
            }

			// Uses a literal 10, the same value as CLEAN_STEP.
			if(MobileDataCache.cleanOldFiles(KLINE_PREFIX, klineCacheCount)){
				klineCacheCount -= 10;
			}

			// Default name when none is given, e.g. "KLINE_X1_M_5.dat" for code X1, market M and
			// key 5; getKlineCache and hasKlineCache build the same form.
			if(TextUtils.isEmpty(textKlineName)){
		 		textKlineName = KLINE_PREFIX + ksStockInfo.mStockCode + (!TextUtils.isEmpty(ksStockInfo.mMarket) ? "_"+ksStockInfo.mMarket:"") + "_" + KLINE_KEY + DAT_SUFFIX;
			}

			Long lastRequestTime = 0l;
			if(CacheFileStore.exists(textKlineName)){

				// The old stamp is read before the file is deleted. The count drops here and rises
				// again only after a successful rewrite, so replacing a file leaves the count
				// unchanged.
				lastRequestTime = readTimestamp(textKlineName);
				CacheFileStore.delete(textKlineName);
				klineCacheCount--;
			}

			OutputStream os = null;
			ObjectOutputStream oos = null;
			try {
				os = CacheFileStore.openOutput(textKlineName);
				if(os != null){
					oos = new ObjectOutputStream(os);
					if(lastRequestTime instanceof Long && lastRequestTime != 0l && !isExpired(lastRequestTime,updataFlag)){
						oos.writeLong(lastRequestTime);
					}else{
						oos.writeLong(System.currentTimeMillis());
					}
					oos.writeObject(data);
					klineCacheCount++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
					if(oos != null){
						oos.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		/**
		 * Deletes the name without a market and, when the market id is valid, the name with the
		 * market, since either form may have been saved.
		 */
		public void deleteKlineCache(EQBasicStockInfo ksStockInfo, int k_key){
			if(ksStockInfo == null){
				return;
			}
	 		String textKlineName = KLINE_PREFIX + ksStockInfo.mStockCode + "_" + k_key + DAT_SUFFIX;
			if(CacheFileStore.exists(textKlineName)){
				CacheFileStore.delete(textKlineName);
			}
		
			if(!ksStockInfo.isMarketIdValiable()){
				return;
			}
			
		 	textKlineName = KLINE_PREFIX + ksStockInfo.mStockCode + "_" + ksStockInfo.mMarket + "_" + k_key + DAT_SUFFIX;
			
			if(CacheFileStore.exists(textKlineName)){
				CacheFileStore.delete(textKlineName);
			}
		}
		
		/**
		 * Returns null when the stock or external storage is missing, the file does not open, the
		 * object is not a StuffCurveStruct, or updataFlag is true and the timestamp is older than
		 * seven days. Read errors, including class-loading failures, close the stream and are
		 * rethrown to the caller.
		 */
		public StuffCurveStruct getKlineCache(String fileName, EQBasicStockInfo ksStockInfo, int k_key, boolean updataFlag) throws Exception{

			if(ksStockInfo == null || !FileUtils.isSdCardAvailable()){
				return null;
			}
			
			if(TextUtils.isEmpty(fileName)){
		 		fileName = KLINE_PREFIX + ksStockInfo.mStockCode + (!TextUtils.isEmpty(ksStockInfo.mMarket) ? "_"+ksStockInfo.mMarket:"") + "_" + k_key + DAT_SUFFIX;
			}
			
			AppLogger.debug("AM_CURVE", "MobileDataCache_getKlineCache:fileName = " + fileName);

			InputStream is = CacheFileStore.openInput(fileName);
			Object object = null;
			long lastTime=0;
			ObjectInputStream inputStream = null;
			if(is != null){
				try {
					inputStream = new ObjectInputStream(is);
					lastTime=inputStream.readLong();
					object = inputStream.readObject();
				} catch (Exception e) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					throw e;
				}
			}
			try {
				if(is != null)
					is.close();
				if(inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(object instanceof StuffCurveStruct){// 判断缓存文件是否过期				
				if(!isExpired(lastTime,updataFlag)){
					return (StuffCurveStruct) object;
				}
			}

			return null;
		}
		
		/**
		 * True only when updataFlag is set, a timestamp exists (nonzero) and more than
		 * CACHE_EXPIRE_MS has passed. A stamp 8 days old is expired, one 6 days old is not, and 0
		 * never is.
		 */
		private boolean isExpired(long requestTime,boolean updataFlag){
			long currentTime=System.currentTimeMillis();
			boolean isExpired=updataFlag && requestTime!=0 && (currentTime-requestTime) > CACHE_EXPIRE_MS;
			return isExpired;
		}
		
		/**
		 * Returns 0 when the file cannot be opened or its timestamp cannot be read; saveKlineCache
		 * treats 0 as "no stamp" and writes the current time.
		 */
		private Long readTimestamp(String textKlineName){
			InputStream is = CacheFileStore.openInput(textKlineName);
			Long lastTime=(long) 0;
			ObjectInputStream inputStream = null;
			try {
				if(is != null){
					inputStream = new ObjectInputStream(is);
					lastTime=inputStream.readLong();
				}
				
				if(is != null)
					is.close();
				if(inputStream != null)
					inputStream.close();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			return lastTime;
		} 
		
		/**
		 * Existence check only. It ignores the timestamp, so it can return true for a file
		 * getKlineCache would reject as expired.
		 */
		public boolean hasKlineCache(EQBasicStockInfo ksStockInfo, int k_key){

			String textKlineName = KLINE_PREFIX + ksStockInfo.mStockCode + (!TextUtils.isEmpty(ksStockInfo.mMarket) ?"_"+ksStockInfo.mMarket: "") + "_" + k_key + DAT_SUFFIX;

			if(CacheFileStore.exists(textKlineName)){
				return true;
			}
			return false;
		}
		
		
		/**
		 * Skips the timestamp and returns the curve without any expiry check; any read failure,
		 * including a different stored class, gives null.
		 */
		public StuffCurveStruct readCurveStruct(String textKlineName){
			InputStream is = CacheFileStore.openInput(textKlineName);
			if(is != null){
				ObjectInputStream inputStream = null;
				try {
					inputStream = new ObjectInputStream(is);
					inputStream.readLong();
					Object object = inputStream.readObject();
					if(object instanceof StuffCurveStruct){
						return (StuffCurveStruct) object;
					}
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
						if(inputStream != null){
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		/**
		 * For each file in the K-line cache directory, loads the curve by its bare name and writes
		 * its text form to a file of the same name. The output path is outputDir.concat(name) with
		 * no separator added, so outputDir needs a trailing separator to place files inside it.
		 * Files that fail to load or give empty text are skipped.
		 */
		public void exportKlineCache(){
			String cacheDir = CacheFileStore.getKlineCacheDir();
			String outputDir = CacheFileStore.getKlineExportDir();
			if(TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(outputDir)){
				return;
			}

			File file = new File(cacheDir);
			File[] files = file.listFiles();
			if(files == null || files.length <= 0){
				return;
			}
			for(File f : files){
				String fname = f.getName();
				StuffCurveStruct s = readCurveStruct(fname);
				if(s != null){
					String str = s.buildStringInfo();
					if(!TextUtils.isEmpty(str)){
					 	File newFile = new File(outputDir.concat(fname));
					    FileUtils.writeStringToFile(newFile, str);
					}
				}
			}
		}
}
