/*
 * Drives the repayment list screens for the financing and securities liabilities. The id of the
 * current focus frame selects the page id, the request template, the page type and, for frames
 * 2868 and 2870, the pop-up row menu. onFinishInflate builds the time-choice view and reads which
 * frames show it, and onForeground then runs initPage before the superclass and theme setup.
 * Tapping the time view opens frame 2878 with the current time type. The result returns through
 * parseRuntimeParam, which sets mTimeTypeValue, the date range and isSpecialQueryType, and
 * request() reads these when it builds the query and sends it through MiddlewareProxy.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.rzrq.view.RZRQTimeSetView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DateModel;
import unnamed.DateParseUtils;
import unnamed.DimenUtils;
import unnamed.FrameNaviParam;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 融资负债还款列表和融券负债还款列表
 */
public class RZRQLiabilityRepayList extends WeiTuoColumnDragableTableXY implements View.OnClickListener, ComponentContainer {
    /**
     * Template for the unrepaid list: %1$s and %2$s take the formatted start and end dates, and
     * control 36647 is fixed at 0. The yet-repaid template below differs only in sending 1.
     */
    public static final String RZRQ_LIABILITY_UN_REPAY_REQUEST_STR = "reqctrl=5113\nctrlcount=3\n"
            + "ctrlid_0=36633\nctrlvalue_0=%1$s\nctrlid_1=36634\nctrlvalue_1=%2$s\n"
            + "ctrlid_2=36647\nctrlvalue_2=0";

    public static final String RZRQ_LIABILITY_YET_REPAY_REQUEST_STR = "reqctrl=5113\nctrlcount=3\n"
            + "ctrlid_0=36633\nctrlvalue_0=%1$s\nctrlid_1=36634\nctrlvalue_1=%2$s\n"
            + "ctrlid_2=36647\nctrlvalue_2=1";

    // 标识区间的请求
    public static final String RZRQ_LIABILITY_YET_REPAY_PRRIOD_REQUEST_STR = "reqtype=262144\n"
            + "ctrlcount=1\n"
            + "ctrlid_0=36916\n"
            + "ctrlvalue_0=%1$s";

    // 融资 未还款未还款列表中二级菜单
    public static final String[] RZ_SECOND_POP_LINE_NAME = new String[] { "直接还款", "卖券还款", "看行情" };
    // 融资 未还款未还款列表中二级菜单跳转页面
    public static final int[] RZ_SECOND_POP_LINE_JUMP_FRAMEIDS = new int[] { 2847, 2652, 2205 };
    /**
     * Sub-frame targets line up by index with the jump frames above. All RZ_* arrays are read in
     * parallel by menu position, so they must keep the same length and order as
     * RZ_SECOND_POP_LINE_NAME.
     */
    public static final int[] RZ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS = new int[] { 0, 2844, 0 };
    // 融资 未还款未还款列表中二级菜单页面CBAS
    public static final String[] RZ_SECOND_POP_CBAS_STR = new String[] { "hexintj_zhijiehuankuan",
            "hexintj_maiquanhuankuan", "" };
    // 融资未还款和已还款列表中二级菜单，Extra信息
    public static final String[] RZ_EXTRA_KEY = new String[] { "", "rzrq_multiple_index", "" };
    /**
     * Fallback extras used when getIndex finds no match. Position 1 pairs the key
     * rzrq_multiple_index with the value 2, and the other positions carry nothing.
     */
    public static final Object[] RZ_EXTRA_OBJECT = new Object[] {
            null, 2, null };

    // 融券未还款未还款列表中二级菜单
    public static final String[] RQ_SECOND_POP_LINE_NAME = new String[] { "直接还券", "买券还券", "看行情" };
    // 融券未还款未还款列表中二级菜单跳转页面
    public static final int[] RQ_SECOND_POP_LINE_JUMP_FRAMEIDS = new int[] { 2851, 8666, 2205 };
    public static final int[] RQ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS = new int[] { 0, 2843, 0 };
    // 融券未还款未还款列表中二级菜单页面CBAS
    public static final String[] RQ_SECOND_POP_CBAS_STR = new String[] { "hexintj_zhijiehuanquan",
            "hexintj_maiquanhuanquan", "" };
    // 融券未还款和已还款列表中二级菜单，Extra信息
    public static final String[] RQ_EXTRA_KEY = new String[] { "", "rzrq_multiple_index", "" };
    public static final Object[] RQ_EXTRA_OBJECT = new Object[] {
            null, 2, null };

    // 是否传入gotoback参数
    public static final boolean[] SECOND_POP_ISGOBACK2LAST_TAB = new boolean[] { false, false, true };

    public LinearLayout mTimeChoiceLayout;

    public RZRQTimeSetView mTimeChoiceView;

    /**
     * Frame ids read from a resource array in onFinishInflate. initPage shows the time-choice
     * layout only for frames listed here.
     */
    public int[] showTimeChoice;

    public String mStartQueryTime;

    public String mEndQueryTime;

    public int mFrameId = 2868;

    public int mPageId = 1975;

