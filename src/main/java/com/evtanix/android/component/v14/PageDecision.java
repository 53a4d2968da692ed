/*
 * Shows a grouped list of decision entries read from JSON and opens another frame when a row is
 * tapped. After inflation, init attaches EntityAdapter to the list and starts DataLoadTask on the
 * thread pool. That task picks the network, the cache file or the bundled asset according to the
 * stored last-request time, then posts the parsed list into mModelList on mHandler's thread;
 * parseJsonString posts group-start positions into mGroupIndexMap the same way. getView queues
 * each position's row in mRequestIconQueue and sends message 2, whose IconLoadTask fills the
 * item's icon and sends message 1 to redraw. onItemClick turns the tapped item's goto, techid or
 * url fields into an EQGotoFrameAction.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.R;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.LookedStockInfo;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;

/**
 * 决策界面数据选取控制
 * 
 */
public class PageDecision extends LinearLayout implements
		AdapterView.OnItemClickListener, Component {

	public static final String TAG = "PageDecision";

	/**
	 * Key of each element of the "data" array holding its group name; every other MODEL_KEY_*
	 * except "items" and "data" is read from the entries inside "items".
	 */
	public static final String MODEL_KEY_FATHERNAME = "name";

	public static final String MODEL_KEY_TITLE = "title";

	public static final String MODEL_KEY_SUMMARY = "summary";

	public static final String MODEL_KEY_IMAGEURL = "imageurl";

	public static final String MODEL_KEY_URL = "url";

	public static final String MODEL_KEY_DATA = "data";

	public static final String MODEL_KEY_ITEMS = "items";

	public static final String MODEL_KEY_TECHID = "techid";

	public static final String MODEL_KEY_CODE = "code";

	public static final String MODEL_KEY_GOTO = "goto";

	public static final int REQUEST_TIME_OUT = 10000;

	/**
	 * Sub-folder of the app cache dir holding the JSON file; PageDecisionRow builds the same
	 * folder for icon files.
	 */
	public static String CACHEDIR = "decision";

	public static String FILE_NAME = "decision_json";

	/**
	 * Assets folder holding the fallback JSON under FILE_NAME and any bundled icons, looked up by
	 * their URL file name.
	 */
	public static String ASSETS_DECISION_DIR = "decision_default";

	/**
	 * SharedPreferences file and key holding the millis of the last request whose JSON parsed to a
	 * non-empty list.
	 */
	public static String SP_NAME = "pagedecision_lastrequesttime";

	public static String SP_REQUESTTIME_KEY = "lastrequesttime";

	/**
	 * Null until init; afterwards only replaced as a whole on mHandler's thread, and read by the
	 * adapter, onItemClick and each row.
	 */
	public ArrayList<DecisionItem> mModelList = null;// 原始数据集合

	/**
	 * Maps a flat list position, as a decimal string, to the group name shown above it; groups A
	 * with two items and B with one give {"0":"A","2":"B"}.
	 */
	public HashMap<String, String> mGroupIndexMap = new HashMap<String, String>();

	public String mCachePath = null;// 缓存路径

	public Context mContext = null;

	public LayoutInflater mLayoutInflater = null;

	public String mRequestUrl = null;

	public ListView mContent = null;

	public EntityAdapter mAdapter = null;

	public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd ");

	/**
	 * Message 1 redraws the list after an icon arrives. Message 2 starts an icon load on the
	 * thread pool for the row queued under the given position. Messages run on the thread that
	 * created this view.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mAdapter.notifyDataSetChanged();
				break;
			case 2:
				// The key is built the same way as getView's put, so the row found is the one
				// queued for that position.
				ThreadPoolManager.getInstance().execute(
						new IconLoadTask(mRequestIconQueue.get("" + msg.getData().getInt("position")), 
								msg.getData().getInt("width"), msg.getData().getInt("height"))) ;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Position string to the first row inflated there; getView adds a key only when it is absent,
	 * and the shown code never removes keys, so each position starts one icon load.
	 */
	public HashMap<String, PageDecisionRow> mRequestIconQueue = new HashMap<String, PageDecisionRow>();

	public PageDecision(Context context) {
		super(context);
	}

	public PageDecision(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from onFinishInflate so findViewById can reach the inflated ListView; mAdapter must
	 * exist before any handler message runs.
	 */
	private void init() {
		mContext = getContext();
		mLayoutInflater = LayoutInflater.from(mContext);

		// The path ends in a separator; readers and writers append another separator and
		// FILE_NAME.
		mCachePath = mContext.getCacheDir() + File.separator + PageDecision.CACHEDIR + File.separator;

		mModelList = new ArrayList<DecisionItem>();

		mAdapter = new EntityAdapter();

		mContent = (ListView) findViewById(R.id.content);
		mContent.setAdapter(mAdapter);
		mContent.setOnItemClickListener(this);

		mRequestUrl = mContext.getResources().getString(com.evtanix.plat.android.R.string.jc_request_url);

		// The load runs off the UI thread; its result comes back only through mHandler.
		ThreadPoolManager.getInstance().execute(new DataLoadTask(mRequestUrl));
	}

	/**
	 * 判断时间是否是当天的
	 * 
	 * @param currentTime
	 * @return
	 */
	private boolean isToday(long currentTime) {
		boolean ret = false;
		Date date = new Date();
		String stringDate = mDateFormat1.format(date);
		String startTime = stringDate + " 00:00:00";
		String endTime = stringDate + " 23:59:59";
		try {
			long start = mDateFormat.parse(startTime).getTime();
			long end = mDateFormat.parse(endTime).getTime();
			if (currentTime > start && currentTime < end) {
				ret = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 从JSON字符串中解析数据
	 * 
	 * @param jsonString
	 * @return
	 */
	private ArrayList<DecisionItem> parseJsonString(String jsonString) {
		// Items of all groups go into one flat list; the group names go to a local map first
		// because this runs on the pool thread.
		ArrayList<DecisionItem> list = new ArrayList<DecisionItem>();
		final HashMap<String, String> groupIndexMap = new HashMap<String, String>();
		try {
			// A null string becomes "", which JSONObject rejects, so null input yields an empty
			// list.
			if (jsonString == null) {
				jsonString = "";
			}
			AppLogger.debug(TAG,"parseString##" + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray array = jsonObject.getJSONArray(MODEL_KEY_DATA);
			// An empty "data" array returns null, skipping the group-map post below.
			if (array.length() <= 0) {
				AppLogger.debug(TAG,"wrong json string ##");
				return null;
			}
			int groupIndex = 0;
			// Starting value that differs from any real name, so the first item always records
			// position 0.
			String groupName = "abc#";// 用于区分组的标识
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				String fatherName = jo.getString(MODEL_KEY_FATHERNAME);
				JSONArray array2 = jo.getJSONArray(MODEL_KEY_ITEMS);
				// The group check sits inside this loop, so a group with no items records no
				// position, and two adjacent groups with the same name share one header.
				for (int j = 0; j < array2.length(); j++) {
					DecisionItem decisionItem = new DecisionItem();
					decisionItem.setGroupName(fatherName);
					if (!groupName.equals(fatherName)) {
						groupIndexMap.put("" + groupIndex, fatherName);// 将每组的第一个位置记录下来
						groupName = fatherName == null ? "abc#" : fatherName;
					}
					// Counts items across all groups, giving the flat list position of the next
					// item.
					groupIndex++;

					JSONObject jsonItem = array2.getJSONObject(j);
					// getString throws on a missing key, which ends parsing and returns only the
					// items added so far.
					decisionItem.setTitle(jsonItem.getString(MODEL_KEY_TITLE));
					decisionItem.setSummary(jsonItem
							.getString(MODEL_KEY_SUMMARY));
					decisionItem.setImageUrl(jsonItem
							.getString(MODEL_KEY_IMAGEURL));
					decisionItem.setUrl(jsonItem.getString(MODEL_KEY_URL));
					decisionItem.setGotoTarget(jsonItem
							.getString(MODEL_KEY_GOTO));
					decisionItem.setTechId(jsonItem
							.getString(MODEL_KEY_TECHID));
					list.add(decisionItem);
				}
			}
		} catch (JSONException e) {
			AppLogger.error(TAG,"parse error##", e);
		}
		// mGroupIndexMap is only written on mHandler's thread; putAll keeps entries from earlier
		// parses.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mGroupIndexMap.putAll(groupIndexMap);
			}
		});
		return list;
	}

	/**
	 * 将JSON请求结果写入缓存
	 * 
	 * @param jsonString
	 */
	private void writeJsonStringToCache(String jsonString) {
		File file = new File(mCachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 创建文件
		File cahceFile = new File(mCachePath + File.separator + FILE_NAME);
		try {
			FileOutputStream fos = new FileOutputStream(cahceFile);
			fos.write(jsonString.getBytes("utf-8"));
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int OnNotifyProcess(String value) {
		return 0;
	}

	@Override
	public void onFinishInflate() {
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		DecisionItem item = mModelList.get(position);
		EQGotoFrameAction action = null;
		if (null != item.getGotoTarget() && !"".equals(item.getGotoTarget())) {// goto要跳转的界面
			int GoTarget = Integer.parseInt(item.getGotoTarget());
			action = new EQGotoFrameAction(1, GoTarget);
			if (null != item.getTechId() && !"".equals(item.getTechId())) {// techid，判断是否需要跳转到分时
				int tarctId = Integer.parseInt(item.getTechId());
				// Takes the most recently viewed stock; with no viewing history a fixed stock is
				// used instead.
				LookedStockInfo stockInfo = TechStockLookup.getStockInfo(tarctId);
				LookedStockInfo info = stockInfo ;
				if (info == null) {
					info = new LookedStockInfo("300033", "示例股票", "17", 1);
				}
				EQTechStockInfo techStockInfo = null;
				EQGotoParam param = null;
				if(info != null){
					techStockInfo = HexinUtils.createTechStockInfo(info,tarctId) ;
					param = new EQGotoParam(
							21, techStockInfo);// 目标窗体，股票信息
				}
				action.setParam(param);
			}
		} else {// url需要请求的URL
			if (null != item.getUrl() && !"".equals(item.getUrl())) {
				String targetUrl = null;
				action = new EQGotoFrameAction(1,
						2797);
				targetUrl = item.getUrl();
				// Placeholders are filled only when user info exists: "a?u=[userid]&p=[platform]"
				// with user id "42" becomes "a?u=42&p=gphone"; with no user the URL goes out
				// unchanged.
				UserInfo user = MiddlewareProxy.getUserInfo();
				if (user != null) {
					if (targetUrl.contains("[account]")
							&& null != user.getUserName()) {
						targetUrl = targetUrl.replace("[account]",user.getUserName());
					}
					if (targetUrl.contains("[userid]")
							&& null != user.getUserId()) {
						targetUrl = targetUrl.replace("[userid]",user.getUserId());
					}
					if (targetUrl.contains("[platform]")) {
						targetUrl = targetUrl.replace("[platform]", "gphone");
					}
				}
				// The filled URL goes into a copy of the item, so the item keeps its placeholders.
				DecisionItem target = new DecisionItem();
				target.setIcon(item.getIcon());
				target.setGotoTarget(item.getGotoTarget());
				target.setTitle(item.getTitle());
				target.setTechId(item.getTechId());
				target.setGroupName(item.getGroupName());
				target.setSummary(item.getSummary());
				target.setImageUrl(item.getImageUrl());
				target.setUrl(targetUrl);
				action.setParam(new RuntimeParam(19,target));
			}
		}
		if (null != action) {
			MiddlewareProxy.executorAction(action);
		}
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
	public void onPageFinishInflate(HXUIController controller) {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void unlock() {
	}

	/**
	 * Every getView call inflates a new row, and convertView is not reused.
	 */
	public class EntityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mModelList == null ? 0 : mModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return mModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			PageDecisionRow row = (PageDecisionRow) mLayoutInflater.inflate(com.evtanix.plat.android.R.layout.component_juece_item, null);
			DecisionItem item = mModelList.get(position);
			TextView name = (TextView) row.findViewById(com.evtanix.plat.android.R.id.father_name);
			TextView title = (TextView) row.findViewById(R.id.title);
			TextView summary = (TextView) row.findViewById(com.evtanix.plat.android.R.id.summary);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			title.setText(item.getTitle());
			summary.setText(item.getSummary());
			
			// Positions absent from mGroupIndexMap leave the header at the layout's own
			// visibility.
			if (mGroupIndexMap.containsKey("" + position)) {
				if ("".equals(mGroupIndexMap.get("" + position))|| null == mGroupIndexMap.get("" + position)) {
					name.setVisibility(View.GONE);
				} else {
					name.setVisibility(View.VISIBLE);
					name.setText(mGroupIndexMap.get("" + position));
				}
			}
			
			// Shows an icon only if a load already stored it on the item; otherwise the layout's
			// default image stays.
			if (null != item.getIcon()) {
				icon.setImageBitmap(item.getIcon());
			}

			row.setModel(item);
			row.setModelList(mModelList);
			// The icon view's size is read here, before the new row is laid out, so it may be 0.
			if (!mRequestIconQueue.containsKey("" + position)) {// 将位置当作一个key，放到映射表中，用于之后的回调填充数据用
				mRequestIconQueue.put("" + position, row);
				Message message = mHandler.obtainMessage();
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				bundle.putInt("width", icon.getWidth());
				bundle.putInt("height", icon.getHeight());
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
			row.setTag(String.valueOf(position));
			return row;
		}
	}

    /**
     * Runs on the pool thread; the row writes the icon onto its item, and message 1 makes getView
     * inflate fresh rows that display it.
     */
    public class IconLoadTask implements Runnable{
        
    	public PageDecisionRow row = null;
    	
    	public int iconWidth;
    	
    	public int iconHeight ;

        public IconLoadTask(PageDecisionRow row , int iconWidthTemp , int iconHeightTemp) {
            this.row = row;
            this.iconWidth = iconWidthTemp ;
            this.iconHeight = iconHeightTemp ;
        }

        @Override
        public void run() {
        	if(row == null){
        		AppLogger.debug(TAG,"run is null");
        	}
            // Message 1 is sent even when no icon was found, which just redraws the list.
            row.requestIcon(iconWidth ,iconHeight);
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Plain holder; the icon is set later from the pool thread, and equality is object identity,
     * which PageDecisionRow's indexOf relies on.
     */
    public class DecisionItem{
    	
    	public Bitmap icon;
        
        public String gotoTarget;
        
        public String title;
        
        public String techId;
        
        public String url;
        
        public String groupName;
        
        public String summary;
        
        public String imageUrl;

        public void setIcon(Bitmap iconTemp) {
            this.icon = iconTemp;
        }
        
        public String getGotoTarget() {
            return gotoTarget;
        }

		public Bitmap getIcon() {
            return icon;
        }

		public void setSummary(String summary) {
            this.summary = summary;
        }

		public void setTechId(String techId) {
            this.techId = techId;
        }

        public String getTechId() {
            return techId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGotoTarget(String GotoTarget) {
            this.gotoTarget = GotoTarget;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSummary() {
            return summary;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
    
    /**
     * 数据加载线程
     *
     */
	public class DataLoadTask implements Runnable {
		public String requestUrl = null;

		public DataLoadTask(String url) {
			this.requestUrl = url;
		}

		/**
		 * Sizes the buffer from available() and reads once; an IOException leaves "", which parses
		 * to an empty list.
		 */
		private ArrayList<DecisionItem> loadFromAssets() {
			String result = "";
			try {
				InputStream is = mContext.getAssets().open(
						ASSETS_DECISION_DIR + File.separator + FILE_NAME);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				result = new String(buffer, "utf-8");
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return parseJsonString(result);
		}

		/**
		 * Returns null when no cache file exists, and creates the cache folder as a side effect.
		 */
		private ArrayList<DecisionItem> loadFromCache() {
			File file = new File(mCachePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File cacheFile = new File(mCachePath + File.separator + FILE_NAME);
			if (!cacheFile.exists()) {
				return null;
			}
			String result = "";
			try {
				
				InputStream is = new FileInputStream(cacheFile);
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				result = new String(buffer, "utf-8");
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return parseJsonString(result);
		}

		private String requestJson() {
			// Removes every whitespace character in the URL, including inner ones, before the
			// request.
			String url = requestUrl.trim().replaceAll("\\s+", "");
			String result = HexinUtils.requestJsonString(url);
			return result;
		}
		@Override
		public void run() {
			// A missing stored time is read as 0, which forces a network request, as does any time
			// outside today.
			long lastRequestTime = SharedPrefUtils.getLong(mContext,PageDecision.SP_NAME, PageDecision.SP_REQUESTTIME_KEY);
			ArrayList<DecisionItem> list = null;
			if (0 == lastRequestTime || !isToday(lastRequestTime)) {// 上次时间不存在或不是当天的,直接请求json
				String jsonString = requestJson();
				AppLogger.debug(TAG,"jsonString##" + jsonString);
				//成功请求json后再写入缓存
				if(null != jsonString && !"".equals(jsonString)){
					writeJsonStringToCache(jsonString);
				}
				// The list is built on this pool thread and handed to mModelList on the UI thread.
				list = parseJsonString(jsonString);
				//解析成功后再在sp中写入值
				if(null != list && list.size() > 0){
					SharedPrefUtils.saveLong(mContext, PageDecision.SP_NAME, PageDecision.SP_REQUESTTIME_KEY, System.currentTimeMillis());
				} else {
					// When the network or parse yields nothing, the previous cache is used even
					// though it is stale.
					list = loadFromCache();
				}
				
			} else {// 上次时间是当天的，读取缓存中的数据
				list = loadFromCache();
			}
			//上述处理之后如果list都还是空的话就加载本地assets里面的数据
			if(null == list || list.size() <= 0){
				list = loadFromAssets();
			}
			// Any non-null list, even an empty one, replaces mModelList.
			if(null != list && list.size() >= 0){
				final ArrayList<DecisionItem> result = list;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Rows already built keep the old list reference until the adapter
						// rebuilds them.
						mModelList = result;
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	/**
	 * 技术页要打开的股票：取最近查看过的股票，没有查看记录时为null
	 */
	public static class TechStockLookup {

		public static LookedStockInfo getStockInfo(int techId) {
			unnamed.RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
			// A missing manager and an empty history both return null.
			java.util.ArrayList<LookedStockInfo> list = manager == null ? null : manager.getLookedStockInfoList();
			if (list == null || list.isEmpty()) {
				return null;
			}
			// 最新查看的股票在表尾
			return list.get(list.size() - 1);
		}
	}
}
