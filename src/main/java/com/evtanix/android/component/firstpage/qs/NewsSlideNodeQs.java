/*
 * Shows a rotating strip of up to three news headlines on the first page. requestWeb downloads an
 * XML feed from the node entity's url and parses each item element into a NewsItem with
 * parseItems. It hands the list to the callback, which in turn reaches onContentUpdate.
 * onContentUpdate keeps the first three items in mItems and copies their titles and times into
 * ViewFlipperAdapter, or shows a single no-data row. Tapping a row looks up the same index in
 * mItems and opens that item's url in a web page frame. Tapping the arrow area jumps to a fixed
 * frame.
 */
package com.evtanix.android.component.firstpage.qs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewFlipper;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.cache.CacheMode;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.FirstpageNodeEntity;
import unnamed.Logger2;
import unnamed.NewsJumpInfo;
import unnamed.NodeDataCallback;
import unnamed.RuntimeParam;

/**
 * 快讯滚动条。
 */

public class NewsSlideNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener,
		TextViewFlipper.ItemClickListener {
    /**
     * 固定的显示的快讯条数。
     */
    public static final int FIXED_COUNT = 3;
    /**
     * Element names that parseItems matches in the feed; only tags inside an open item element are
     * read.
     */
    public static final String KEY_TIME = "ctime";
    public static final String KEY_SEQ = "seq";
    public static final String KEY_NAME = "title";
    public static final String KEY_ITEM = "item";
    public static final String KEY_NEWSURL = "url";
    public static final String TAG = NewsSlideNodeQs.class.getSimpleName();
	/**
	 * Resolved once, from application resources, when the class is loaded; NO_NEWS_ARRAY_STR wraps
	 * it as the one-row adapter data used when there are no items.
	 */
	public static final String NO_DATA_STR = HexinApplication.getHxApplication().getResources()
	        .getString(R.string.firstpage_node_news_slide_no_data_text);
	public static final String[] NO_NEWS_ARRAY_STR = {NO_DATA_STR};
    
    public ImageView leftIconIv;
    public TextViewFlipper mTextViewFlipper;
    public LinearLayout rightArrowLl;// 向右箭头及背景
    public ViewFlipperAdapter flipperAdapter;

    /**
     * Row i of the flipper comes from mItems.get(i), so onItemClick can map a tapped position
     * straight back to its item; null means the no-data row is showing.
     */
    public ArrayList<NewsItem> mItems = null;//当前展示的快讯条
    
	public NewsSlideNodeQs(Context context) {
		super(context);
	}

	public NewsSlideNodeQs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 初始化主题样式
	public void initTheme() {
		// Colors are read from ThemeManager on every call, so calling this again after a theme
		// switch repaints the divider, the card background and the outer background.
		this.findViewById(R.id.divider).setBackgroundColor(
		        ThemeManager.getColor(getContext(), R.color.new_firstpage_node_line));
		this.findViewById(R.id.layout_bg).setBackgroundColor(
		        ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
		
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}
	
	// 初始化关联变量
	public void initViews() {
		leftIconIv = (ImageView) findViewById(R.id.iv_title_icon);
		mTextViewFlipper = (TextViewFlipper) findViewById(R.id.text_flipper);
		rightArrowLl = (LinearLayout) findViewById(R.id.arrow_area);
		rightArrowLl.setOnClickListener(this);
		mTextViewFlipper.setOnItemClickListener(this);
		
		// The adapter is created here, and the other methods null-check it before use.
		flipperAdapter = new ViewFlipperAdapter();
		mTextViewFlipper.setAdapter(flipperAdapter);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initTheme();
	}

	@Override
    public void notifyThemeChanged() {
	    changeBackgournd();
    }
	
	private void changeBackgournd() {
		// Repaints the container first, then lets the adapter refresh its own rows.
		initTheme();
		if (flipperAdapter != null) {
			flipperAdapter.notifyThemeChanged();
		}
	}
	
	@Override
	public void onBackground() {
	    super.onBackground();
	    // Stops the automatic flipping while the node is in the background.
	    if (mTextViewFlipper.isFlipping()) {
	    	mTextViewFlipper.stopFlipping();
	    }
	}

	@Override
	public void onClick(View view) {
		if (view == rightArrowLl) {
			// The arrow area opens a fixed frame and tab; the ids are passed through as they are.
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2713);
			gotoFrameAction.setTabIndex(4);
			MiddlewareProxy.executorAction(gotoFrameAction);
		}
	}
	
	// 更新ui，此处的数据已经解析了xml
	@Override
	public void onContentUpdate(Object obj) {
		// A null result from parseItems fails this check, so a failed download or parse leaves the
		// current rows unchanged.
		if(!(obj instanceof ArrayList)) {
			return;
		}
		ArrayList<?> listTemp = (ArrayList<?>) obj;
		// Worked cases: 0 items show the no-data row, 2 items are shown as they are, and 5 items
		// keep only indices 0 to 2.
		if(listTemp.size() == 0) {
			mItems = null;//没有数据
		} else if (listTemp.size() < FIXED_COUNT) {//数据总数小于最大显示的，全部显示
			mItems = (ArrayList<NewsItem>) listTemp;
		} else {//数据总数大于最大显示条数,取前3条
			mItems = new ArrayList<NewsItem>(FIXED_COUNT);
			for(int i = 0; i < FIXED_COUNT; i++) {
				// Entries that are not NewsItem are skipped, so this branch can end with fewer
				// than three items.
				if(listTemp.get(i) instanceof NewsItem) {
					mItems.add((NewsItem) listTemp.get(i));
				}
			}
		} 
		// 显示快讯条
		if (mItems == null) {//没有数据，则显示“暂无数据”
			if (flipperAdapter != null) {
				flipperAdapter.setSlideStrs(NO_NEWS_ARRAY_STR);
				flipperAdapter.setTimeViewVisibility(View.GONE);
				flipperAdapter.notifyDataSetChanged();
			}
		} else if (flipperAdapter != null && mItems.size() > 0) {//刷新数据
			int count = mItems.size();
			// Titles and times are parallel arrays, and index i in both refers to mItems.get(i).
			String[] valueStrs = new String[count];// 表示每条快讯的标题
			String[] valueTimes = new String[count];// 表示每条快讯的时间标题

			// 将数据取出
			for(int i = 0; i < count; i++) {
				valueStrs[i] = mItems.get(i).title;
				valueTimes[i] = mItems.get(i).time;
			}

			flipperAdapter.setSlideStrs(valueStrs);
			flipperAdapter.setSlideTimeStrs(valueTimes);
			flipperAdapter.setTimeViewVisibility(View.VISIBLE);
			flipperAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setEnity(FirstpageNodeEntity mNodeDetailParams) {
		super.setEnity(mNodeDetailParams);
		if (mNodeDetailParams == null) {
			return;
		}
		// With no icon url the view is set to INVISIBLE, not GONE, so the title area keeps its
		// layout space.
		if (!TextUtils.isEmpty(mNodeDetailParams.iconUrl)) {
			Glide.with(getContext()).load(mNodeDetailParams.iconUrl).into(leftIconIv);
			leftIconIv.setVisibility(View.VISIBLE);
		} else {
			leftIconIv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void requestCache(FirstpageNodeEntity entity, NodeDataCallback notifyCallback) {
		// Only logs the entity; no cached data is delivered to the callback.
		Logger2.log(TAG, "requestCache(): " + entity.toString());
		
	}

	@Override
	public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback notifyCallback) {
		if (entity == null) {
			return;
		}
		String urlStr = entity.url;
		if (urlStr == null) {
			return;
		}
		// The request waits for the whole response, and it returns null on any failure, in which
		// case the callback is never called.
		InputStream inputStream = requestZixunXMl(urlStr);
		if (inputStream == null) {
			return;
		}
		//解析数据
		ArrayList<NewsItem> items = parseItems(inputStream);
		//通知ui更新
		notifyCallback.notifyNodeDataArrive(items);
	}
	
	/**
	 * Builds the list with a pull parser: a start item tag opens a NewsItem, child tags fill its
	 * fields, and the end item tag appends it. Returns an empty list when the feed has no items,
	 * and null on any exception.
	 */
	private ArrayList<NewsItem> parseItems(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
	    ArrayList<NewsItem> values = null;
	    try {
	    	XmlPullParser pullParser = Xml.newPullParser();
	    	pullParser.setInput(inputStream, "UTF-8");
	    	// 1. 获取到初始事件类型
	    	int eventType = pullParser.getEventType();
	    	NewsItem newsItem = null;
	    	// 2. 对文档进行解析, 循环判断是否到达结束
	    	while(eventType != XmlPullParser.END_DOCUMENT) {
	    		String tagName = pullParser.getName();// 获取到当前标签名
	    		switch (eventType) {
	    		case XmlPullParser.START_DOCUMENT:
	    			values = new ArrayList<NewsItem>();
	    			break;
	    		case XmlPullParser.START_TAG:
	    			if (KEY_ITEM.equals(tagName)) {// 如果是"item"
    					newsItem = new NewsItem();
	    			} else if (newsItem != null) {
	    				if (KEY_SEQ.equals(tagName)) {// "seq"
	    					// nextText leaves the parser on the field's END_TAG, so the next() at
	    					// the bottom of the loop moves past it.
	    					newsItem.seq = pullParser.nextText();
	    				} else if (KEY_NAME.equals(tagName)) {// "title"
	    					newsItem.title = pullParser.nextText();
	    				} else if (KEY_NEWSURL.equals(tagName)) {
	    					newsItem.url = pullParser.nextText();
	    				} else if (KEY_TIME.equals(tagName)) {// "ctime"
	    					String timeStr = pullParser.nextText();
	    					if(!TextUtils.isEmpty(timeStr)) {
	    					    // The time is parsed as a full date-time and reduced to hour and
	    					    // minute; an empty or unparseable value leaves time at its default
	    					    // "".
	    					    SimpleDateFormat formt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    					    Date date = null;
                                try {
                                    date = formt.parse(timeStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
	    						if(date != null) {
	    						    timeStr = (new SimpleDateFormat("HH:mm")).format(date);
		    						newsItem.time = timeStr;
	    						}
	    					}
	    				}
	    			}
	    			break;
	    		case XmlPullParser.END_TAG:
	    			// The item is appended when its element closes, and newsItem is reset so that
	    			// stray fields after it are not written to a finished item.
	    			if (KEY_ITEM.equals(tagName) && values != null) {
    					values.add(newsItem);
    					newsItem = null;
	    			}
	    			break;
	    		default:
	    			break;
	    		}
	    		eventType = pullParser.next();
	    	}
	    } catch (XmlPullParserException e) {
	    	e.printStackTrace();
	    	return null;
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	return null;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	return null;
	    } finally {
	    	// Runs on every path, including the early null returns, so the stream is always
	    	// closed.
	    	try {
	    		inputStream.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	} 
        }
	    return values;
    }

    /**
     * Fetches the feed body as bytes and wraps it in an in-memory stream. A non-success status is
     * logged and any exception is printed; both cases return null.
     */
    private InputStream requestZixunXMl(String url) {
        InputStream inputStream = null;
        
        try {
            HttpResponse<byte[]> httpResponse = HttpRequestFactory.get(url)
                    .headers(HeaderProvider.getHeaders())
                    .headers("Cache-Control","max-age=0")
                    .cacheMode(CacheMode.NO_CACHE)
                    .converter(new ByteConvert())
                    .execute();
            
            if (httpResponse.isSuccessful()) {
                byte[] data = httpResponse.body();
                inputStream = new ByteArrayInputStream(data);
            }else {
                int responseCode = httpResponse.code();
                Logger2.error(TAG, "sjjh,responseCode=" + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override
    public void onItemClick(int position) {
        // 点击快讯条，显示其快讯详情
        if (position < 0
                || mItems == null
                || position > mItems.size() - 1) {
            return;
        }
        
        NewsItem item = mItems.get(position);
        if (item != null) {
            // The page title comes from the node entity; without an entity the tap is ignored.
            FirstpageNodeEntity mNode = this.firstpageNodeEnity;
            if (mNode != null) {
                gotoWebViewPage(mNode.title, item);
            }
        }
    }
    
    /**
     * 显示快讯的web页面
     * @param newsItem 快讯条目，当前的快讯条目
     */
    private void gotoWebViewPage(String title, NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        
        // Packs the item's url and headline with the node title, then dispatches a frame jump that
        // carries this info as its parameter.
        NewsJumpInfo newsJumpInfo = new NewsJumpInfo();
        newsJumpInfo.setUrl(newsItem.url);
        newsJumpInfo.setTitle(newsItem.title);
        newsJumpInfo.setPageTitle(title);
        newsJumpInfo.setFlag(false);
        newsJumpInfo.setType(1);
        
        EQAction action = new EQGotoFrameAction(1, 2805);
        RuntimeParam param = new EQGotoParam(24, null);
        param.setValue(newsJumpInfo);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
    
    /**
     * 自定义的快讯条目类
     */
    public class NewsItem {
        public String seq = "";//序号
        public String time = "";//时间
        public String title = "";//标题
        public String url = "";//url
        public int index;
    }
    
    /**
     * 快讯条的适配器类。
     */
	public class ViewFlipperAdapter extends TextViewFlipper.FlipperAdapter {
		public TextView timeTv;
		public String[] slideStrs;// 快讯的每一条目
		public String[] slideTimeStrs;// 快讯的时间显示

		private void setSlideStrs(String[] slideStrs) {
			this.slideStrs = slideStrs;
		}

		private void setSlideTimeStrs(String[] slideStrs) {
			this.slideTimeStrs = slideStrs;
		}

		private void setTimeViewVisibility(int visible) {
			if (timeTv != null) {
				timeTv.setVisibility(visible);
			}
		}

		@Override
		public int getCount() {
			// Follows whichever array was set last; the placeholder array gives a count of 1.
			return (slideStrs == null ? 0 : slideStrs.length);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no view to reuse, and rebinds the text on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
				        R.layout.firstpage_node_news_slide_item_qs, null, false);
			}
			TextView titleTv = (TextView) convertView.findViewById(R.id.content_tv);
			titleTv.setText(slideStrs[position]);
			// The text color is reapplied on every bind, so rows rebuilt after a theme change pick
			// up the new color.
			titleTv.setTextColor(ThemeManager.getColor(getContext(), R.color.news_slide_text));
			return convertView;
		}
	}

}
