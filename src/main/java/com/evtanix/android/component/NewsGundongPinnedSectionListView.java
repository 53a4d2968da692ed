/*
 * Shows a scrolling news list grouped into sections keyed by the "MM-dd" part of each item's time,
 * and keeps the current section's header drawn over the top of the list while scrolling. The inner
 * adapter turns the flat item list into a map from section index to items, plus a flat list of row
 * time labels, and its base class maps flat positions to section and in-section indexes. onScroll
 * finds the section of the first visible row, binds and measures a header view for it, and works
 * out a negative offset when the next header row pushes it up. dispatchDraw then paints that view
 * after the children. Clicks go through a section-aware listener that may mark items read, logs a
 * stat event and starts a frame action or push message, while outside scroll listeners are stored
 * and forwarded because the view stays registered as its own scroll listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.adapter.PinnedSectionListviewAdapter;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HexinTextView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.HtmlJumpHandler;
import unnamed.NewsJumpInfo;
import unnamed.StatUtils;

public class NewsGundongPinnedSectionListView extends NewsGroup {
    /**
     * Character limit handed to HexinTextView digest rows in getItemView.
     */
    public static final int MAX_DIGEST_LENGTH = 70;
    /**
     * When false, onScroll drops the pinned header and dispatchDraw paints none; changed through
     * setListViewPinnable.
     */
    public boolean mShouldPinnable = true;
    public MyPinnedListViewAdatper mMyPinnedAdapter;
    /**
     * Header view painted over the list in dispatchDraw; null means nothing is pinned. It is
     * cleared on setAdapter and whenever onScroll finds nothing to pin.
     */
    public View mCurrentHeaderView;
    /**
     * Compared with the new section's view type to decide whether the current pinned view may be
     * handed to the adapter for reuse.
     */
    public int mCurrentHeaderViewType;
    /**
     * Outside listener given to setOnScrollListener; this view stays the ListView's real listener
     * and forwards each callback here first.
     */
    public AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Vertical shift applied before drawing the pinned header; zero or negative, it slides the
     * header up as the next section's header row arrives.
     */
    public float mHeaderOffset;
    /**
     * Section last bound into the pinned view; a change forces a fresh measure and layout in
     * getSectionHeaderView.
     */
    public int mCurrentSection;
    /**
     * Width measure mode captured in onMeasure, so the pinned header is measured under the same
     * width constraint as the list.
     */
    public int mWidthMode;

    public NewsGundongPinnedSectionListView(Context context) {
        super(context);
        // Registers the view as its own scroll listener through the parent's method, since the
        // overridden setOnScrollListener only stores a listener to forward to.
        super.setOnScrollListener(this);
    }

    public NewsGundongPinnedSectionListView(Context context,AttributeSet attrs) {
        super(context,attrs);
        super.setOnScrollListener(this);
    }

    public NewsGundongPinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }
    
    /**
     * Measures and lays out the pinned header at the list's top left, but only while it has a
     * pending layout request, so a header already laid out keeps its size. Width is the list's
     * measured width; height is exact when the layout params give a positive height and unbounded
     * otherwise, so the content decides. A null header is ignored.
     */
    private void ensurePinnedHeaderLayout(View header) {
        if (header != null && header.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);
            int heightSpec;
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }
    
    /**
     * Asks the adapter to bind the section into oldHeaderView, or into a new view when that is
     * null. Measure and layout are forced only when the section differs from the last one or no
     * view was reused, and mCurrentSection is updated at the same time. Returns null when there is
     * no adapter.
     */
    private View getSectionHeaderView(int section,View oldHeaderView){
        if(mMyPinnedAdapter == null){
            return null;
        }
        boolean shouldLayout = section != mCurrentSection || oldHeaderView == null;
       View view =  mMyPinnedAdapter.getSectionHeaderView(section, oldHeaderView,this);
       if(shouldLayout){
           ensurePinnedHeaderLayout(view);
           mCurrentSection = section;
       }
       return view;
    }
    
    /**
     * Children are drawn first so the pinned header lands on top of them. The canvas is shifted by
     * mHeaderOffset, clipped to the header's height, then restored so later drawing is unaffected.
     * Example: an offset of -15 with a 40 px header shows its bottom 25 px at the top of the list.
     */
    public void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        if(mMyPinnedAdapter != null && mShouldPinnable && mCurrentHeaderView != null){
            int saveCount = canvas.save();
            canvas.translate(0.0f, mHeaderOffset);
            canvas.clipRect(0, 0, getWidth(), mCurrentHeaderView.getMeasuredHeight());
            mCurrentHeaderView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    
    /**
     * Replaces the parent's setup. It reads groupType from the first attribute of the NewsGroup
     * styleable, defaulting to -1 when that attribute is missing; with no context or attrs,
     * groupType is left as it is. The footer is added before setAdapter, so ListView wraps the
     * adapter in a HeaderViewListAdapter, which the click listener below unwraps. isFirst lets the
     * first non-empty data load scroll to the top.
     */
    @Override
    public void init(Context context,AttributeSet attrs){
        if(context != null && attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewsGroup);
            groupType = a.getInt(0, -1);
            a.recycle();
        }
        mMyPinnedAdapter = new MyPinnedListViewAdatper();
        adapter = mMyPinnedAdapter;
        newsItemList = new ArrayList<NewsGroup.NewsGroupItemModel>();
        footView = ListView.inflate(getContext(), R.layout.view_pull_progressbar, null);
        isFirst = true;
        addFooterView(footView);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.setOnItemClickListener(new MyPinnedOnItemClickListener());
        this.setAdapter(mMyPinnedAdapter);
    }
    
    /**
     * Re-themes by rebinding the visible rows and the pinned header through setListItemTheme.
     */
    public void notifyThemeChanged() {
        setListItemTheme();
    }
    
    /**
     * Keeps the width mode so ensurePinnedHeaderLayout can measure the pinned header under the
     * same constraint.
     */
    @Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    }
    

    
    /**
     * Forwards to the outside listener, then updates the pinned header. The pinned view shows the
     * section of the first visible row. Each visible section header row is checked, so that a row
     * near the top pushes the pinned header up and a row that has scrolled past the top is hidden
     * under the pinned copy.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Nothing is pinned when there is no data, pinning is off or a list header view is still
        // showing. The pinned header is dropped and rows hidden in earlier scrolls are made
        // visible again, since only this method restores them.
        if(mMyPinnedAdapter == null || mMyPinnedAdapter.getCount() == 0 || !mShouldPinnable || firstVisibleItem < getHeaderViewsCount()){
            mCurrentHeaderView = null;//所有不满足条件的都再走回去
            mHeaderOffset = 0.0f;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				View child = getChildAt(i - firstVisibleItem);
                if(child != null){
                	child.setVisibility(View.VISIBLE);
				}
			}
            return;
        }
        // From here on firstVisibleItem is an adapter position. Child indexes stay right because
        // both ends of the loop are shifted by the same amount.
        firstVisibleItem = firstVisibleItem - getHeaderViewsCount();
        int section = mMyPinnedAdapter.getSectionForPosition(firstVisibleItem);
        int viewType = mMyPinnedAdapter.getSectionViewType(section);
        // The current pinned view is offered for reuse only when its view type matches the new
        // section's.
        View sectionView = mCurrentHeaderViewType == viewType ? mCurrentHeaderView : null;
        sectionView = getSectionHeaderView(section,sectionView);
        // Runs again on the returned view, so a reused view that requested layout during its
        // rebind is measured before it is drawn.
        ensurePinnedHeaderLayout(sectionView);
        mCurrentHeaderView = sectionView;
        // Reset before the loop; it stays zero unless a header row lies within the pinned header's
        // height of the top.
        mHeaderOffset = 0.0f;
        int nextItemPos = firstVisibleItem;
        while (nextItemPos < firstVisibleItem + visibleItemCount) {
            if (mMyPinnedAdapter.isSectionHeader(nextItemPos)) {
                View headerView = getChildAt(nextItemPos - firstVisibleItem);
                int headerTop = headerView.getTop();
                int pinnedHeaderHeight = mCurrentHeaderView.getMeasuredHeight();
                // Made visible first, so a row hidden on an earlier scroll shows again once it
                // moves down.
                headerView.setVisibility(View.VISIBLE);
                // Example: with a 40 px pinned header and the next header row's top at 25, the
                // offset is 25 minus the row height, -15 for a 40 px row, so the pinned header's
                // bottom meets the row. With the row's top at 0, the offset is minus the row
                // height and the pinned header is pushed fully out.
                if (headerTop >= 0 && pinnedHeaderHeight > headerTop) {
                    mHeaderOffset = headerTop -  headerView.getHeight();
                } else if (headerTop <= 0) {
                    headerView.setVisibility(View.INVISIBLE);
                }
            }
            nextItemPos++;
        }
    }
    
    /**
     * Lets the parent handle the scroll state before the outside listener hears of it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (this.mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    /**
     * The pinned view belongs to the old adapter's data, so it is dropped before the new adapter
     * is set; the next onScroll builds a new one.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
    	mCurrentHeaderView = null;
        super.setAdapter(adapter);
    }
    
    /**
     * Takes effect on the next onScroll, which clears the pinned header when pinning is off.
     */
    public void setListViewPinnable(boolean shouldPinnable){
        this.mShouldPinnable = shouldPinnable;
    }
    
    /**
     * OnItemClickListener here names the nested section-aware class, which hides the inherited
     * AdapterView type. This overload therefore accepts only listeners that take section and
     * in-section indexes, and init uses it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Stores the listener instead of registering it, so this view stays the ListView's scroll
     * listener and the pinned header keeps updating; onScroll and onScrollStateChanged forward to
     * it.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * @Description 刷新整个listview，包含数据和theme
     */
    public void setListItemTheme() {
        // Rebinds the visible rows in place with the current theme and data, and refreshes the
        // pinned section header. The loop stops at the last visible data row, before the footer.
        int firstVisibleItem = getFirstVisiblePosition();
        int lastVisibleItem = getLastVisiblePosition();
        // getChildAt takes an index counted from the first visible row. Passing the existing child
        // as convertView makes the adapter rebind it instead of inflating a new one.
        for (int position = firstVisibleItem;position <= lastVisibleItem && position < mMyPinnedAdapter.getCount();position++){
            View itemView = getChildAt(position - firstVisibleItem);
            mMyPinnedAdapter.getView(position, itemView, this);
        }
        // The pinned header is refreshed only when one is shown. When the view types match, it is
        // passed back as convertView so the adapter rebinds it in place with the new colours.
        if (mCurrentHeaderView != null) {
            int sectionPos = mMyPinnedAdapter.getSectionForPosition(firstVisibleItem - getHeaderViewsCount());
            int viewType = mMyPinnedAdapter.getSectionViewType(sectionPos);
            View sectionView = mCurrentHeaderViewType == viewType ? mCurrentHeaderView : null;
            sectionView = getSectionHeaderView(sectionPos,sectionView);
        }
    }
    
    /**
     * Splits a flat click position into a section and an index inside it, using the sectioned
     * adapter behind the list, and routes header rows and item rows to separate callbacks.
     */
    public static abstract class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(parent == null) {
                return;
            }
            PinnedSectionListviewAdapter pinnedSectionListviewAdapter;
            //处理headerview
            if(parent.getAdapter() instanceof HeaderViewListAdapter){
                pinnedSectionListviewAdapter = (PinnedSectionListviewAdapter)(((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter());
            }else{
                pinnedSectionListviewAdapter = (PinnedSectionListviewAdapter)parent.getAdapter();
            }
            // The raw click position is passed on unshifted, so it matches adapter positions only
            // while the list has no header views above the data. An in-section value of -100 is
            // ignored.
            int section = pinnedSectionListviewAdapter.getSectionForPosition(position);
            int item = pinnedSectionListviewAdapter.getPositionInSectionForPosition(position);
            if (item == -1) { // 处理类别部分
                onHeaderItemClick(parent, view, section, id);
            } else if (item != -100) {// 处理item
                onItemClick(parent, view, section, item, id);
            }
        }

        public abstract void onHeaderItemClick(AdapterView<?> parent, View view, int section, long id);

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);
    }
    
    /**
     * Click handling for this list: header rows do nothing and news rows are opened by
     * onItemClick.
     */
    public class MyPinnedOnItemClickListener extends OnItemClickListener{

        @Override
        public void onHeaderItemClick(AdapterView<?> parent, View view, int section, long id) {
            
        }

        /**
         * Builds the date part of the stat key from an item time. For "yyyy-MM-dd HH:mm:ss" the
         * last '-' is at 7, so i is 10, and characters 2..9, "yy-MM-dd", become "yyMMdd". Returns
         * empty when the time is empty, has no '-' or ends before i.
         */
        private String formatTimeString(String timeString){
            String result = "";
            if(!TextUtils.isEmpty(timeString) && timeString.indexOf("-") >= 0){
                int i =timeString.trim().lastIndexOf("-")+3;
                if(i < timeString.length() ){
                    result = timeString.trim().substring(2,i).replaceAll("-","");
                }
            }
            return result;
        }
        
        /**
         * Logs a click stat whose key is the formatted date, a dot and the 1-based position within
         * the section, such as "yyMMdd.3" for the third item. The event carries the current web
         * id, falling back to "2704", and the item's seq. Nothing is logged for a null item or a
         * negative position.
         */
        private void sendOnItemClickCbasInfo(NewsGroupItemModel newsGroupItemModel,int pos){
            if(newsGroupItemModel != null && pos >= 0 ){
                String currentHtmlId = HtmlJumpHandler.getWebIdOrDefault(null, String.valueOf(2704));
                CbasEvent data = new CbasEvent(currentHtmlId, null, "seq_" + newsGroupItemModel.getSeq());
                StatUtils.logModelEvent(formatTimeString(newsGroupItemModel.getCtime()) + "." + (pos + 1) , data);
            }
        }
        
        //点击数据Item
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            // The click is ignored only when both the live list and the cached list are empty or
            // null.
            if (newsItemList == null || newsItemList.size() == 0) {
                if (newsCacheItemList == null || newsCacheItemList.size() == 0) {
                    return;
                }
            }

            // position is the index within the section, so the item is looked up in the adapter's
            // section map.
            if (position >= 0 && mMyPinnedAdapter != null) {
                isItemClick = true;
                NewsGroupItemModel data = (NewsGroupItemModel) mMyPinnedAdapter.getItem(section, position);
                if (data != null) {
                	sendOnItemClickCbasInfo(data, position);
                    // Items with a push type other than -1 are push messages: type 3 does nothing
                    // here, and the rest are handed to PushService by id, with no read marking and
                    // no navigation.
                    if (data.getPushType() != -1) {
                        if (data.getPushType() == 3) {

                        } else {
                            int pushId = data.getPushId();
                            PushService.getInstance().doPushMessage(pushId);
                        }
                    } else {
                        // The read-history name follows groupType. An unlisted type leaves it
                        // null, which skips read marking and puts null into the jump info.
                        String newsName = null;
                        if (1 == groupType) {
                            newsName = "自选股";
                        } else if (0 == groupType) {
                            newsName = "每日精选";
                        } else if (2 == groupType) {
                            // 该值是组名
                            newsName = newsGroupName;
                        } else if (7 == groupType) {
                            newsName = "滚动";
                        } else if (8 == groupType) {
                            newsName = "投资机会";
                        } else if (16 == groupType) {
                            newsName = "财经新闻";
                        } else if (17 == groupType) {
                            newsName = "公司新闻";
                        } else if (18 == groupType) {
                            newsName = "大盘分析";
                        } else if (19 == groupType) {
                            newsName = "名家论市";
                        }
                        //已读记录
                        if (!data.isRead() && newsName != null) {
                            // 修改已读颜色
                            try {
                                // setRead runs before the view and storage updates. If a later
                                // step throws, for example on a seq that isn't an integer, the
                                // item stays read in memory and the catch only prints the trace.
                                data.setRead(true);
                                // The clicked row is restyled at once to the read look; later
                                // binds pick the read colour in getItemView.
                                TextView titleView = ((TextView) view.findViewById(R.id.zixun_gongdong_item_right_digest));
                                if (titleView != null) {
                                    titleView.setTypeface(Typeface.DEFAULT);
                                    titleView.setTextColor(0xff808080);
                                }
                                View yuanView = view.findViewById(R.id.zixun_gongdong_item_right);
                                if(yuanView != null){
                                    yuanView.setBackgroundColor(0);
                                }
                                MiddlewareProxy.insertNewsReaded(Integer.parseInt(data.getSeq()), newsName,
                                        data.getCdate().getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Jump info for the standard news page; its position is the index within
                        // the section.
                        NewsJumpInfo info = new NewsJumpInfo();
                        info.setPosition(position);
                        info.setUrl(data.getUrl());
                        info.setSeq(data.getSeq());
                        info.setTime(Long.valueOf(data.getCdate().getTime()));
                        info.setTitle(data.getTitle());
                        info.setPageTitle(getContext().getResources().getString(R.string.zixun_title));
                        info.setNewsName(newsName);
                        info.setFlag(false);
                        info.setType(1);

                        if (zixunVersion == 3
                                && data.getCopyright().equals("0")) {
                            EQAction action = new EQGotoFrameAction(1, 2804);
                            EQGotoParam eqGotoParam = new EQGotoParam(19, data.getUrl());
                            eqGotoParam.putExtraKeyValue("extlinks", true);
                            action.setParam(eqGotoParam);
                            MiddlewareProxy.executorAction(action);
                        } else {
                            EQAction action = new EQGotoFrameAction(1, 2704);
                            EQGotoParam eqGotoParam = new EQGotoParam(24, null);
                            eqGotoParam.setValue(info);
                            action.setParam(eqGotoParam);
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                }
            }
        }
    
    }
    
      /**
       * Sectioned adapter for this list. mSection holds section keys in first-seen order, and
       * mSectionNewsItemDataList maps each section index to its items. mItemTime holds one label
       * per flat row, empty for a header row and "HH:mm" for an item, and getItemView reads it by
       * flat list position.
       */
      public class MyPinnedListViewAdatper extends PinnedSectionListviewAdapter implements NewsGroup.NewsAdapterInterface {
          public ArrayList<String> mSection;
          public HashMap<Integer,List<NewsGroup.NewsGroupItemModel>> mSectionNewsItemDataList;
          public ArrayList<String> mItemTime;
          
          public MyPinnedListViewAdatper(){
              mSection = new ArrayList<String>();
              mItemTime = new ArrayList<String>();
          }
          
          /**
           * For a "yyyy-MM-dd HH:mm:ss" time (19 chars), the last '-' is at 7. The section key is
           * chars 5..9, "MM-dd", and the time is chars 11..15, "HH:mm". An empty entry is added
           * just before the first item of each new key, matching that key's header row. Times that
           * are null or empty get no entry. Too short times add no section and are stored as they
           * are only when they contain a key already seen.
           */
          private void initSectionAndTimeData(List<NewsGroup.NewsGroupItemModel> list){
              // Both lists are rebuilt from scratch on each call.
              mSection.clear();
              mItemTime.clear();
              for (NewsGroupItemModel itemData : list) {
                  String cTime = itemData.getCtime();
                  if(cTime == null || "".equals(cTime)){//数据异常补救
                      continue;
                  }
                  String currentTime = new String(cTime).trim();
                  int nextMiniItem = currentTime.lastIndexOf("-");//最后一个-的位置
                  int preItemIndex = nextMiniItem - 2;
                  if(preItemIndex >= 0 && nextMiniItem + 8 < currentTime.length()){//说明符合规定
                      String currentSection = currentTime.substring(preItemIndex, nextMiniItem+1+1+1);
                      // Labels line up with flat rows only when items sharing a key sit next to
                      // each other in the input; otherwise a row reads a label meant for another
                      // section.
                      if(!mSection.contains(currentSection)){
                          mSection.add(currentSection);
                          mItemTime.add("");
                      }
                      currentTime = currentTime.substring(nextMiniItem + 4, nextMiniItem + 9);
                      mItemTime.add(currentTime);
                  }else{//这是异常的时间
                      for (String section : mSection) {
                          if (currentTime.contains(section)) {
                              mItemTime.add(currentTime);
                              break;
                          }
                      }
                  }
              }
              
          }
          
          /**
           * Gives section i every item whose time contains key i, keeping input order; an item
           * with a null time, or one that matches no key, lands in no section. A null or empty
           * list returns an empty map and leaves mSection and mItemTime untouched, so callers
           * clear them. Each section rescans the whole list.
           */
          private HashMap<Integer,List<NewsGroup.NewsGroupItemModel>> convert2HashMap(List<NewsGroup.NewsGroupItemModel> list){
              HashMap<Integer,List<NewsGroup.NewsGroupItemModel>> result = new HashMap<Integer,List<NewsGroup.NewsGroupItemModel>>();
              if(list != null && list.size()>0 ){
                  //先要初始化mSection和mItemTime;
                  initSectionAndTimeData(list);
                  int sectionCount = mSection.size();
                  for(int i =0;i<sectionCount;i++){
                      ArrayList<NewsGroup.NewsGroupItemModel> temp = new ArrayList<NewsGroup.NewsGroupItemModel>();
                      for(NewsGroup.NewsGroupItemModel m : list){
                          String currentTime = m.getCtime();
                          if(currentTime != null && currentTime.contains(mSection.get(i))){
                              temp.add(m);
                          }
                      }
                      result.put(i, temp);
                  }
              }
              return result;
          }
          

          /**
           * Empties the data, keys and labels and resets currentCount before notifying, so the
           * list shows no rows.
           */
          @Override
          public void clearNewsItemDataList() {
              if(mSectionNewsItemDataList != null){
                  mSectionNewsItemDataList.clear();
              }
              mSection.clear();
              mItemTime.clear();
              currentCount = 0;
              notifyDataSetChanged();
          }

          /**
           * Loads a new batch. Null clears everything; otherwise the items pass through
           * ZixunFilterManager into a copy, which is grouped into sections.
           */
          @Override
          public void setNewsGroupAdapterDataList(List<NewsGroupItemModel> data) {
              if (mSectionNewsItemDataList == null) {
                  mSectionNewsItemDataList = new HashMap<Integer,List<NewsGroup.NewsGroupItemModel>>();
              }
              if (data == null) {
                  mSectionNewsItemDataList.clear();
                  mSection.clear();
                  mItemTime.clear();
              }else {
                  List<NewsGroupItemModel> showData = new ArrayList<NewsGroupItemModel>();
                  showData.addAll(ZixunFilterManager.getInstance().filter(data));
                  // Cleared here because convert2HashMap rebuilds the keys and labels only for a
                  // non-empty list; a batch filtered down to nothing would otherwise keep the old
                  // ones.
                  mSection.clear();
                  mItemTime.clear();
                  //将list数据的映射为hashmap
                  mSectionNewsItemDataList = convert2HashMap(showData);
              }
              notifyDataSetChanged();
              // Only the first load jumps to the top, and only if it has rows. isFirst is cleared
              // either way, so after an empty first load no later load jumps.
              if (isFirst && getCount() > 0) {
                  setSelection(0);
              }
              isFirst = false;
          }
          
          /**
           * Returns null, rather than throwing, for a section or position out of range.
           */
          @Override
          public Object getItem(int section, int position) {
              Object result = null;
              if(mSectionNewsItemDataList != null && section >= 0 && section < mSection.size()){
                  List<NewsGroupItemModel> sectionData = mSectionNewsItemDataList.get(section);
                  if (sectionData != null && position >= 0 && position < sectionData.size()) {//防止list越界
                      result = sectionData.get(position);
                  }
              }
              return result;
          }

          /**
           * The id is the row's flat position in the list, as computed by the base adapter.
           */
          @Override
          public long getItemId(int section, int position) {
              long result = getPositionInListViewForPosition(section, position);
              return result;
          }
          
          //获取一个Item对应的ItemView
            @Override
            public View getItemView(int section, int position, View convertView, ViewGroup parent) {
                    // Reuses convertView when given and inflates a row otherwise. Colours come
                    // from ThemeManager on every bind, so a rebind after a theme change restyles
                    // the row. The digest shows "【title】digest", trimmed and capped at
                    // MAX_DIGEST_LENGTH when the view is a HexinTextView. The time label is looked
                    // up by flat position in mItemTime and skipped when that is out of range.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_zixun_gundong_item_layout, parent, false);
                    }
                    if (mSectionNewsItemDataList != null) {
                        List<NewsGroup.NewsGroupItemModel> sectionData = mSectionNewsItemDataList.get(section);
                        if (sectionData != null && position >= 0 && position < sectionData.size()) {
                            NewsGroup.NewsGroupItemModel model = sectionData.get(position);
                            int backgroundColor = ThemeManager.getColor(getContext(), R.color.global_bg);
                            int circleTextColor =  ThemeManager.getColor(getContext(), R.color.zixun_gongdong_item_left_text_color);
                            int leftLineColor =  ThemeManager.getColor(getContext(), R.color.zixun_gongdong_item_left_line_color);
                            convertView.setBackgroundColor(backgroundColor);
                            TextView timerTextView = (TextView) convertView.findViewById(R.id.zixun_gongdong_item_left_time);
                            View leftLineView = convertView.findViewById(R.id.zixun_gongdong_item_left_line);
                            TextView textView = (TextView) convertView.findViewById(R.id.zixun_gongdong_item_right_digest);

                                convertView.setBackgroundColor(backgroundColor);
                                timerTextView.setTextColor(circleTextColor);
                                leftLineView.setBackgroundColor(leftLineColor);
                                if(model.isRead()){
                                    textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                                }else{
                                    textView.setTextColor(ThemeManager.getColor(getContext(),
                                            R.color.zixun_gongdong_item_right_text_color));
                                }
                                
                                if (model != null) {                        //处理标题，添加【】
                                    String readStatusCotent = new StringBuffer().append("【").append(
                                            model.getTitle()).append("】").append(model.getDigest()).toString().trim();
                                    if(textView instanceof HexinTextView){
                                          ((HexinTextView)textView).setMaxLength(MAX_DIGEST_LENGTH);
                                     }
                                    textView.setText(readStatusCotent);
                                }
                                int position_list = getPositionInListViewForPosition(section, position);
                                if (position_list != -1 && mItemTime != null && position_list < mItemTime.size()) {//防止索引越界
                                    timerTextView.setText(mItemTime.get(position_list));
                                }
                          
                        }
                    }
                    // The content description uses the position within the section, not the flat
                    // list position.
                    convertView.setContentDescription(String.format(getContext().getString(R.string.list_description),
                            position));
                    return convertView;
            }

          /**
           * Zero for a section with no entry in the map, or before any data has loaded.
           */
          @Override
          public int getItemCountForSection(int section) {
              int result = 0;
              if(mSectionNewsItemDataList != null){
                  List<NewsGroup.NewsGroupItemModel> sectionData = mSectionNewsItemDataList.get(section);
                  if (sectionData != null) {
                      result = sectionData.size();
                  }
              }
              return result;
          }

          @Override
          public int getSectionCount() {
              int result = 0;
              if(mSection != null){
                  result = mSection.size();
              }
              return result;
          }
          

          /**
           * Binds the section key, an "MM-dd" string, into a header row with theme colours; the
           * list's getSectionHeaderView uses it for the pinned copy. An out-of-range section
           * returns the view without rebinding, so a reused view keeps its old text.
           */
          @Override
          public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
              if (convertView == null) {
                  convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_zixun_gundong_title_layout,
                          parent, false);
              }
              if(mSection != null && section >= 0 && section < mSection.size()){
                  TextView mTitleLineTextView = (TextView) convertView.findViewById(R.id.zixun_gundong_title_textview);
                  mTitleLineTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                          R.drawable.zixun_gundong_title_bg));
                  View titleLeftLayout = convertView.findViewById(R.id.zixun_gundong_title_left_layout);
                  int backgroundColor = ThemeManager.getColor(getContext(), R.color.global_bg);
                  titleLeftLayout.setBackgroundColor(backgroundColor);
                  int titleColor = ThemeManager.getColor(getContext(), R.color.zixun_gongdong_item_right_text_color);
                  mTitleLineTextView.setTextColor(titleColor);
                  mTitleLineTextView.setText(mSection.get(section));
              }
              return convertView;
          }
    }
}