    /**
     * Starts as the unrepaid template. initPage replaces it for each frame, and request() replaces
     * it with the filled-in text.
     */
    public String mRequestBaseText = RZRQ_LIABILITY_UN_REPAY_REQUEST_STR;

    public View mEmpytLayout;

    public ImageView mEmptyImg;

    // 当前页面查询时间类型
    public int mTimeTypeValue = 1;

    /**
     * True while a preset time type is selected, which is the default with type 1. It becomes
     * false once parseRuntimeParam receives a custom DateModel range, and that sends the
     * yet-repaid frames down the date-range branch of request().
     */
    public boolean isSpecialQueryType = true;

    public RZRQLiabilityRepayList(Context context) {
        super(context);
        // Empties the inherited mFilterIds list as soon as the view is constructed.
        mFilterIds.clear();
    }

    public RZRQLiabilityRepayList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilterIds.clear();
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * 根据splitString，获得所在数组中的index
     */
    private Object[] getIndex(String splitString, int arrayId) {
        // Each array entry has the form name:rest, and its first field is compared with
        // splitString. A match at position i yields {null, i, null}, so the index sits at position
        // 1 next to the rzrq_multiple_index extra key. For example, a match on entry 2 gives
        // {null, 2, null}, and no match gives null.
        String[] items = getResources().getStringArray(arrayId);
        for (int i = 0; i < items.length; i++) {
            String[] tmpStr = items[i].split(":");
            if (TextUtils.equals(tmpStr[0], splitString)) {
                int index = i;
                return new Object[] { null, index, null };
            }
        }
        return null;
    }

    private void initPage() {
        // Without a UI manager or a focus page nothing changes, so the field defaults for frame
        // 2868 stay in place.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            mFrameId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();

            // Frames 2868 and 2870 take the unrepaid template with page type 9 and set up the pop
            // menu. Frames 2869 and 2871 take the yet-repaid template with page type 8 and no pop
            // menu. 2868 and 2869 use page id 1975, while 2870 and 2871 use 1978.
            if (mFrameId == 2868) {
                mPageId = 1975;
                mRequestBaseText = RZRQ_LIABILITY_UN_REPAY_REQUEST_STR;
                mPageType = 9;
                if (isShowTimeChoice(mFrameId)) {
                    mTimeChoiceLayout.setVisibility(View.VISIBLE);
                }
                initPopViewData();
            } else if (mFrameId == 2869) {
                mPageId = 1975;
                mRequestBaseText = RZRQ_LIABILITY_YET_REPAY_REQUEST_STR;
                mPageType = 8;
                if (isShowTimeChoice(mFrameId)) {
                    mTimeChoiceLayout.setVisibility(View.VISIBLE);
                }
            } else if (mFrameId == 2870) {
                mPageId = 1978;
                mRequestBaseText = RZRQ_LIABILITY_UN_REPAY_REQUEST_STR;
                mPageType = 9;
                if (isShowTimeChoice(mFrameId)) {
                    mTimeChoiceLayout.setVisibility(View.VISIBLE);
                }
                initPopViewData();
            } else if (mFrameId == 2871) {
                mPageId = 1978;
                mRequestBaseText = RZRQ_LIABILITY_YET_REPAY_REQUEST_STR;
                mPageType = 8;
                if (isShowTimeChoice(mFrameId)) {
                    mTimeChoiceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Header sorting is turned off before the collector is built from the page id, frame id
        // and page type that initPage chose.
        setHeaderSortAble(false);
        ColumnDragableTable.BaseDataCollect mBaseCollect = new ColumnDragableTable.BaseDataCollect(-1, mPageId,
                mFrameId, mPageType, null, null, null);
        return mBaseCollect;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.rzrq_no_fuzhai);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleStruct = new TitleStruct();

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtils.DimensionHelper.getPixelSize(getContext(), R.dimen.titlebar_left_height),
                DimenUtils.DimensionHelper.getPixelSize(getContext(), R.dimen.titlebar_left_height));
        View refreshView = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img,
                params);
        // The refresh button reissues request() with the current time settings.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });

