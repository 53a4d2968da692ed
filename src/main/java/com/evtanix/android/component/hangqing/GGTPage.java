/*
 * Hosts a page that lays out a title view and a table view, both found after inflation, and passes
 * them the page type read from the XML attributes (GGT_SH or GGT_SZ) each time the container comes
 * to the foreground. It also builds the title bar on request. The left side holds a search view,
 * and the right side holds either a "more" popup or a text button, chosen by FunctionManager
 * flags. The popup's items are two fixed entries followed by optional ExtraMenuManager entries.
 * The fields set in onFinishInflate must exist before any foreground call, and the popup built for
 * the title bar is closed and dropped when the container goes to the background.
 */
package com.evtanix.android.component.hangqing;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarLeftPopMoreView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtil2;
import unnamed.ExtraMenuManager;
import unnamed.SharedPrefUtils;
import unnamed.TitleBarMoreItemModel;
import unnamed.TitleStruct;

/**
 * 类描述：港股通
 */
public class GGTPage extends LinearLayout implements ComponentContainer
{

    /**
     * Created in the no-argument init() during onFinishInflate, so executeAction must not run
     * before inflation finishes.
     */
    public HxURLIntent mHxURLIntent = null;

    /**
     * Looked up by id in init(). Its visibility is fixed at inflation by a FunctionManager flag,
     * and it receives pageType on every foreground call.
     */
    public HangQingGGTTitle hangQingGGTTitle;
    
    public HangQingGGTTable hangQingGGTTable;

    /**
     * pageType 0：沪 1：深
     */
    public static final int GGT_SH = 0;

    public static final int GGT_SZ = 1;

    /**
     * Read from the first attribute of the GgtHangqing styleable and defaults to GGT_SH when the
     * attribute is absent.
     */
    public int pageType;

    /**
     * Holds a value only when getTitleStruct took the "more" path. onComponentContainerBackground
     * clears it.
     */
    public TitleBarLeftPopMoreView moreView;
    
