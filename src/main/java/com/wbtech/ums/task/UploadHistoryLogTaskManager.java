/*
 * Uploads history logs on a repeating schedule. startTask keeps the context, turns the period from
 * seconds into milliseconds and schedules one TimerTask on a daemon Timer. On each tick the task
 * hands a new UploadHistoryLog to the shared thread pool. cancelTask drops both the task and the
 * timer, so the next start builds fresh ones, because a cancelled Timer or TimerTask cannot be
 * scheduled again.
 */
package com.wbtech.ums.task;

import android.content.Context;

import com.wbtech.ums.HexinThreadPool;
import com.wbtech.ums.UploadHistoryLog;

import java.util.Timer;
import java.util.TimerTask;

public class UploadHistoryLogTaskManager {
	
	public Timer timer;
	public boolean isRuning = false;
	public Context context;
	public UploadHistoryLogTask uploadHistoryLogTask;
	
	public static UploadHistoryLogTaskManager uploadHistoryLogTaskManager;

	public static UploadHistoryLogTaskManager getIntance(){
		if(uploadHistoryLogTaskManager == null){
			uploadHistoryLogTaskManager = new UploadHistoryLogTaskManager();
		}
		return uploadHistoryLogTaskManager;
	}
	
	/**
	 * cancel task
	 */
	public synchronized void cancelTask(){
		if(uploadHistoryLogTask != null){
			uploadHistoryLogTask.cancel();
			uploadHistoryLogTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
		isRuning = false;
	}
	
	/**
	 * start upload task
	 * 
	 * @param context
	 * @param period  upload interval in seconds
	 */
	public synchronized void startTask(Context context,long period){
		this.context = context;
		period = period * 1000;
		if( isRuning ){
			// A restart goes through cancelTask, which sets both fields to null so the checks
			// below recreate them. For example, a period of 30 becomes 30000 ms and is used as
			// both the first delay and the repeat interval.
			cancelTask();
		}
		if(uploadHistoryLogTask == null){
			uploadHistoryLogTask = new UploadHistoryLogTask();
		}
		if(timer == null){
			timer = new Timer(true);
		}
		timer.schedule(uploadHistoryLogTask,period,period);
		isRuning = true;
	}
	
	public class UploadHistoryLogTask extends TimerTask {
	
		@Override
		public void run() {
			// No upload is queued until a context has been stored by startTask.
			if(context != null){
				HexinThreadPool.getThreadPool().execute( new UploadHistoryLog(context) );
			}
		}
		
	}
}