        mTitleStruct.addView(refreshView);
        return mTitleStruct;
    }

    @Override
    public void initPopViewData() {
        if (mFrameId == 2868) {
            mPopViewActionNames = RZ_SECOND_POP_LINE_NAME;
            mActionJumpFrameIds = RZ_SECOND_POP_LINE_JUMP_FRAMEIDS;
            mActionJumpSubFrameIds = RZ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS;
            mActionCbasStr = RZ_SECOND_POP_CBAS_STR;
            mIsGoBack2LastTab = SECOND_POP_ISGOBACK2LAST_TAB;
            mExtraKeys = RZ_EXTRA_KEY;
            // Looks up the second action name in the sell-page menu array, so the
            // rzrq_multiple_index extra carries that entry's position. If the name is not listed,
            // it falls back to RZ_EXTRA_OBJECT.
            Object[] index = getIndex(mPopViewActionNames[1], R.array.rzrq_sell_page_menu);
            mExtraObjects = index == null ? RZ_EXTRA_OBJECT : index;
        } else if (mFrameId == 2870) {
            mPopViewActionNames = RQ_SECOND_POP_LINE_NAME;
            mActionJumpFrameIds = RQ_SECOND_POP_LINE_JUMP_FRAMEIDS;
            mActionJumpSubFrameIds = RQ_SECOND_POP_LINE_SUB_JUMP_FRAMEIDS;
            mActionCbasStr = RQ_SECOND_POP_CBAS_STR;
            mIsGoBack2LastTab = SECOND_POP_ISGOBACK2LAST_TAB;
            mExtraKeys = RQ_EXTRA_KEY;
            // Does the same lookup for the securities side, against the buy-page menu array.
            Object[] index = getIndex(mPopViewActionNames[1], R.array.rzrq_buy_page_menu);
            mExtraObjects = index == null ? RQ_EXTRA_OBJECT : index;
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // The time view is themed only when initPage has made its layout visible.
        if (mTimeChoiceLayout != null && mTimeChoiceLayout.getVisibility() == View.VISIBLE) {
            mTimeChoiceView.initTheme();
        }

        mEmptyImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_no_data_imge));
    }

    public boolean isShowTimeChoice(int frameId) {
        // Scans showTimeChoice for the current mFrameId, so onFinishInflate must have loaded the
        // array first.
        for (int frameIds : showTimeChoice) {
            if (frameIds == mFrameId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mTimeChoiceView) {
            // Opens frame 2878 with a FrameNaviParam that carries this frame id and the current
            // time type. Start and end dates are added only for type 3, which is the type
            // parseRuntimeParam sets for a DateModel range.
            EQAction action = new EQGotoFrameAction(1, 2878);
            FrameNaviParam param = new FrameNaviParam(mFrameId, mTimeTypeValue);
            if (mTimeTypeValue == 3) {
                param.setDates(mStartQueryTime, mEndQueryTime);
            }
            action.setParam(new RuntimeParam(5, param));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mTimeChoiceLayout = (LinearLayout) findViewById(R.id.time_choice_layout);
        // Inflated with attachToRoot set to false and then added explicitly. The returned view is
        // therefore the RZRQTimeSetView itself, so it can be cast and given this as its click
        // listener.
        mTimeChoiceView = (RZRQTimeSetView) LayoutInflater.from(getContext()).inflate(
                R.layout.rzrq_view_time_set, mTimeChoiceLayout, false);
        mTimeChoiceLayout.addView(mTimeChoiceView);
        mTimeChoiceView.setOnClickListener(this);

        mEmpytLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.empty_icon);
        // Must be loaded before initPage runs in onForeground, because isShowTimeChoice iterates
        // over this array.
        showTimeChoice = getResources().getIntArray(R.array.rzrq_liability_repay_list_show_time_choice);
    }

    @Override
    public void onForeground() {
        // initPage runs first so that the page id, request template and page type are set before
        // super.onForeground. initTheme runs last because it checks the visibility that initPage
        // sets.
        initPage();
        super.onForeground();
        initTheme();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        int dataType = param.getValueType();
        // Value type 44 carries the time chooser's result. mTimeChoiceView.handleParam turns it
        // into an Integer for a preset period or a DateModel for a custom range, and all other
        // types are ignored.
        if (dataType == 44) {
            Object obj = mTimeChoiceView.handleParam(param);
            if (obj instanceof Integer) {
                mTimeTypeValue = ((Integer) obj).intValue();
                isSpecialQueryType = true;
            } else if (obj instanceof DateModel) {
                // Type 3 marks a custom range. The display strings are stored unchanged and are
                // formatted only in request().
                mTimeTypeValue = 3;
                DateModel timeArea = (DateModel) obj;
                mEndQueryTime = timeArea.getEndDisplay();
                mStartQueryTime = timeArea.getStartDisplay();
                isSpecialQueryType = false;
            }
        }
    }

    @Override
    public void request() {
        // Yet-repaid frames with a preset period send the period request; for example, type 1
        // gives ctrlvalue_0=1. Frames 2868 and 2870, and any custom range, use the date template.
        if (isSpecialQueryType && mFrameId != 2868 && mFrameId != 2870) {
            mRequestBaseText = String.format(RZRQ_LIABILITY_YET_REPAY_PRRIOD_REQUEST_STR,
                    Integer.valueOf(mTimeTypeValue));
        } else {
            String start = DateParseUtils.formatDate(mStartQueryTime);
            String end = DateParseUtils.formatDate(mEndQueryTime);
            // A null from formatDate becomes an empty string, so the date controls are sent blank
            // instead of as the text null.
            start = start == null ? "" : start;
            end = end == null ? "" : end;
            mRequestBaseText = String.format(mRequestBaseText, start, end);
        }
        MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), mRequestBaseText);
    }

    @Override
    public void setContentViewVisible(boolean isVisible, String content) {
        // Shows or hides the empty-data layout along with the superclass content, but only after
        // onFinishInflate has looked up the empty views.
        if (mEmptyImg != null) {
            if (isVisible) {
                mEmpytLayout.setVisibility(View.VISIBLE);
            } else {
                mEmpytLayout.setVisibility(View.GONE);
            }
        }
        super.setContentViewVisible(isVisible, content);
    }
}
