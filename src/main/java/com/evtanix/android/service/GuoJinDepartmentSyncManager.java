/*
 * Checks on a background thread whether the remote department data has a newer update time than
 * the one stored in preferences, and if so downloads the data and overwrites a private file with
 * it. checkDepartmentUpdate first asks the first update-time URL and falls back to
 * fetchUpdateTime, which scans every URL and records the index that answered in successIndex.
 * fetchDepartments then tries the first department URL and falls back to the one at successIndex,
 * so the two URL arrays are read as parallel by index. The stored timestamp is written only when
 * fetchDepartments returns true, so a failed download is retried on the next check.
 */
package com.evtanix.android.service;

import android.content.Context;
import android.content.res.Resources;

import com.evtanix.plat.android.R;

import java.text.ParseException;

import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.ThreadPoolManager;

public class GuoJinDepartmentSyncManager {
	public final static String TAG = "GuoJinDepartmentSyncManager";
	public Context context;
	
	/**
	 * Read by index together with departmentUrls: successIndex, taken from this array, also
	 * indexes departmentUrls, so that array needs at least as many entries.
	 */
	public String[] updateTimeUrls;
	public String[] departmentUrls;
	
	public static final String SP_DEPARTMENTS_NAME = "syn_guojin_departments";
	
	/** 成功获取其中一个更新时间的url，其中departmentUrls[successIndex]对应这个url就是执行下载的 */
	public int successIndex = 0;
	
	
	public GuoJinDepartmentSyncManager(Context context){
		this.context = context;
		
		updateTimeUrls = context.getResources().getStringArray(R.array.guojin_yybutime_url);
		departmentUrls = context.getResources().getStringArray(R.array.guojin_yyb_url);
	}
	
	/**
	 * The first URL giving a non-empty body wins and sets successIndex; a URL that throws is
	 * logged and the next is tried. If none answers, the result is null or empty and successIndex
	 * keeps its earlier value.
	 */
	private String fetchUpdateTime(){
		String updatetime = null;
		
		for(int index=0;index<updateTimeUrls.length;index++){
			
			try {
				updatetime = (String)HttpRequestFactory.createRequest(updateTimeUrls[index]).execute().getBody();
				if(updatetime != null && !"".equals(updatetime)){
					//当请求更新时间成功时，将该index保存下来
					successIndex = index;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return updatetime;
	}
	
	/** @return 无需更新或已保存下载到的departments时返回true */
	private boolean fetchDepartments(boolean needUpdate){
		// With no update needed this returns true without any network call, so the caller still
		// stores the new timestamp.
		if(needUpdate){
			try {
				String body = (String)HttpRequestFactory.createRequest(departmentUrls[0]).execute().getBody();
				
				
				// When successIndex is still 0 this retry goes to the same URL again.
				if(body == null || "".equals(body)){
					//缺省地址获取不到departments时，改用获取更新时间成功的下标对应的地址
					body = (String)HttpRequestFactory.createRequest(departmentUrls[successIndex]).execute().getBody();
				}
				
				Logger2.log(TAG, "departments="+body);
				if(body == null || "".equals(body)){
					return false;
				}
				new DepartmentWriter().save(context, body.getBytes());
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} 
		}
		return true;
	}
	
	
	/**
	 * Returns at once; all network, parsing and storage work runs on the shared executor.
	 */
	public void checkDepartmentUpdate(){
		ThreadPoolManager.getExecutor().execute(new Runnable(){

			@Override
			public void run() {
				try {
					String updatetime = (String)HttpRequestFactory.createRequest(updateTimeUrls[0]).execute().getBody();
					if(updatetime == null || "".equals(updatetime)){
						updatetime = fetchUpdateTime();
					}
					Logger2.log(TAG, "updatetime="+updatetime);
					long tempTimestamp = parseUpdateTime(updatetime);
					
					 //取上次保存的营业部更新时间
					 long lastUpdateTimestamp = PreferenceHelper.getLong(context, "_sp_syn_time_after_auth_success", SP_DEPARTMENTS_NAME);
					
					 boolean needUpate = false;
					 //执行首次更新
					 if(lastUpdateTimestamp == 0){
						 needUpate = true;
					 }else{
						 if(tempTimestamp - lastUpdateTimestamp > 0){
							 needUpate = true;
						 }
					 }
					 
					 //无需更新或下载保存成功时才保存时间戳, 下载失败时下次检查重新下载
					 if(fetchDepartments(needUpate)){
						 PreferenceHelper.putLong(context, "_sp_syn_time_after_auth_success", SP_DEPARTMENTS_NAME, tempTimestamp);
					 }
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			
		});
	}
	
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into epoch milliseconds;
	 * null, empty or unparsable input gives -1.
	 */
	private long parseUpdateTime(String updateTime){
		long result = -1;
		if(updateTime != null && !"".equals(updateTime)){
			 if(updateTime != null && !"".equals(updateTime)){
				 try {
					java.text.SimpleDateFormat  sdf= new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					java.util.Date date = sdf.parse(updateTime);
					result = date.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			 }
		}
		return result;
	}

	/**
	 * 把下载到的营业部数据写入应用私有文件（文件名同 SP_DEPARTMENTS_NAME），覆盖旧数据
	 */
	public static class DepartmentWriter {
		/**
		 * MODE_PRIVATE truncates any existing file. The stream is closed in finally even when
		 * write fails, and the IOException reaches fetchDepartments, which then returns false.
		 */
		public void save(Context context, byte[] data) throws java.io.IOException {
			java.io.FileOutputStream out = context.openFileOutput(SP_DEPARTMENTS_NAME, Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
	}
}
