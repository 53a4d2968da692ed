/*
 * A list view of titled entry groups for one stock. parseRuntimeParam takes the stock and, once,
 * builds a URL from initUrl and the stock code and requests it with a DefaultLoader. DefaultLoader
 * reads the response as a JSON array of nodes into a ResultList. handleResult, which casts its
 * input to that type, flattens each node into a title entry followed by its item entries in items,
 * which EntryAdapter shows. statusChanged mode 2 redraws the list, and a click on an item entry
 * dispatches a page request chosen by its list type. The stock name is posted to a title view
 * found in the parent layout.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CurveAttrs;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.ListEntry;
import unnamed.NewsArgs;
import unnamed.PageArgs;
import unnamed.PageLifecycle;
import unnamed.ParseResult;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.ResultList;
import unnamed.ResultNode;
import unnamed.ResultParser;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;
import com.evtanix.app.event.struct.EQBasicStockInfo;

public class F10List extends NewsBase implements AdapterView.OnItemClickListener,PageLifecycle
{
	private TextView titleView;
	protected int layoutMode;
	/**
	 * Set by init and cleared on the first load, so parseRuntimeParam requests only once.
	 */
	protected boolean initialized;
	/**
	 * EntryAdapter reads this list directly, so entries added by handleResult appear only after
	 * notifyDataSetChanged.
	 */
	public List items;
	protected EntryAdapter adapter;
	/**
	 * Read by the title update and by onItemClick, which both use mStockName.
	 */
	public EQBasicStockInfo pageInfo;
	protected DataProcessor loadingDialog;
	private Context context;
	private LinearLayout parentLayout;
	/**
	 * Created on the constructing thread; postUiUpdate posts the title text through it.
	 */
	private Handler handler = new Handler();
	
	public int OnNotifyProcess(String message)
	{
		return 0;
	}

	@Override
	public void onActivity()
	{

	}

	public F10List(Context context)
	{
		super(context);
	}
	
	public F10List(Context context,AttributeSet attr)
	{
		super(context,attr);
	}
	
    public F10List(Context ctx , AttributeSet attrs , int defStyle){
    	super(ctx, attrs, defStyle);
    }
	@Override
	public String getClassName()
	{
		return "F10List";
	}

	@Override
	public void statusChanged(int mode)
	{
		super.statusChanged(mode);
		// Only mode 2 redraws the adapter, after the superclass has handled the change.
		switch (mode)
		{
		case 2:
			refreshAdapter();
			break;
		default:
			break;
		}
	}

	@Override
	public void init(Context context, AttributeSet attr)
	{
		this.context = context;
		// The style is read only when both values are present; index 0 defaults to -1.
		if(context != null && attr != null)
		{
			TypedArray ta = context.obtainStyledAttributes(attr, CurveAttrs.F10_LIST);
			layoutMode = ta.getInt(0, -1);
			ta.recycle();
		}
		// getCount returns 0 while items is null, so the adapter can be set up before the list
		// exists.
		adapter = new EntryAdapter(this);
		items = new ArrayList();
		initialized=true;
		setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		setOnItemClickListener(this);
		setAdapter(adapter);
	}
	

	@Override
	public void handleResult(DataStruct result)
	{
		ResultList resultList=(ResultList)result;
		// Appends to items rather than replacing them. A node titled "A" with two items adds three
		// entries: one type 0 title and two type 1 rows.
		int listCount=resultList.getNodeCount();
		for(int i=0;i<listCount;i++)
		{
			ResultNode node=resultList.getNode(i);
			String title=node.getAttribute("title");
			ListEntry listEntry=new ListEntry(this);
			listEntry.setType(0);
			listEntry.setTitle(title);
			items.add(listEntry);
			for(int j=0;j<node.getItemCount();j++)
			{
				listEntry=new ListEntry(this);
				listEntry.setType(1);
				// Each attribute array must hold at least getItemCount entries, and a non-numeric
				// listtype throws NumberFormatException.
				listEntry.setListName(node.getAttributes("listname")[j]);
				listEntry.setListType(Integer.parseInt(node.getAttributes("listtype")[j]));
				listEntry.setUpTime(node.getAttributes("uptime")[j]);
				listEntry.setUrl(node.getAttributes("url")[j]);
				items.add(listEntry);
			}
		}
	}

	@Override
	public void lock()
	{

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam)
	{
		int info=runtimeParam.getType();
		// Types 1 and 21 both carry a EQBasicStockInfo.
		if(info == 1|| info == 21)
		{
			pageInfo=(EQBasicStockInfo) runtimeParam.getValue();
			if(titleView!=null)
			{
				// If the title view is not found yet, onPageFinishInflate posts the name once it
				// is.
				postUiUpdate();
			}
		}
		// Load only once initUrl, stock and initialization are all in place; initialized is
		// cleared first, so later calls do not reload.
		if ((this.initUrl != null) && (this.pageInfo != null) && (this.initialized))
	    {
	      String stockCode = StockCodeValidator.fillParam(this.initUrl, this.pageInfo.mStockCode);
	      this.initialized = false;
	      if (this.loadingDialog == null)
	        this.loadingDialog = new DefaultLoader();
	      request(stockCode, this.loadingDialog, R.string.waiting_dialog_notice);
	    }
	}

	@Override
	public void unlock()
	{

	}

	private void refreshAdapter()
	{
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRemove()
	{
		cancel();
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
	public void onPageFinishInflate()
	{
		// The parent must be a LinearLayout, or the cast throws; the title view is looked up in
		// the parent, not in this view.
		parentLayout=(LinearLayout) getParent();
		titleView=(TextView) parentLayout.findViewById(R.id.navi_title);
		if(pageInfo!=null)
		{
			postUiUpdate();
		}
	}
	
	private void postUiUpdate(){		
		handler.post(new Runnable(){
			
			public void run() {
				
				// pageInfo is read when the runnable runs, not when it is posted.
				titleView.setText(pageInfo.mStockName);
				
			}
		});
		

	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Ignores positions outside the adapter; type 0 title rows do nothing when clicked.
		if(position>=0&&adapter!=null&&adapter.getCount()>position)
		{
			ListEntry listEntry=adapter.getEntry(position);
			if(listEntry.getType()!=0)
			{
				if(listEntry.getListType()==1)
				{
					// List type 1 opens a page with a one-URL list at index 0 and the stock name
					// as title. It is sent as param type 24, the same type F10WebView accepts with
					// PageArgs. Any list type other than 0 or 1 does nothing.
					PageArgs pargs=new PageArgs();
					List list=new ArrayList();
					list.add(listEntry.getUrl());
					pargs.setIndex(0);
					pargs.setUrlList(list);
					pargs.setTitle(pageInfo.mStockName);
					pargs.setMultiPage(false);
					RequestPacket requestPacket =new RequestPacket(1,2058);
					requestPacket.setParam(new EQGotoParam(24,pargs));
					RequestSender.dispatch(requestPacket);
					
				}else if(listEntry.getListType()==0)
				{
					// List type 0 opens a news page carrying the entry's name, time and URL.
					NewsArgs news = new NewsArgs();
					news.setStockName(pageInfo.mStockName);
					news.setTitle(listEntry.getListName());
					news.setTime(listEntry.getUpTime());
					news.setUrl(listEntry.getUrl());
					RequestPacket requestPacket =new RequestPacket(1,2229);
					requestPacket.setParam(new EQGotoParam(32,news));
					RequestSender.dispatch(requestPacket);
				}
			}
			
		}
		
	}

	/**
	 * F10列表的adapter：标题行（type 0）显示节点标题，条目行显示名称和更新时间
	 */
	public static class EntryAdapter extends BaseAdapter
	{
		private final F10List list;

		public EntryAdapter(F10List list)
		{
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.items == null ? 0 : list.items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return getEntry(position);
		}

		public ListEntry getEntry(int position)
		{
			return (ListEntry) list.items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused only if it is a TextView. Item rows read "name  time", or
			// just the name when upTime is null.
			TextView row = convertView instanceof TextView ? (TextView) convertView
					: new TextView(list.getContext());
			ListEntry entry = getEntry(position);
			if (entry.getType() == 0)
			{
				row.setText(entry.getTitle());
			}
			else
			{
				String upTime = entry.getUpTime();
				row.setText(entry.getListName() + (upTime == null ? "" : "  " + upTime));
			}
			return row;
		}
	}

	/**
	 * F10列表应答的解析：应答是节点的JSON数组，每个节点按 ResultParser 的规则解析为 ResultNode
	 * （title 等普通字段为属性，条目数组中的各条目为记录行），合成 ResultList
	 */
	public static class DefaultLoader extends DataProcessor
	{
		@Override
		public DataStruct stuffNews(InputStream is)
		{
			return stuffNews(is, null, null);
		}

		@Override
		public DataStruct stuffNews(InputStream is, String cacheDir, String cacheFile)
		{
			if (is == null)
			{
				return null;
			}
			// Caching happens only when both the directory and the file name are given; reading
			// continues from the stream that call returns.
			if (cacheDir != null && cacheFile != null)
			{
				is = saveAndReturnInputStream(is, cacheDir, cacheFile);
			}
			String charset = getCharSet();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
				// The whole stream is read before parsing. An empty charset falls back to UTF-8;
				// the charset must not be null.
				JSONArray nodes = new JSONArray(out.toString(charset.length() == 0 ? "UTF-8" : charset));
				ResultList resultList = new ResultList();
				for (int i = 0; i < nodes.length(); i++)
				{
					// Array entries that are not objects are skipped.
					JSONObject node = nodes.optJSONObject(i);
					if (node == null)
					{
						continue;
					}
					// Each node is written back to UTF-8 JSON text for ResultParser, and results
					// that are not a ResultNode are dropped.
					ParseResult result = ResultParser.parseJson(new ByteArrayInputStream(node.toString().getBytes("UTF-8")), "UTF-8");
					if (result instanceof ResultNode)
					{
						resultList.addNode((ResultNode) result);
					}
				}
				return resultList;
			}
			catch (IOException e)
			{
				Logger2.printStackTrace(e);
			}
			catch (JSONException e)
			{
				Logger2.printStackTrace(e);
			}
			// A read or JSON error is logged and gives null, not a partial list.
			return null;
		}
	}
}
