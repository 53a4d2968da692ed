/*
 * Shows one of three news sections as an expandable list. init reads the section type from a
 * styled attribute, and loadData builds the group models with one placeholder child per group,
 * then hands both lists to the inner adapter. The adapter renders group headers, an optional ad
 * pager row, blank rows and message rows. Expanding a normal group submits a DataRequestTask
 * carrying myHandler; the handler's result case swaps that group's child list in the list the
 * adapter shares and records the group's item count. Tapping a message row checks that count and,
 * for groups outside BASEFORUMID, runs login and product-code checks before opening the detail
 * frame.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccessChecker;
import unnamed.AppContext;
import unnamed.DataProcessor;
import unnamed.DataRequestTask;
import unnamed.GoldIdeaGroupModel;
import unnamed.Logger2;
import unnamed.NewsItemModel2;
import unnamed.ProductInfo;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;
import unnamed.XiNanUserInfo;

/**
 * The view is its own scroll listener and its own group expand and collapse listener, and it
 * answers the scroller's touch-intercept query; of the Component callbacks, only onForeground does
 * anything.
 */
public class JDZZXXINAN extends ExpandableListView implements Component, AbsListView.OnScrollListener,
        HXUIViewScroller.InterceptTouchListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener {
    public static final String TAG = "JDZZXXINAN";
    /**
     * Message codes for myHandler. REQUEST_ERROR and HANDLER_LOGIN_FIRST have real handling,
     * UPDATEADAPTERDATA has a case that does nothing, and successful group data arrives under the
     * literal code 100.
     */
    public static final int ITEMCOUNT = 5;
    public static final int RESERTADAPTERDATA = 2;
    public static final int UPDATEADAPTERDATA = 3;
    public static final int REQUEST_ERROR = 4;
    public static final int UPDATEADAPTERRECIVEDATA = 5;
    
    public static final int HANDLER_LOGIN_FIRST = 6;
    
    /**
     * 金点子各栏目的名称集合
     */
    public static final String[] JDZ = { "金点子资讯", "营业部精选", "西证研究" };
    /**
     * Group names and forum ids pair up by index: JDZZX[i] goes with JDZZXFORUMID[i], YYB[i] with
     * YYBFORUMID[i], and XZYJ[i] with XZYJFORUMID[i]. loadData needs each id array to be at least
     * as long as its name array.
     */
    public static final String[] JDZZX = { "金点子提醒", "金点子组合", "金点子聚焦", "金点子优选" };
    public static final String[] JDZZXFORUMID = { "1002", "1004", "1003", "1005" };
    public static final String[] YYB = { "金点子提醒（营业部）", "金点子组合（营业部）", "金点子聚焦（营业部）",
            "金点子点金咨询（营业部）" };
    public static final String[] YYBFORUMID = { "1009", "1008", "1010", "1011" };
    public static final String[] XZYJ = { "行业研究", "公司研究", "宏观研究", "策略", "金融工程", "融资融券",
            "债券研究", "基金研究" };
    /**
     * 西证研究各栏目的分组id
     */
    public static final String[] XZYJFORUMID = { "2002", "2001", "2003", "2004", "2005",
            "2006", "2007", "2008" };
    
    // 无需校验权限的栏目ID集合
    public static String[] BASEFORUMID = new String[] {};
    
    /**
     * Values compared with groupType as read from the styleable attribute. Each one selects a
     * name/id array pair and a Title from JDZ, and only XINANJDZZX adds the ad group and expands
     * group 0; any other value leaves the list empty.
     */
    public static final int XINANJDZZX = 13;
    public static final int XINANYYBJDZ = 14;
    public static final int XINANXZYJ = 15;
    /**
     * Copied onto a group model just before that group's list frame is opened from its header.
     */
    public String Title = "";
    public boolean isFirst;
    public View footView;
    public int groupType;
    public ArrayList<String> isDownloadingImgList = new ArrayList<String>();
    public NewsGroupExpandableListAdapter adapter;
    /**
     * Per-group child lists, indexed like mGoldIdeaGroupModels. After loadData the adapter holds
     * this same list object, so the handler's set() calls show up on the next
     * notifyDataSetChanged.
     */
    public List<List<NewsItemModel2>> mXNZiXunInfos;
    public List<GoldIdeaGroupModel> mGoldIdeaGroupModels;
    
    public DataProcessor processor;
    public int currentCount = 0;
    public int currentRequestPageCounts = 0;
    public int totalCount = 0;
    public int totalCounts;
    public int hasRequestedPages = 0;
    public int totalPages = 0;
    
    /**
     * Full-width params whose height is the computed ad height; each newly inflated ad pager is
     * given this object.
     */
    public LinearLayout.LayoutParams mViewParams = null;
    // 广告界面的宽、高，初始化为0
    public int adWidth = 0, adHeight = 0;
    
    public RuntimeDataManager runtimeDataManager;
    
    /**
     * Built with the no-argument Handler constructor while the view is created, so messages run on
     * that thread's looper, and that is where the adapter's lists are replaced.
     */
    public Handler myHandler = new MyHandler();
    public boolean isRequestFailed = false;  
    
    /**
     * Holder for a group row; for the ad group the holder stays empty and only marks that the row
     * has been built.
     */
    public static class GroupHolder {
        public View backgroundView;
        public TextView titleView;
        // 更多布局按钮
        public View moreButton;
        public ImageView indicatorView;
        public View touchArea;
    }
    
    public static class AdHolder {
        public ADViewPapers adPager;
    }
    
    public static class TitlePairHolder {
        public TextView firstText;
        public TextView secondText;
    }
    
    // 消息
    public static class MessageHolder {
        public View backgroundView;
        public TextView titleView;
        public TextView sourceView;
    }
    
    /**
     * Empty marker stored as the tag of blank ad-group children, so the getTag check in
     * getChildView finds an already built view.
     */
    public static class EmptyHolder {
    }
    
    /**
     * Unlike the other two constructors this one does not call init, so no adapter is set and
     * groupType stays 0.
     */
    public JDZZXXINAN(Context context) {
        super(context);
    }
    
    public JDZZXXINAN(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public JDZZXXINAN(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    /**
     * Element 0 of the computed screen size becomes the ad height (also set on mViewParams) and
     * element 1 becomes the width; the width of mViewParams stays MATCH_PARENT.
     */
    private void initAdSize() {
        mViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int[] size = HexinUtils.calculateSizeOfScreen();
        adHeight = mViewParams.height = size[0];
        adWidth = size[1];
    }
    
    /** 初始化组件 */
    public void init(Context context, AttributeSet attrs) {
        // BASEFORUMID is static, so this assignment is shared by every instance and is what
        // isBaseForumid reads later.
        BASEFORUMID = XNConst.TWO_LEVEL_GROUP_ID;
        initAdSize();
        // 初始化组件
        mGoldIdeaGroupModels = new ArrayList<GoldIdeaGroupModel>();
        mXNZiXunInfos = new ArrayList<List<NewsItemModel2>>();
        // The adapter must exist before loadData runs, since loadData hands the new lists to it.
        adapter = new NewsGroupExpandableListAdapter();
        adapter.setLayout(adWidth, adHeight);

        // 读取栏目类型
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,  R.styleable.NewsGroup);
            // Read before loadData because loadData checks groupType to decide whether to prepend
            // the ad group; -1 when the attribute is absent, which matches no branch below.
            groupType = a.getInt(0, -1);
            a.recycle();
        }
        // 添加数据时，根据当前栏目添加相应的标题
        if (XINANJDZZX == groupType) {
            // 设置金点子资讯标题
            loadData(JDZZX, JDZZXFORUMID);
            Title = JDZ[0]; // 金点子资讯
        } else if (XINANYYBJDZ == groupType) {
            // 设置营业部精选的标题
            loadData(YYB, YYBFORUMID);
            Title = JDZ[1]; // 营业部精选
        } else if (XINANXZYJ == groupType) {
            // 设置西证研究
            loadData(XZYJ, XZYJFORUMID);
            Title = JDZ[2]; // 西证研究
        }
        // Progress footer; only the REQUEST_ERROR case touches it, removing it when any footer is
        // attached.
        footView = inflate(getContext(), R.layout.view_progressbar, null);
        // 设置状态
        isFirst = true;
        // 设置单选模式
        setChoiceMode(CHOICE_MODE_SINGLE);
        // 设置回调
        setOnScrollListener(this);
        
        // 绑定
        setAdapter(adapter);
        // For this type group 0 is the ad group, so the ad row shows at once. The expand listener
        // is registered only after this call, so no request is sent here (onGroupExpand would skip
        // the ad group anyway).
        if (XINANJDZZX == groupType) {
            expandGroup(0);
        }
        setOnGroupExpandListener(this);
        setOnGroupCollapseListener(this);
    }
    
    /**
     * Rebuilds both lists from scratch. For XINANJDZZX with JDZZX the result is five groups: an ad
     * model with an empty name at index 0, then four named groups, each starting with one
     * placeholder child whose create time is 0.
     */
    private void loadData(String[] groupNames, String[] forumids) {
        mXNZiXunInfos = new ArrayList<List<NewsItemModel2>>();
        mGoldIdeaGroupModels = new ArrayList<GoldIdeaGroupModel>();

        //金点子资讯地区，显示广告条
        if (XINANJDZZX == groupType) {
            // The ad model is marked both by its type and by its empty groupName; the loop below
            // tests the name, while getGroupType and onGroupExpand test the type.
            GoldIdeaGroupModel dm0 = new GoldIdeaGroupModel();
            dm0.groupName = "";
            dm0.type = ModelType.AD;
            mGoldIdeaGroupModels.add(dm0);
        }
        
        for (int i = 0; i < groupNames.length; i++) {
            GoldIdeaGroupModel model = new GoldIdeaGroupModel();
            model.groupName = groupNames[i];
            model.groupid = forumids[i];
            mGoldIdeaGroupModels.add(model);
        }
        
        for (int i = 0, j = mGoldIdeaGroupModels.size(); i < j; i++) {
            GoldIdeaGroupModel model = mGoldIdeaGroupModels.get(i);
            String gName = model.groupName;
            List<NewsItemModel2> item = new ArrayList<NewsItemModel2>();
            // The ad group gets one blank item, which getChildView renders as the ad pager because
            // it is child 0 of an AD group.
            if ("".equals(gName)) {
                NewsItemModel2 item2 = new NewsItemModel2();
                item.add(item2);
                mXNZiXunInfos.add(item);
            } else {
                // Runs exactly once, adding one placeholder titled with the xi_zwsj string; create
                // time 0 makes getChildView leave the source text empty.
                for (int m = 0; m < 1; m++) {
                    NewsItemModel2 item2 = new NewsItemModel2();
                    item2.setTitle(getResources().getString(R.string.xi_zwsj));
                    item2.setCreateTime(0L);
                    item.add(item2);
                }
                mXNZiXunInfos.add(item);
            }
        }

        // Passes the same list objects held in the fields, so later handler updates to
        // mXNZiXunInfos reach the adapter.
        adapter.setListItems(mXNZiXunInfos, mGoldIdeaGroupModels);
    }

    // ExpandableListAdapter
    public class NewsGroupExpandableListAdapter extends BaseExpandableListAdapter {

        /** 用于加载布局的LayoutInflater */
        public final LayoutInflater layoutInflater;
        // 每组的条目数量
        public int[] iItemCount;
        // 广告界面的宽、高，初始化为0
        public int adWidth = 0, adHeight = 0;
        public Drawable toggleoff,  toggleon;
        
        /**
         * One-item placeholder list put in place of any group whose response reports no items; the
         * same instance can back several groups at once.
         */
        public List<NewsItemModel2> failItem = new ArrayList<NewsItemModel2>();
        public List<List<NewsItemModel2>> mXNZiXunInfos = new ArrayList<List<NewsItemModel2>>();
        public List<GoldIdeaGroupModel> mGoldIdeaGroupModels = new ArrayList<GoldIdeaGroupModel>();

        // GroupType tag
        public int[] groupTagKey;
        // ChildType tag
        public int[] childTagKey;

        /** 类的构造函数 */
        public NewsGroupExpandableListAdapter() {
            // 加载箭头等资源
            toggleoff = getResources().getDrawable(R.drawable.toggleoff);
            toggleon = getResources().getDrawable(R.drawable.toggleon); 
            NewsItemModel2 item2 = new NewsItemModel2();
            item2.setTitle(getResources().getString(R.string.xi_zwsj));
            item2.setCreateTime(0L);
            failItem.add(item2);
            // Length 0 here because the model list is still empty; setListItems resizes it to the
            // group count.
            iItemCount = new int[mGoldIdeaGroupModels.size()];
            // 每组类型的Tag的Key值
            groupTagKey = new int[2];
            groupTagKey[0] = R.id.xn_ad;
            groupTagKey[1] = R.id.xn_msg;
            // 每组子类型的Tag的Key值
            childTagKey = new int[3];
            childTagKey[0] = R.id.xn_ad;
            childTagKey[1] = R.id.xn_empty;
            childTagKey[2] = R.id.xn_msg;
            this.layoutInflater = LayoutInflater.from(JDZZXXINAN.this.getContext());
        }
        
        
        
        public List<NewsItemModel2> getFailItem() {
            return failItem;
        }



        /**
         * 获取组类型Tag的Key值
         * @param groupType 组类型
         * @return 返回Key值
         */
        private int getGroupTagKey(int groupType) {
            return groupTagKey[groupType];
        }

        /** 返回子Item类型Tag标签 */
        private int getChildTagKey(int childType) {
            return childTagKey[childType];
        }

        /** 是否属于无权限 大组 */
        public boolean isBaseForumid(String groupid) {
            // Linear exact-match search over the static list set in init. When that list is empty,
            // every group goes through the access check.
            String [] groupIds = BASEFORUMID;
            for (String str : groupIds) {
                if (str.equals(groupid)) {
                    return true;
                }
            }
            return false;
        }
        
        public void setLayout(int width, int height) {
            this.adWidth = width;
            this.adHeight = height;
        }
        
        /**
         * 设置items
         * 
         * @param newItems
         * @param newModels
         */
        public void setListItems(List<List<NewsItemModel2>> newItems, List<GoldIdeaGroupModel> newModels) {
            // Keeps references rather than copies and resets every recorded count to 0, so
            // isItemEmpty is true for every group until setItemCount runs for it.
            this.mXNZiXunInfos = newItems;
            this.mGoldIdeaGroupModels = newModels;
            iItemCount = new int[mGoldIdeaGroupModels.size()];
            notifyDataSetChanged();
        }
        
        @Override
        public int getGroupTypeCount() {
            // getGroupType only ever returns 0 or 1; the count itself comes from the ModelType
            // enum.
            return ModelType.values().length;
        }

        // 组类型：0为广告条，1为普通分组
        @Override
        public int getGroupType(int groupPosition) {
            if (mGoldIdeaGroupModels.get(groupPosition).type == ModelType.AD) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getChildTypeCount() {
            // The child types returned by getChildType are 0, 1 and 2.
            return ModelType.values().length + 1;
        }

        // 子类型：0为广告条，1为空白，2为消息
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            GoldIdeaGroupModel gi = mGoldIdeaGroupModels.get(groupPosition);
            // Child 0 of an AD group is the pager, any further AD child is a blank row, and every
            // child of a normal group is a message row.
            if (gi.type == ModelType.AD && childPosition == 0) {
                return 0;// 广告条
            } else if (gi.type == ModelType.AD && childPosition != 0) {
                return 1;
            } else
                return 2;
        }

        @Override
        public int getGroupCount() {
            return mGoldIdeaGroupModels.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            return mXNZiXunInfos.get(groupPosition).size();
        }
        
        @Override
        public List<NewsItemModel2> getGroup(int groupPosition) {
            return mXNZiXunInfos.get(groupPosition);
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mXNZiXunInfos.get(groupPosition).get(childPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        // 子项不可选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * 设置每组item数量。用于判断是否为空
         * 
         * @param type
         * @param count
         */
        public void setItemCount(int type, int count) {
            // Indexes outside the current group count are ignored; with five groups, a call for
            // index 7 changes nothing.
            if (iItemCount.length > type) {
                iItemCount[type] = count;
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isGroupExpanded, View convertView, ViewGroup parent) {
            // 提供以下类型，如果根据不同的type对应的ID写的布局不同，则会用type进行加载不同的layout
            final GoldIdeaGroupModel currentGroupModel = mGoldIdeaGroupModels.get(groupPosition);
            int groupType = getGroupType(groupPosition);// 根据type加载不同的resId
            GroupHolder messageHolder = null;

            int key = getGroupTagKey(groupType);
            // A recycled view is reused only if it carries a holder under this type's key; a view
            // built for the other type lacks that tag and is replaced.
            if (convertView == null || convertView.getTag(key) == null) {
                if (groupType == 0) {// 广告条
                    messageHolder = new GroupHolder();
                    // The ad group header is a bare View with nothing bound, so it shows no title
                    // or indicator.
                    convertView = new View(getContext());
                    convertView.setTag(R.id.xn_ad, messageHolder);
                } else {
                    messageHolder = new GroupHolder();
                    convertView = this.layoutInflater.inflate(R.layout.view_expandable_list_xinan_item, parent, false);
                    messageHolder.titleView = (TextView) convertView.findViewById(com.evtanix.zzyq.R.id.tv_title);
                    messageHolder.moreButton = convertView.findViewById(R.id.btn_more);
                    messageHolder.backgroundView = convertView.findViewById(R.id.view_background);
                    messageHolder.touchArea = convertView.findViewById(R.id.lv_touch);
                    messageHolder.indicatorView = (ImageView) convertView.findViewById(R.id.groupIndicator);
                    convertView.setTag(R.id.xn_msg, messageHolder);
                }
            } else {
                if (groupType == 0) {
                    messageHolder = (GroupHolder) convertView.getTag(R.id.xn_ad);
                } else {
                    messageHolder = (GroupHolder) convertView.getTag(R.id.xn_msg);
                }
            }
            // Only normal group rows are bound. This runs on every bind, so the click listener
            // always captures the model at this position.
            if (groupType != 0) {

                // 初始化数据
                messageHolder.titleView.setText(currentGroupModel.groupName);
                
                // 设置箭头状态
                if (isGroupExpanded) {
                    messageHolder.moreButton.setPressed(true);// 向下
                    messageHolder.titleView.setTextColor(Color.rgb(237, 89, 89));// 设置了按下的颜色
                    messageHolder.indicatorView.setImageDrawable(toggleon);
                } else {
                    messageHolder.moreButton.setPressed(false);
                    messageHolder.titleView.setTextColor(Color.rgb(105, 105, 105));//没有按下的颜色
                    messageHolder.indicatorView.setImageDrawable(toggleoff);
                }
                messageHolder.touchArea.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 点击组item跳转到二级界面呈现对应分组所有咨询信息
                        Logger2.log(TAG, v.toString());
                        // The group model carries this list's Title into frame 5024 and is passed
                        // with parameter type 12.
                        currentGroupModel.title = Title;
                        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 5024);
                        gotoFrameAction.setParam(new RuntimeParam(12, currentGroupModel));
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    }
                });
            }

            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            return convertView;

            
        }
        
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // 提供以下类型，如果根据不同的type对应的ID写的布局不同，则会用type进行加载不同的layout
            final GoldIdeaGroupModel currentGroupModel = mGoldIdeaGroupModels.get(groupPosition);
            // Looked up before the type switch, so every child type needs an item at this
            // position, including the ad pager row.
            final NewsItemModel2 mXNZiXunInfo = mXNZiXunInfos.get(groupPosition).get(childPosition);
            final int childType = getChildType(groupPosition, childPosition);
            AdHolder adVerTitleHolder = null;
            MessageHolder messageHolder = null;

            // 选择对应的tagkey
            int key = getChildTagKey(childType);
            if (convertView == null || convertView.getTag(key) == null) {
                if (childType == 0) {// 广告条
                    adVerTitleHolder = new AdHolder();
                    // Each newly built pager takes the shared mViewParams, so its height is the
                    // adHeight computed by initAdSize.
                    convertView = this.layoutInflater.inflate(R.layout.view_xinan_ad_item, parent, false);
                    adVerTitleHolder.adPager = (ADViewPapers) convertView.findViewById(R.id.adviewpager);
                    adVerTitleHolder.adPager.setLayoutParams(mViewParams);
                    convertView.setTag(R.id.xn_ad, adVerTitleHolder);
                } else if (childType == 1) {
                    EmptyHolder emptyHolder = new EmptyHolder();
                    convertView = new View(getContext());
                    convertView.setTag(R.id.xn_empty, emptyHolder);
                } else {
                    messageHolder = new MessageHolder();
                    convertView = this.layoutInflater.inflate(R.layout.view_message_xinan_item, parent, false);
                    messageHolder.backgroundView = convertView.findViewById(R.id.view_background);
                    messageHolder.titleView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_title);
                    messageHolder.sourceView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_source);
                    convertView.setTag(R.id.xn_msg, messageHolder);
                }
            } else {
                // Blank rows need no holder, so nothing is read back for type 1.
                if (childType == 0) {// 广告条
                    adVerTitleHolder = (AdHolder) convertView.getTag(R.id.xn_ad);
                } else if (childType != 1) {
                    messageHolder = (MessageHolder) convertView.getTag(R.id.xn_msg);
                }
            }

            if (childType == 0) {// 广告条
                // These calls repeat on every bind of the ad row, not only when the pager is first
                // inflated; 8 is the value of View.GONE.
                adVerTitleHolder.adPager.addADViews("2", adWidth, adHeight);// 第2个广告条资源
                adVerTitleHolder.adPager.setDeafaultResId(R.drawable.jdz_ad_default);
                adVerTitleHolder.adPager.setOffscreenPageLimit(1);
                adVerTitleHolder.adPager.setPageIndexsetVisibility(8);
            } else if (childType != 1) {
                // 初始化数据
                messageHolder.backgroundView.setBackgroundResource(R.drawable.listview_item_color_xinan2);
                messageHolder.titleView.setText(mXNZiXunInfo.getTitle());
                // Create time 0 marks a placeholder from loadData or failItem, so no formatted
                // time is shown for it.
                if (0 == mXNZiXunInfo.getCreateTime()) {
                    messageHolder.sourceView.setText("");
                } else {
                    messageHolder.sourceView.setText(TimeFormatter.formatDateTime(mXNZiXunInfo.getCreateTime()));
                }
                messageHolder.backgroundView.setOnClickListener(new OnClickListener() {
                    private boolean isItemEmpty(int groupPosition) {
                        // Empty only when a count has been recorded for this group and is 0 or
                        // less; an index past the array counts as not empty. Before any response
                        // arrives all counts are 0, so tapping the initial placeholder does
                        // nothing.
                        return (iItemCount.length > groupPosition) && (iItemCount[groupPosition] <= 0);
                    }

                    @Override
                    public void onClick(View v) {
                        if (isItemEmpty(groupPosition)) {
                            return;
                        }

                        // 不属于无需权限的分组时校验权限
                        if (!isBaseForumid(currentGroupModel.groupid)) {
                           
                            XNUserInfoManager infoManager = XNUserInfoManager.getInstance();
                            XiNanUserInfo user = infoManager.getXiNanUserInfo();
                            // These two results are not used here; only the user and the product
                            // are.
                            infoManager.getServiceInfo();
                            infoManager.getExperienceInfo();
                            ProductInfo product = infoManager.getProductInfo();
                            // The checks run only when AccessChecker accepts this item's create
                            // time; otherwise navigation goes ahead unchecked. They run in order:
                            // no login, then no product or codes, then no matching group code,
                            // each opening its own dialog.
                            if (AccessChecker.checkAccess(mXNZiXunInfo.getCreateTime())) {
                                if (user == null) {
                                    // 未登录
                                    popWeiTuoLoginDialog();
                                    return;
                                }

                                if (product == null || product.getCodes() == null) {
                                    popWYJRDialog();
                                    return;
                                }
                                
                                boolean hasAuthority = false;
                                if (product.getCodes() != null) {
                                    // The product's codes are a comma-separated list matched
                                    // exactly against the group id: codes "1002,1004" with group
                                    // id "1004" pass, while group id "1003" leads to
                                    // popTSSJDialog.
                                    for (String pcode : product.getCodes().split(",")) {
                                        if (pcode.equals(currentGroupModel.groupid)) {
                                            hasAuthority = true;
                                            break;
                                        }
                                    }
                                }
                                
                                if (!hasAuthority) {
                                    popTSSJDialog();
                                    return;
                                }
                            }
                        }
                        // Opens frame 5023 with the tapped item passed as a type-12 parameter.
                        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 5023);
                        gotoFrameAction.setParam(new RuntimeParam(12, mXNZiXunInfo));
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    }
                });
            }

            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            return convertView;
        }
        
    }
    
    /**
     * @return 触摸点落在ViewGroup子视图上时返回true.
     */
    @Override
    public boolean isNeedInterceptTouchEvent(MotionEvent ev) {
        // Touch coordinates are in this view's space, and getHitRect gives each child's bounds in
        // the same space, so they compare directly. Only ViewGroup rows count, so bare View rows
        // such as the ad header or blank children never claim the touch.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        Rect rect = new Rect();
        int childcount = this.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View v = this.getChildAt(i);
            if (v instanceof ViewGroup) { // 包含了ViewGroup才有效拦截.
                v.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void layoutChildren() {
        // Any exception thrown while laying out children is printed and dropped, so it never
        // propagates out of layout.
        try {
            super.layoutChildren();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 锁上的回调 */
    @Override
    public void lock() {
    }
    
    /** 当组件从UI中删除时的回调 */
    @Override
    public void onRemove() {
    }
    
    /** 当前组件激活时的回调 */
    @Override
    public void onActivity() {
    }
    
    /** 当前组件在后台时的回调 */
    @Override
    public void onBackground() {
    }
    
    /** 当前组件从锁住状态解锁时的回调 */
    @Override
    public void unlock() {
    }
    
    /**
     * attach view
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        
    }

    // 从XML填充完毕之后的回调
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Recomputes the ad size and replaces mViewParams, but the adapter keeps the width and
        // height it was given in init.
        initAdSize();
        // Fetched once; later calls keep the existing manager.
        if (this.runtimeDataManager == null) {
            this.runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        }
    }

    @Override
    public void onForeground() {
        // Reapplies the theme background to the list and rebinds rows, which set the same theme
        // color on each row view.
        initTheme();
    }
    
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }
    
    /**
     * 有跳转的时候
     */
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }
    
    /* 实现这个OnScrollListener的方法 */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    // 组扩展
    @Override
    public void onGroupExpand(int groupPosition) {
        // Each expansion of a normal group sends a new request for 5 items with sort id 1 and type
        // flag 0. Collapsing sends nothing, so the last loaded rows stay in place.
        GoldIdeaGroupModel gi = mGoldIdeaGroupModels.get(groupPosition);
        if (gi.type != ModelType.AD) {
            requestData(groupPosition, gi.groupid, 5, 1, 0, myHandler);
        }
    }

    // 组收缩
    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    // 提示登录委托
    private void popWeiTuoLoginDialog() {
        // The right button leads to frame 2602, which showAlertDialog sends together with
        // EQGotoParam(5, 5026).
        Resources pResources = this.getResources();
        showAlertDialog(pResources.getString(R.string.notice), pResources.getString(R.string.xi_wdlts),
                pResources.getString(R.string.wt_login), 2602);
    }

    private void popWYJRDialog() {
        Resources pResources = this.getResources();
        // Shown when the product or its code list is missing; the right button opens frame 5027.
        showAlertDialog(pResources.getString(R.string.notice), pResources.getString(R.string.xi_wsqts),
                pResources.getString(R.string.button_ok), 5027);
    }

    private void popTSSJDialog() {
        Resources pResources = this.getResources();
        XNUserInfoManager uiInfoManager = XNUserInfoManager.getInstance();
        XiNanUserInfo xiNanUserInfo = uiInfoManager.getXiNanUserInfo();
        String dljj = pResources.getString(R.string.xi_sjts);
        // The notice string is formatted with the name and then the account only when an account
        // is present; otherwise it is shown as is.
        if (xiNanUserInfo != null) {
            String accounts = xiNanUserInfo.getAccount();
            String name = xiNanUserInfo.getUserName();
            if (accounts != null) {
                dljj = String.format(dljj, name, accounts);
            }
        }

        showAlertDialog(pResources.getString(R.string.notice), dljj, pResources.getString(R.string.jdz_wdjdz), 5011);
    }

    private void showAlertDialog(String title, String msg, String rbText, final int frameid) {
        HexinDialog dialog;
        // A null right-button text falls back to the button_ok string; the left button is always
        // labelled with button_cancel.
        dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, getResources().getString(
                R.string.button_cancel), rbText == null ? getResources().getString(R.string.button_ok) : rbText);

        dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
            }
        });
        dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
            @Override
            public void onClick(View v, Dialog dialog) {
                // A frame id of 0 makes the right button do nothing; each caller in this class
                // passes a non-zero id.
                if (frameid != 0) {
                    EQAction gotoFrameAction = new EQGotoFrameAction(0, frameid);
                    if (2602 == frameid) {
                        gotoFrameAction.setParam(new EQGotoParam(5, 5026));
                    }
                    MiddlewareProxy.executorAction(gotoFrameAction);
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs the task on the shared thread pool and gives it the handler. myHandler's case 100 reads
     * arg1 as the item total, arg2 as the group index and obj as the item list.
     */
    private void requestData(int groupIndex,String forumId, int count, int sortid, int typeflag, Handler hander) {
        ThreadPoolManager.getInstance().execute(new DataRequestTask(groupIndex, forumId, count, sortid, typeflag, hander));
    }
    
    // 功能：重置
    public void reset() {
        // Posts RESERTADAPTERDATA to myHandler instead of acting directly, so handling happens on
        // the handler's thread.
        Message msg = myHandler.obtainMessage();
        msg.what = RESERTADAPTERDATA;
        msg.sendToTarget();
    }
    
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (Integer.valueOf(msg.what)) {
                case UPDATEADAPTERDATA:
                    break;
                // A positive total replaces that group's children with the received list;
                // otherwise the shared failItem placeholder is put in. The count is recorded
                // either way: arg1=0 with arg2=3 leaves group 3 on the placeholder, and taps on it
                // are ignored.
                case 100:
                    int groupIndex = msg.arg2;
                    totalCount = msg.arg1; 
                    if (totalCount > 0) {
                        List<NewsItemModel2> modelList = (List<NewsItemModel2>) msg.obj;
                        mXNZiXunInfos.set(groupIndex, modelList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        mXNZiXunInfos.set(groupIndex, adapter.getFailItem());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // 设置数量
                    adapter.setItemCount(groupIndex, totalCount);
                    break;

                case REQUEST_ERROR:
                    // Removes the progress footer and refreshes only when some footer is attached.
                    if (getFooterViewsCount() > 0) {
                        removeFooterView(footView);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(
                            R.string.login_first), 4000, 1).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
