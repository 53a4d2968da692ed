/*
 * A list screen of videos: onPageFinishInflate wires the back button, title, list view, adapter,
 * scroll listener and image manager, and parseRuntimeParam then takes an "id@@@title" value, shows
 * the title and starts a load thread. Tapping a row packs that row's id and title into the same
 * "@@@" form and sends it on as a goto request. The handler, scroll listener, load thread and
 * adapter are each constructed with this view, and the public static accessors at the end let code
 * outside the class read and write its private state. onPageFinishInflate has to run before
 * parseRuntimeParam, because parseRuntimeParam writes to mTitle.
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.VideoListHandler;
import unnamed.VideoListScrollListener;
import unnamed.VideoListLoadThread;
import unnamed.VideoListAdapter;
import unnamed.VideoItem;
import unnamed.PageLifecycle;
import unnamed.ImageManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

/**
 * 视频直播 视频列表界面
 */
public class LianXunVideoList extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		PageLifecycle {

	/**
	 * Raw list of items, created in onPageFinishInflate and reached from outside only through
	 * getItems.
	 */
	private ArrayList mList;
	private String mUrl = "http://www.video-portal.example/iPhone/video/list/@id@.html?start=0&count=10";
	private ImageManager mImageManager;
	private Button mBackButton;
	private TextView mTitle;
	private ProgressDialog mProgressDialog;
	private String mFetchedContent;
	/**
	 * Loading flag and page index are read and written only through the static accessors below.
	 */
	private boolean mLoading = false;
	private int mPageIndex = 0;

	private ListView mList_lv;
	private VideoListAdapter adapter;
	private String mTitle_ch = null;
	private String mLiveId = null;

	private Handler mHandler = new VideoListHandler(this);

	public LianXunVideoList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LianXunVideoList(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view are ignored.
		if (v == mBackButton) {
			RequestSender.dispatchBack(new BackEvent(1));
		}
	}

	/**
	 * UI所有的控件已经加载完成
	 * 
	 */
	public void onPageFinishInflate() {
		mBackButton = (Button) findViewById(R.id.btnBack);
		mBackButton.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.video_list_title);

		mList = new ArrayList();
		mImageManager = new ImageManager(getContext());
		// The adapter shares the same ImageManager that is started at the end of this method.
		adapter = new VideoListAdapter(this, mImageManager, null);
		mList_lv = (ListView) findViewById(R.id.video_list_lv);
		mList_lv.setOnItemClickListener(this);
		mList_lv.setOnScrollListener(new VideoListScrollListener(this));
		mList_lv.setAdapter(adapter);
		mImageManager.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id and title are joined with "@@@"; id "12" and title "News" give "12@@@News",
		// the layout parseRuntimeParam splits.
		VideoItem entry = (VideoItem) adapter.getItem(position);
		StringBuffer param = new StringBuffer(entry.id).append("@@@").append(
				entry.title);
		RequestPacket request = new RequestPacket(1, 2824);
		request.setParam(new EQGotoParam(18, param.toString()));
		RequestSender.dispatchPacket(request);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramObject) {
		if (paramObject != null
				&& paramObject.getType() == 18) {
			// Only a type-18 parameter is accepted; any other type, or null, leaves the screen
			// unchanged.
			String data = (String) paramObject.getValue();
			// The first part becomes the live id and the second the title, so "12@@@News" yields
			// "12" and "News".
			String s[] = data.split("@@@");
			mLiveId = s[0];
			mTitle_ch = s[1];
			mTitle.setText(mTitle_ch);
			loadData();
		}
	}

	private void loadData() {
		// Each call starts a new thread; nothing here waits for or stops one started earlier.
		VideoListLoadThread thread_request_url = new VideoListLoadThread(this);
		thread_request_url.start();
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	public int OnNotifyProcess(String json) {
		return 0;
	}

	/**
	 * Each static setter returns the value it has just stored.
	 */
	static public int setPageIndex(LianXunVideoList list, int i) {
		list.mPageIndex = i;
		return i;
	}

	static public ProgressDialog setProgressDialog(LianXunVideoList list,
			ProgressDialog progressDialog) {
		list.mProgressDialog = progressDialog;
		return progressDialog;
	}

	static public String setFetchedContent(LianXunVideoList list, String s) {
		list.mFetchedContent = s;
		return s;
	}

	static public ArrayList getItems(LianXunVideoList list) {
		return list.mList;
	}

	static public boolean setLoading(LianXunVideoList list, boolean loading) {
		list.mLoading = loading;
		return loading;
	}

	static public VideoListAdapter getAdapter(LianXunVideoList list) {
		return list.adapter;
	}

	static public ProgressDialog getProgressDialog(LianXunVideoList list) {
		return list.mProgressDialog;
	}

	static public ListView getListView(LianXunVideoList list) {
		return list.mList_lv;
	}

	static public boolean isLoading(LianXunVideoList list) {
		return list.mLoading;
	}

	static public void refreshList(LianXunVideoList list) {
		list.loadData();
	}

	static public Handler getHandler(LianXunVideoList list) {
		return list.mHandler;
	}

	static public String getVideoId(LianXunVideoList list) {
		return list.mLiveId;
	}

	static public int getPageIndex(LianXunVideoList list) {
		return list.mPageIndex;
	}

	static public String getFetchedContent(LianXunVideoList list) {
		return list.mFetchedContent;
	}
}
