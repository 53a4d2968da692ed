/*
 * Fetches today's list of new shares over HTTP on a pool thread and shows their name, subscription
 * code, subscription date and issue price in a list. onPageFinishInflate creates the adapter and
 * handler before starting the request, so the background thread can hand its parsed result to
 * NewStockHandler. The handler then installs the result into the ListView on the thread that
 * created it. The parsed rows are shared through the jsonList field, which both parseJson and the
 * handler read.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewStockParser;
import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;

/**
 * 
 * 新股一览
 *
 */
public class NewStockPrePublic extends LinearLayout implements Component
{
	
	public static final int UPDATE_NEWSTOCK_LIST = 0;
	
	/**
	 * Keys looked up in each parsed row map; a key that a row lacks makes the matching text view
	 * show null text.
	 */
	public static final String STOCKNAME_KEY = "STOCKNAME"; //股票名称
	public static final String SGCODE_KEY = "SGCODE";  // 申购代码
	public static final String STOCKDATE_KEY = "SGDATE"; // 新股申购日期
	public static final String STOCKPRICE_KEY = "FXJG"; // 新股发行价格
	
	public ListView newStockLv; //显示LIST
	public CustomAdapter mAdapter; // newStockLv 的 adapter
	
	public NewStockPrePublic(Context context)
	{
		super(context);
	}
	
	public NewStockPrePublic(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}
	
	
	@Override
	public void onForeground()
	{
		
	}
	
	@Override
	public void onBackground()
	{
	
	}
	
	@Override
	public void onRemove()
	{
		
	}
	
	@Override
	public int OnNotifyProcess(String msg)
	{
		return 0;
	}
	
	
	@Override
	public void lock()
	{
		
	}
	
	
	@Override
	public void unlock()
	{
		
	}
	
	@Override
	public void onActivity()
	{
		
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam p)
	{
		
	}
	
	@Override
	public void onPageFinishInflate(HXUIController ctl)
	{
		newStockLv = (ListView) findViewById(R.id.newstock_lv);
		mAdapter = new CustomAdapter();
		// mHandler must be set before doHttpRequest starts, because parseJson only posts a result
		// when mHandler is non-null.
		mHandler = new NewStockHandler();
		doHttpRequest();
	}
	
	public NewStockHandler mHandler;
	public List<Map<String, String>> jsonList;
	
	public void doHttpRequest()
	{
		//执行http请求
		ThreadPoolManager.getExecutor().execute(new Runnable()
		{
			
			@Override
			public void run()
			{
				// The URL comes from a string resource, with all=yes and today's date as
				// yyyy-MM-dd appended. An empty response skips parsing, so no message is posted
				// and the list stays empty.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowDate = sdf.format(new Date());
				String url = getResources().getString(R.string.today_newstock_url)
						+ "&all=yes&date=" + nowDate;
				String tempString = HexinUtils.requestJsonString(url);
				if (!TextUtils.isEmpty(tempString))
				{
					parseJson(tempString);
				}
			}
		});
	}
	
	public void parseJson(String json)
	{
		try
		{
			// Only the "data" field is parsed into row maps. On JSONException, jsonList keeps its
			// previous value, which is null on the first load.
			JSONObject jb = new JSONObject(json);
			String data = jb.optString("data");
			jsonList = NewStockParser.parseListOfStringMaps(data);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		if (mHandler != null)
		{
			// When the list is null or empty, what keeps its default of 0, which equals
			// UPDATE_NEWSTOCK_LIST. The handler therefore tells the two cases apart only by obj
			// being null.
			Message msg = Message.obtain();
			if (jsonList != null && jsonList.size() != 0)
			{
				msg.what = UPDATE_NEWSTOCK_LIST;
				msg.obj = jsonList;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	public class NewStockHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_NEWSTOCK_LIST:
				if (msg.obj != null)
				{
					// The adapter gets the jsonList field rather than msg.obj; both point to the
					// same list when this branch runs.
					mAdapter.setData(jsonList);
					newStockLv.setAdapter(mAdapter);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public class CustomAdapter extends BaseAdapter
	{
		
		public List<Map<String, String>> mList;
		
		public void setData(List<Map<String, String>> list)
		{
			mList = list;
		}
		
		@Override
		public int getCount()
		{
			return mList == null ? 0 : mList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mList == null ? null : mList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return (mList == null ? null : Integer.valueOf(position)).intValue();
		}
		
		
		public PrePublicViewHolder vh;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// The item layout is inflated without a parent. The holder is stored as the view's
				// tag and reused when Android passes the view back as convertView.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.newstock_pre_public_item, null);
				vh = new PrePublicViewHolder();
				vh.stockNameView = (TextView) convertView.findViewById(R.id.newstock_name);
				vh.stockCodeView = (TextView) convertView.findViewById(R.id.newstock_code);
				vh.stockDateView = (TextView) convertView.findViewById(R.id.newstock_date);
				vh.stockPriceView = (TextView) convertView.findViewById(R.id.newstock_price);
				convertView.setTag(vh);
			} else {
				vh = (PrePublicViewHolder) convertView.getTag();
			}
			
			setDatatoView(position, vh);
			
			return convertView;
		}
		
		public void setDatatoView( int position, PrePublicViewHolder vh) {
			// Each of the four fields is read from the row map at this position by its key
			// constant.
			vh.stockNameView.setText(mList.get(position).get(STOCKNAME_KEY));
			vh.stockCodeView.setText(mList.get(position).get(SGCODE_KEY));
			vh.stockDateView.setText(mList.get(position).get(STOCKDATE_KEY));
			vh.stockPriceView.setText(mList.get(position).get(STOCKPRICE_KEY));
		}
		
	}
	
	public class PrePublicViewHolder {
		public TextView stockNameView; //股票名称
		public TextView stockCodeView; //股票代码
		public TextView stockDateView; //股票申购日期
		public TextView stockPriceView; //股票发行价格
	}
	
}
