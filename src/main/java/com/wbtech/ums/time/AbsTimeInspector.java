/*
 * Base for a chain of time checks. Each subclass's next fills in or checks a TimeModel, which the
 * one-argument constructor creates and the two-argument constructor receives from the step before.
 */
package com.wbtech.ums.time;

import android.content.Context;

/**
 * 
 * 本地时间更正器， 具体方法可以按情况复写
 * 
 */
public abstract class AbsTimeInspector {

	public TimeModel timeModel = null;
	public Context context = null;
	
	public AbsTimeInspector(Context context){
		timeModel = new TimeModel();
		this.context = context;
	}
	
	public AbsTimeInspector(Context context,TimeModel model){
		this.timeModel = model;
		this.context = context;
	}
	
	public abstract TimeModel next();
}