    public GGTPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs)
    {
        // The TypedArray is recycled right after the single read so the array can be reused.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GgtHangqing);
        pageType = ta.getInt(0, GGT_SH);
        ta.recycle();
    }

    /**
     * 执行相应动作
     */
    private void executeAction(String action)
    {
        if (action == null)
        {
            return;
        }
        // The page's context is cast to Activity, so this throws ClassCastException if the view
        // was inflated with a non-Activity context.
        mHxURLIntent.urlLoading(null, action, null, null, (Activity) getContext(), null, true, "");
    }
    
    /**
     * 解析颜色
     */
    private int getSubTitleColor(String color)
    {
        // Empty, null or unparsable input falls back to opaque white.
        if (color != null && color.length() > 0)
        {
            int mColor = 0;
            try
            {
                // The value is parsed as a long and then narrowed to its low 32 bits. For example,
                // "80FF0000" gives 0x80FF0000.
                mColor = (int) Long.parseLong(color, 16);
            }
            catch (Exception e)
            {
                return 0xffffffff;
            }
            // Any alpha in the input is overridden with full opacity. "80FF0000" becomes
            // 0xFFFF0000, and "00FF00" becomes 0xFF00FF00.
            return (0xff000000) | mColor;

        }
        return 0xffffffff;
    }

    /**
     * H5，行情更多，选股，资金流向
     */
    private TitleBarLeftPopMoreView getTitleBarLeftMoreView()
    {
        TitleBarLeftPopMoreView moreview = (TitleBarLeftPopMoreView) LayoutInflater.from(getContext()).inflate(
                R.layout.view_title_left_more_poup, null);
        moreview.setText(getResources().getString(R.string.more_txt));
        // The yellow dot shows while the stored flag is false, and false is also the default when
        // nothing has been stored.
        boolean clicked = SharedPrefUtils.getBoolean(getContext(), "_sp_config_hangqing_more",
                "is_more_showed", false);
        moreview.showOrHideYellowPoint(!clicked);

        List<TitleBarMoreItemModel> mList = getTitleBarMoreItemModels();
        TitleBarLeftPopMoreView.ItemClickListener itemClickListener = new TitleBarLeftPopMoreView.ItemClickListener()
        {

            @Override
            public void itemOnClick(int position, boolean isH5, String action)
            {
                // Positions 0 and 1 match the two fixed entries that getTitleBarMoreItemModels
                // always adds first. Position 0 navigates the same way as the "看资金" button in
                // getTitleStruct.
                if (position == 0)
                {
                    MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2309,
                            2246));
                }
                else if (position == 1)
                {
                    EQGotoFrameAction egfa = new EQGotoFrameAction(1, 2804);
                    // The selection frame replaces the current one and opens the common browser
                    // with the URL and title from string resources.
                    egfa.setReplaceOld(true);
                    String url = getResources().getString(R.string.hangqing_more_wencai_select_stock_url);
                    String textZx = getResources().getString(R.string.hangqing_more_wencai_select_stock_text);
                    egfa.setParam(new EQGotoParam(19, CommonBrowserLayout
                            .createCommonBrowserEnity(textZx, url)));
                    MiddlewareProxy.executorAction(egfa);
                }
                else
                {
                    // Positions 2 and above are ExtraMenuManager entries. An entry runs only when
                    // it reports isH5 and carries a non-empty action.
                    if (isH5)
                    {
                        if (action != null && action.length() > 0)
                        {
                            executeAction(action);
                        }
                    }
                }
            }
        };
        // The list always holds at least the two fixed entries, so the listener and items are
        // always attached.
        if (mList != null && mList.size() > 0)
        {
            moreview.setListener(itemClickListener);
            moreview.setItemModels(mList);
        }
        return moreview;
    }

    /**
     * 封装显示item数据列表
     */
    private List<TitleBarMoreItemModel> getTitleBarMoreItemModels()
    {
        List<TitleBarMoreItemModel> mList = new ArrayList<TitleBarMoreItemModel>();
        Bitmap bitmapZiJin = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.capital);
        TitleBarMoreItemModel itemzj = new TitleBarMoreItemModel(bitmapZiJin, getResources().getString(
                R.string.capitalname), getResources().getString(R.string.capitaldetail), false);
        mList.add(itemzj);

        Bitmap bitmapXuangu = BitmapCacheManager.getInstance().getBitmap(getContext(), R.drawable.hangqing_more_wencai_icon);
        TitleBarMoreItemModel itemXuangu = new TitleBarMoreItemModel(bitmapXuangu, getResources().getString(
                R.string.hangqing_more_wencai_select_stock_text), getResources().getString(
                R.string.hangqing_more_wencai_select_stock_detailtext), false);
        mList.add(itemXuangu);
        ExtraMenuManager emm = ExtraMenuManager.getInstance();
        // Extra entries are appended only when the manager reports every item active and has
        // items, in the order returned by getSortedItems.
        if (emm.allItemsActive())
        {
            if (emm.hasItems())
            {
                ArrayList<ExtraMenuManager.ExtraMenuItem> items = emm.getSortedItems();
                if (items != null)
                {
                    for (ExtraMenuManager.ExtraMenuItem emi : items)
                    {
                        Bitmap b = emm.loadBitmap(emi.getImgUrl());
                        // If the remote image cannot be loaded, the bundled analysis drawable is
                        // used instead. The theme transform is applied only when a bitmap exists.
                        if (b == null)
                        {
                            b = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
                                    R.drawable.analysis);
                        }

                        if (b != null)
                        {
                            b = ThemeManager.getTransformedBitmap(b);
                        }

                        // Unlike the two fixed entries, extra entries pass true as the last
                        // constructor argument and also carry a jump URL, an arrow and a parsed
                        // subtitle color.
                        TitleBarMoreItemModel item = new TitleBarMoreItemModel(b, emi.getTitle(), emi.getSubtitle(),
                                true);
                        item.setShowArrow(true);
                        item.setUrl(emi.getJumpUrl());
                        item.setSubTitleColor(getSubTitleColor(emi.getSubColor()));
                        mList.add(item);

                    }
                }

            }
        }
        return mList;
    }

    @Override
    public void onComponentContainerForeground()
    {
        // Theme colors are reapplied on every foreground call so a theme change made while the
        // page was hidden takes effect.
        initTheme();

        hangQingGGTTitle.dataChanged(pageType);
        hangQingGGTTable.dataChanged(pageType);

    }

    @Override
    public void onComponentContainerBackground()
    {
        if (moreView != null)
        {
            // Closing the popup before dropping the reference keeps it from outliving the page.
            // The next getTitleStruct call builds a fresh one.
            moreView.closePoupWin();
            moreView = null;
        }
    }

    @Override
    public void onComponentContainerRemove()
    {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public boolean getBottomVisiable()
    {
        return true;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Calls the no-argument overload, which differs from the init(Context, AttributeSet)
        // called by the constructor. Child views can be found only after inflation finishes.
        init();
    }

    private void init()
    {
        mHxURLIntent = new HxURLIntent();
        hangQingGGTTitle = (HangQingGGTTitle) findViewById(R.id.ggt_head);
        hangQingGGTTable = (HangQingGGTTable) findViewById(R.id.ggt_table);

        // GGT title hide
        if (MiddlewareProxy.getFunctionManager().getInt("hangqing_ggt_hide_ggt_title", 0) == 10000) {
            // The title is hidden only when the flag equals exactly 10000. Any other value,
            // including the default 0, shows it.
            hangQingGGTTitle.setVisibility(GONE);
        } else {
            hangQingGGTTitle.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller)
    {
    }

    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct ts = new TitleStruct();
        ts.setLeftView(TitleBarViewBuilder.buildSearchView(getContext()));
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The search view has already been set, but a missing FunctionManager still yields null
        // instead of a partial title.
        if (null == functionManager)
        {
            return null;
        }
        // With either market option enabled, only the search view is shown. This early return also
        // skips the pad radio group below.
        if (MiddlewareProxy.openGmgMarket() || MiddlewareProxy.isSupportGangGu())
        {
            return ts;
        }
        // A value of 10000 selects the "more" popup and stores it in moreView. Otherwise the "看资金"
        // button is added only when the ggt flag is 0, which is also its default.
        if (functionManager.getInt("hq_titlebar_is_show_more", 0) == 10000)
        {
            moreView = getTitleBarLeftMoreView();
            ts.addRightView(moreView);
        }
        else if (functionManager.getInt("hq_titlebar_is_show_kanzijin_ggt", 0) == 0)
        {
            ts.addRightView(TitleBarViewBuilder.buildLeftTextView(getContext(), "看资金", 3, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQGotoPageNaviAction(
                            1, 2309, 2246));
                }
            }));
            // This separate flag keeps the button in the struct but hides the right side when it
            // equals 10000.
            if (functionManager.getInt("hq_titlebar_is_show_kanzijin", 0) == 10000)
            {
                ts.setRightVisible(false);
            }
        }

        if (unnamed.AppStateUtil.isPad())
        {
            // Only pad devices get the radio group as the center view.
            ts.setCenterView(TitleBarViewBuilder.buildRadioGroup(getContext(), R.id.right_radio));
        }
        return ts;
    }

    /**
     * apply theme colors
     */
    private void initTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The divider is looked up on each call and assumed to exist in the inflated layout.
        findViewById(R.id.ggt_title_divider).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

}
