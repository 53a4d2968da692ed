/*
 * Shows a short headline list on the first page, built on NewsTouTiao. After the parent builds its
 * items, generatorItemList trims them to maxShowLine entries into newsShowList and writes that
 * trimmed list back into the caller's list; RdywAdapter draws rows from newsShowList. When adapter
 * data is set, the footer is dropped and a SHOW_NOREVIEW message goes through rdywHander, which
 * calls the listener passed to setIsLimitLine. The view must be inflated before data arrives,
 * since the handler and footer are created in onFinishInflate, and setIsLimitLine must come before
 * generatorItemList, or maxShowLine is still 0 and no rows are kept.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.NewsShenGangListView;
import com.evtanix.android.component.NewsTouTiao;
import com.evtanix.android.component.firstpage.data.FirstPageTabUrlParam;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.QsConfigManager;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;

public class NewsRdyw extends NewsTouTiao{

	/**
	 * Created in onFinishInflate; setNewsGroupAdapterDataList relies on it already existing.
	 */
	public Handler rdywHander;
	public RdywAdapter rdywAdapter;
	public static final int SHOW_NOREVIEW = 1;
	/**
	 * Gets show(true) each time adapter data is set, posted through rdywHander.
	 */
	public NewsShenGangListView.ShowMoreListener showMoreViewListener ;
	
	public NewsRdyw(Context context) {
		super(context);
	}
	
	public NewsRdyw(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(Context context, AttributeSet attrs) {
		super.init(context,attrs);
		rdywAdapter = new RdywAdapter();
		// Stores the same instance in the inherited adapter field, so parent code and the list use
		// one adapter.
		adapter = rdywAdapter;
			
		//设置单点选中
		setChoiceMode(CHOICE_MODE_SINGLE);
		
		//设置适配器
		setAdapter(rdywAdapter);
		
	}
	@Override
	public void initTheme() {
		// footView is null until onFinishInflate creates it, so theming before inflation changes
		// nothing.
		if (footView != null) {
			int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
			TextView tv = (TextView) footView.findViewById(R.id.pull_to_refresh_text);
			tv.setTextColor(textColor);
			tv = (TextView) footView.findViewById(R.id.pull_to_refresh_updated_at);
			tv.setTextColor(textColor);
			int color = ThemeManager.getColor(getContext(), R.color.sg_white_bg);
			footView.setBackgroundColor(color);
			
			ProgressBar pb = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
			// The progress fill is the text colour clipped from the left, so it grows horizontally
			// with progress in the theme's text colour.
			pb.setProgressDrawable(new ClipDrawable(new ColorDrawable(textColor), Gravity.LEFT, ClipDrawable.HORIZONTAL));
		}
	}
	/**
	 * When true, onMeasure reports the full height of all rows; maxShowLine caps how many items
	 * generatorItemList keeps and is 0 until setIsLimitLine runs.
	 */
	public boolean isLimitLine = false;
	public int maxShowLine = 0;
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initHandler();
		// Removes any footer added by the parent before attaching the view_pull_progressbar
		// footer, so only one footer remains.
		if (getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
		footView = inflate(getContext(), R.layout.view_pull_progressbar, null);
		addFooterView(footView);
	}
	
	private void initHandler(){
		rdywHander= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only SHOW_NOREVIEW is handled; routing it through the handler runs the listener
				// on a later pass of the handler's looper, not inside the adapter call.
				if(msg.what == SHOW_NOREVIEW){
					if(showMoreViewListener != null){
						showMoreViewListener.show(true);
					}					
				}
			}
		};
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
		// hold the mode; with AT_MOST the list measures every row instead of the parent's height.
		if(isLimitLine){
			//限制行数时按内容高度全部展开
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setIsLimitLine(boolean isLimitLine,int num,NewsShenGangListView.ShowMoreListener listener){
		this.isLimitLine = isLimitLine;
		this.maxShowLine=num;
		this.showMoreViewListener =listener;
		if(isLimitLine)
		{
			// A height-limited list drops its scroll listener.
			setOnScrollListener(null);
		}
	}
	
	public List<NewsGroupItemModel> newsShowList;
	
	@Override
	public void generatorItemList(int status, String[] titleArray, String[] sourceArray, String[] dateArray,
			String[] idArray, String[] imgNameArray, String[] sortIconArray, String[] urlArray,
			List<NewsGroupItemModel> mlistVector){
		super.generatorItemList(status, titleArray, sourceArray, dateArray, idArray, imgNameArray, sortIconArray, urlArray,mlistVector);
		// The list is reused across calls; clearing it drops the previous batch.
		if(newsShowList == null){
			newsShowList = new ArrayList<NewsGroupItemModel>();
		}else{
			newsShowList.clear();
		}
		if(mlistVector != null){
			if(QsConfigManager.getInstance().isHideZxImage()){
				// Example with maxShowLine 3 and five items: images hidden keeps indices 0, 1, 2;
				// images shown keeps 1, 2, 3. With only two items and images shown, just index 1
				// is kept.
				for(int i = 0; i < maxShowLine;i++){
					if (i < mlistVector.size()){
						newsShowList.add(mlistVector.get(i));
					}
				}
			}else{
					//显示图片时从第二条开始取
					for(int i = 1; i < maxShowLine+1;i++){
						if (i < mlistVector.size()){
							newsShowList.add(mlistVector.get(i));
						}
					}
			}
			// Replaces the caller's list contents with the trimmed list so both hold the same
			// rows.
			mlistVector.clear();
			mlistVector.addAll(newsShowList);
		}
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam arg) {
		super.parseRuntimeParam(arg);
		// Checks type and value type 19 before casting, then overrides any requestUrl set by the
		// parent.
		if (arg != null && arg.getValue() != null && arg.getValue() instanceof FirstPageTabUrlParam && arg.getValueType() == 19) {
			requestUrl = ((FirstPageTabUrlParam)arg.getValue()).url;
		}
	}
	
	public class RdywAdapter extends NewsGroupAdapter{
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout container = null;
			//没有convertView，新建
			if(convertView == null) {
				container = (RelativeLayout)inflate(getContext(), newsItemLayout, null);
				convertView = container;
			}
			//有convertView就复用，无法复用则新建
			else{
				container = (RelativeLayout)convertView;
				// A recycled view without the title view is not a news row, so a fresh one is
				// inflated instead.
				if(container.findViewById(R.id.view_newsgroup_item_title) == null){
					container = (RelativeLayout)inflate(getContext(), newsItemLayout, null);
					convertView = container;
				}
			}
			// Positions past newsShowList return the view without filling it.
			if (newsShowList != null && position < newsShowList.size()) {
				NewsGroupItemModel item = newsShowList.get(position);
				//不过滤图片
				if(!isFilterImage){
					Bitmap bm = null;
					ImageView imageView = (ImageView) container.findViewById(R.id.image_item);
					//找到imageName，并加载显示图片
					if(isImageExists(item) && item.getImageName()!=null){
						String path = filePath + item.getImageName();
						bm = BitmapCacheManager.getInstance().getBitmap(path, imageView.getWidth(), imageView.getHeight());
					}
					//有图就显示图，没图就显示默认图
					if (bm == null){
						bm = BitmapCacheManager.getInstance().getBitmap(getContext(), ThemeManager.getDrawableRes(getContext(), R.drawable.news_default_img));
					}
					imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bm));
				}
				
				TextView tv = (TextView) container.findViewById(R.id.view_newsgroup_item_title);
				tv.setText(item.getTitle());
				int readColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
				int unReadColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
				// Read items use the light colour, unread the dark one; the source line always
				// uses the light colour.
				if(item.isRead()){
					tv.setTextColor(readColor);
				} else {
					tv.setTextColor(unReadColor);
				}
				tv = (TextView) container.findViewById(R.id.view_newsgroup_item_source);
				tv.setTextColor(readColor);
				// The source field shows the item's cdate formatted by getRefreshShowTime.
				tv.setText(getRefreshShowTime(item.getCdate()));
				
			}
			return convertView;
		}
		
		@Override
		public void setNewsGroupAdapterDataList(List<NewsGroupItemModel> newslist) {
			super.setNewsGroupAdapterDataList(newslist);
			// Once data arrives the loading footer is removed before the listener is told.
			if (getFooterViewsCount() > 0) {
				removeFooterView(footView);
			}
			rdywHander.sendEmptyMessage(SHOW_NOREVIEW);
		}
	}
	
}
