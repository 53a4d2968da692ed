/*
 * Records crash data so that it can be replayed on the next start. init installs the singleton as
 * the default uncaught-exception handler and builds the crash file path. On a crash,
 * uncaughtException gathers TransactionProcesser objects from the optional CrashHandler and from
 * the CrashInfoSupplier, which receives a report of device info and stack traces. It serializes
 * them to the file and ends the process. On the next init, a pooled task reads the file, queues
 * each object with MiddlewareManager and deletes the file.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtanix.ums.middleware.MiddlewareManager;
import com.evtanix.ums.middleware.base.CrashProcesserListWapper;
import com.evtanix.ums.middleware.base.TransactionProcesser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 程序错误日志收集类
 * 在程序初始化时调用 init() 方法 如果需要在程序崩溃时收集一些信息 可以自定义 CrashHandler
 * 用 setCrashListener 设置 在回调方法中做一些额外操作
 * 
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	public static final String TAG = CrashReporter.class.getSimpleName();
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	public static CrashReporter instance = new CrashReporter();

	/**
	 * The handler that was installed before init replaced it with this one.
	 */
	public Thread.UncaughtExceptionHandler defaultHandler;

	public Context context;

	public CrashHandler crashListener = null;

	public CrashInfoSupplier crashInfoSupplier;

	/**
	 * Filled by collectDeviceInfo and read by buildCrashReport; a repeated key overwrites its
	 * earlier value.
	 */
	public Map<String, String> deviceInfo = new HashMap<String, String>();

	/** 存放crash信息的文件路径 */
	public String crashFilePath;

	/**
	 * 获取CrashReport实例 ,单例模式
	 */
	public static CrashReporter getInstance() {
		return instance;
	}
	
	private void loadPendingCrashes() {
		final Runnable task = new Runnable() {
			@Override
			public void run() {

				File file = new File(crashFilePath);
                
				// No file means no crash was saved since the last successful load.
				if(!file.exists())
					return ;
				
				FileInputStream fileInputStream = null;
				ObjectInputStream objectInputStream = null;
				
				try {
					fileInputStream = new FileInputStream(file);
					objectInputStream = new ObjectInputStream(fileInputStream);
					// Expects the single CrashProcesserListWapper written by saveCrashInfo.
					CrashProcesserListWapper wapper = (CrashProcesserListWapper) objectInputStream.readObject();
					List<TransactionProcesser> list = wapper.getObj();
					int size = list.size();
					for (int i = 0; i < list.size(); i++) {
						MiddlewareManager.getInstance().addTransaction(list.get(i));
					}
				    // The file is deleted only after every object is queued, so if reading throws,
				    // the file stays and is tried again on the next init.
				    file.delete();
                    Log2.info(TAG, "read crash info success. handle obj count : " + size);
				} catch (FileNotFoundException e) {
					Log2.error(TAG, e.getMessage());
				} catch (IOException e) {
					Log2.error(TAG, e.getMessage());
				} catch (ClassNotFoundException e) {
					Log2.error(TAG, e.getMessage());
				} finally {
					// Closing the ObjectInputStream also closes the FileInputStream it wraps, so
					// the raw stream is closed on its own only when the wrapper was never built.
					try {
						if (objectInputStream != null)
							objectInputStream.close();
						else if (fileInputStream != null)
							fileInputStream.close();
					} catch (IOException e) {
						Log2.error(TAG, e.getMessage());
					}
				}
				
			}};
		// Runs the file read off the thread that calls init.
		ThreadPoolManager.getInstance().execute(task);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// 接收ui传过来的异常信息
		List<TransactionProcesser> list = new ArrayList<TransactionProcesser>();
		if (crashListener != null) {
			list.addAll(crashListener.handleCrash());
		}

		// 收集设备参数信息
		collectDeviceInfo(context);

		String crashError = buildCrashReport(ex);
		
		if(null!=crashInfoSupplier){
			list.add(crashInfoSupplier.handleCrash(crashError));
		}

		saveCrashInfo(list);

        System.exit(0);
        /* 杀死该应用进程 */
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private String buildCrashFilePath(Context context) {
		String pathDir = context.getFilesDir().getAbsolutePath();
		// Builds <app files dir>/UMS/crash_process.dat, the path that both the load and the save
		// use.
		return new StringBuffer().append(pathDir).append(File.separator).append("UMS").append(File.separator).append("crash_process.dat").toString();
	}

	public void init(Context context , CrashInfoSupplier crashInfoSupplier) {
		// With a null supplier, no handler is installed and pending crashes are not loaded.
		if(null==crashInfoSupplier)
			return ;
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.crashInfoSupplier = crashInfoSupplier;
		crashFilePath = buildCrashFilePath(context);
		// Needs crashFilePath to be set first, because the task reads it.
		loadPendingCrashes();
	}

	/**
	 * 设置错误信息监听 如果自己有处理方法 可以在此方法里面实现
	 */
	public void setCrashListener(CrashHandler listener) {
		crashListener = listener;
	}

	/**
	 * 清除错误信息监听
	 */
	public void clearCrashListener() {
		crashListener = null;
	}

	/**
	 * 收集程序崩溃的设备信息
	 * 
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); 

			if (mActivityManager != null) {

				StringBuffer buffer = new StringBuffer();

				mActivityManager.getMemoryInfo(mi);

				boolean isLowMemory = mi.lowMemory;
				buffer.append(" isLowMemory : ").append(isLowMemory);
				// Shifting right by 20 divides bytes by 1,048,576 and drops the remainder, for
				// example 3,221,225,472 bytes gives 3072 MB.
				long threshold = mi.threshold >> 20;
				buffer.append(" threshold : ").append(threshold).append(" MB");
				long availMem = mi.availMem >> 20;
				buffer.append(" availMem : ").append(availMem).append(" MB");

				// MemoryInfo.totalMem exists only from API level 16 on.
				if (android.os.Build.VERSION.SDK_INT >= 16) {
					long totalMem = mi.totalMem >> 20;
					buffer.append(" totalMem : ").append(totalMem).append(" MB");
				}

				deviceInfo.put("memoryInfo", buffer.toString());
			}

			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is stored as the text "null".
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}

		} catch (PackageManager.NameNotFoundException e) {
            Log2.error(TAG, e.getMessage());
		}
		// Reads each field declared on Build through get(null). A field that throws, or whose
		// value is null, is skipped by the per-field catch, so the rest are still recorded.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());

                Log2.error(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
                Log2.error(TAG, e.getMessage());
			}
		}
	}

	private String buildCrashReport(Throwable ex) {

		StringBuffer buffer = new StringBuffer();

		// HashMap order is undefined, so the key=value lines can appear in any order.
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			buffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Follows the cause chain and prints each cause's trace after the outer trace.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		buffer.append(writer.toString());
        Log2.error(TAG, buffer.toString());
		return buffer.toString();

	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param list 需要保存的处理对象
	 */
	private void saveCrashInfo(List list) {

		CrashProcesserListWapper listWapper = new CrashProcesserListWapper(list);

        // Nothing is written when there are no objects to save.
        if(listWapper.isEmpty())
        	return;

		try {

			File file = new File(crashFilePath);

		    // On the first save, this creates the UMS directory and an empty file.
		    if(!file.exists()){
		    	file.getParentFile().mkdirs();
		    	file.createNewFile();
		    }
		    
			// FileOutputStream truncates the file, so only the latest crash's list is kept.
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fileOutputStream);
			os.writeObject(listWapper);
			os.close();
			os.close();

            Log2.info(TAG, "save crash info success. save obj count : " + list.size());
		} catch (IOException e) {
            Log2.error(TAG, e.getMessage());
		}

	}
	
}
