/*
 * A RelativeLayout that fetches tag strings. request() asks DataManager for a request string and
 * sends it asynchronously under an id registered for this view. receive() parses the reply through
 * DataManager and posts a TagUpdateTask to apply the tags. Two static arrays of eight view ids
 * name the tag slots, and the getters return those same arrays rather than copies.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.DataManager;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TagUpdateTask;

public class MyTradeCaptialShouyilv extends RelativeLayout implements PageLifecycle,DataReceiver{

	private static final int[] userzbTagIds = {R.id.userzb_tag1,
		R.id.userzb_tag2,
		R.id.userzb_tag3,
		R.id.userzb_tag4,
		R.id.userzb_tag5,
		R.id.userzb_tag6,
		R.id.userzb_tag7,
		R.id.userzb_tag8};
	private static final int[] sylTagIds = {
		R.id.syl_tag1,
		R.id.syl_tag2,
		R.id.syl_tag3,
		R.id.syl_tag4,
		R.id.syl_tag5,
		R.id.syl_tag6,
		R.id.syl_tag7,
		R.id.syl_tag8};
	
	
	public MyTradeCaptialShouyilv(Context context) {
		super(context);
	}
	
	public MyTradeCaptialShouyilv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyTradeCaptialShouyilv(Context context, AttributeSet attrs,
			int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Nothing is sent when buildTagRequest returns null. A RequestException is printed and any
	 * other exception is dropped, so a failed request leaves the current tags unchanged.
	 */
	public void request() {
		try {
			String param = DataManager.getInstance().buildTagRequest();
			if(param != null)
				RequestSender.sendAsync(2254, 1310, InstanceRegistry.register(this), param);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		catch(Exception e){
		}
	}
	private void updateTags(String[] tags){
		// post queues the TagUpdateTask on the view's message queue, so it runs on the UI thread
		// whichever thread delivers the reply.
		this.post(new TagUpdateTask(this, tags));
	}
	
	public static int[] getUserzbTagIds(){
		return userzbTagIds;
	}
	public static int[] getSylTagIds(){
		return sylTagIds;
	}
	
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// A null result from parseTags leaves the shown tags as they are.
		String[] tags = DataManager.getInstance().parseTags(packet);
		if(tags != null){
			updateTags(tags);
		}
	}
}
