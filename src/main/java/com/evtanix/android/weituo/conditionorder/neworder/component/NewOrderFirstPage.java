/*
 * A scrolling page that lists the kinds of condition order a user can create. Its rows come from
 * the string and int arrays in resources, plus extra entries that depend on the logged-in account.
 * Tapping a row sends that rule, with the stock set through parseRuntimeParam, to another frame.
 * Usage counts arrive later through setUseNum and overwrite each row's placeholder text. The list
 * and the stock are static, so every instance shares them; onFinishInflate builds everything, and
 * onRemove tears down the list and the network client.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.neworder.data.NewOrderFirstPageModel;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonDivider;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConditionStrings;
import unnamed.ConditionOrderUtil;
import unnamed.ConfigManager2;
import unnamed.CbasTracker;
import unnamed.AccountManager;
import unnamed.NewOrderCondition;
import unnamed.PageComponent;
import unnamed.PageModel;
import unnamed.RuntimeParam;
import unnamed.UseNumAware;
import unnamed.WeituoAccount2;

public class NewOrderFirstPage extends ResilienceNestedScrollView
        implements PageComponent, UseNumAware {

    /**
     * Used as the display names of the entries built by createZhiSunData and createFanTanData; the
     * resource-driven rows take their names from R.array.condition.
     */
    public static final String NEW_FUNC_TITLE_ZZZS = "追踪止损";
    public static final String NEW_FUNC_TITLE_ZT = "涨停买入";
    public static final String NEW_FUNC_TITLE_FT = "反弹买入/回落卖出";
    /**
     * Static and shared across instances: initData replaces it, onRemove sets it to null, and
     * getFirstPageData returns whatever it holds at that moment.
     */
    public static List<NewOrderCondition> mFirstPageData; //所有的规则数据
    /**
     * Maps a rule type code to its usage text; it starts empty in initData and setUseNum replaces
     * it as a whole.
     */
    public SparseArray<String> mUseNum;    //各条目的使用人数
    public PageModel mIModel;
    public RecyclerView mRecyclerView;
    public CommonAdapter mAdapter;
    public CommonDivider mDivider;
    public ImageView mHelpImg;
    /**
     * Static stock set by parseRuntimeParam, copied into a condition when its row is tapped, and
     * cleared by onBackground.
     */
    public static EQBasicStockInfo mEQBaseStockInfo;

    public NewOrderFirstPage(Context context) {
        super(context);
    }

    public NewOrderFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void appendNewFuncData() {
        // Appended after the resource rows, so the order of these calls fixes where the extra rows
        // appear in the list.
        if (ConditionOrderUtil.isSupportedAccount()) {
            // 获得国债逆回购类型数据
            NewOrderCondition guoZhaiData = createGuoZhaiData();
            mFirstPageData.add(guoZhaiData);
        }
        // The two extra entries are added together, only when the account at index 0 exists and
        // its getQsId is exactly "36"; a null account adds neither.
        WeituoAccount2 account = AccountManager.getAccount(0);
        if (account != null && "36".equals(account.getQsId())) {
            // 获取反弹买入/回落卖出数据
            NewOrderCondition ftData = createFanTanData();
            mFirstPageData.add(ftData);
            // 获取追踪止损数据
            NewOrderCondition zzzsData = createZhiSunData();
            mFirstPageData.add(zzzsData);
        }
    }

    private void bindItem(final CommonViewHolder viewHolder, final NewOrderCondition data) {
        if (null != data) {
            // The background is set on every bind because row views are reused by the
            // RecyclerView.
            viewHolder.setBackgroundColor(R.id.rl_item, ThemeManager.getColor(
                    getContext(), R.color.white_FFFFFF));
            // Types listed in DEFAULT_FILTER_CODES are drawn with a gray name and get no change to
            // icon or label visibility.
            if (ConditionStrings.DEFAULT_FILTER_CODES.contains(data.getType())) {            //标记为特殊项的条目
                viewHolder.setTextAndTheme(R.id.tv_name, data.getName(),
                        R.color.gray_666666);
                viewHolder.setTextAndTheme(R.id.tv_explanation, data.getExplanation(),
                        R.color.gray_666666);
            } else {                                                    //不是特殊项的条目
                // Type 100103 shows the icon and hides the label; every other non-filtered type
                // hides both.
                if (data.getType() == 100103) {
                    viewHolder.setImage(R.id.iv_icon, ThemeManager.getDrawableRes(
                            getContext(), R.drawable.weituo_new_func_icon));
                    viewHolder.setVisiable(R.id.iv_icon, View.VISIBLE);
                    viewHolder.setVisiable(R.id.condition_label, View.GONE);
                } else {
                    viewHolder.setVisiable(R.id.condition_label, View.GONE);
                    viewHolder.setVisiable(R.id.iv_icon, View.GONE);
                }
                viewHolder.setTextAndTheme(R.id.tv_name, data.getName());
                viewHolder.setTextAndTheme(R.id.tv_explanation, data.getExplanation(),
                        R.color.gray_666666);
            }
            viewHolder.setClick(R.id.rl_item, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Filtered types only log a tracking event and open nothing. The id is the
                    // layout name for 3780 plus the 1-based row position, so adapter position 2
                    // gives a suffix of ".3".
                    if (ConditionStrings.DEFAULT_FILTER_CODES.contains(data.getType())) {
                        String cbasId = ConditionStrings.getLayoutName(3780)
                                + "." + (viewHolder.getAdapterPosition() + 1);
                        CbasTracker.logEventWithToggle(cbasId, false);
                        return;
                    }
                    // Taps on type 100103 are ignored.
                    if (data.getType() == 100103) {
                        return;
                    }
                    EQAction action = new EQGotoFrameAction(1, 3785);
                    // The stock is read at click time, so the latest parseRuntimeParam value
                    // travels with the rule to frame 3785. After onBackground, that value is null.
                    data.setStockInfo(mEQBaseStockInfo);
                    action.setParam(new RuntimeParam(78, data));
                    MiddlewareProxy.executorAction(action);
                }

            });
        }
    }

    /**
     * Builds a type 100103 entry, which bindItem decorates with the new-function icon and whose
     * taps do nothing.
     */
    private NewOrderCondition createAutoApplyData() {
        NewOrderCondition autoApplyData = new NewOrderCondition();
        autoApplyData.setName(getResources().getString(R.string.weituo_firstpage_xgsg_text));
        autoApplyData.setType(100103);
        autoApplyData.setExplanation(getResources().getString(R.string.auto_apply_description));
        return autoApplyData;
    }

    /**
     * Like the other create methods, this shares the R.string.jqqd explanation and the placeholder
     * usage text; each differs only in name and type code.
     */
    private NewOrderCondition createFanTanData() {
        NewOrderCondition ftData = new NewOrderCondition();
        ftData.setName(NEW_FUNC_TITLE_FT);
        ftData.setExplanation(getResources().getString(R.string.jqqd));
        ftData.setType(100800);
        ftData.setUseNumText("--人在用");
        return ftData;
    }

    private NewOrderCondition createGuoZhaiData() {
        NewOrderCondition guoZhaiData = new NewOrderCondition();
        guoZhaiData.setName(getResources().getString(R.string.gznhg));
        guoZhaiData.setExplanation(getResources().getString(R.string.jqqd));
        guoZhaiData.setType(100700);
        guoZhaiData.setUseNumText("--人在用");
        return guoZhaiData;
    }

    private NewOrderCondition createZhiSunData() {
        NewOrderCondition zzzsData = new NewOrderCondition();
        zzzsData.setName(NEW_FUNC_TITLE_ZZZS);
        zzzsData.setExplanation(getResources().getString(R.string.jqqd));
        zzzsData.setType(100405);
        zzzsData.setUseNumText("--人在用");
        return zzzsData;
    }

    /**
     * Returns null before initData has run and after onRemove.
     */
    public static List<NewOrderCondition> getFirstPageData() {
        return mFirstPageData;
    }

    /**
     * Reached from onForeground when no common login account exists, in place of refreshing the
     * list.
     */
    private void gotoWeituoLoginFirst() {
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    private void helpClick() {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2804);
        // The configured condition_protocol URL is wrapped in a browser entity and passed under
        // param type 19.
        String url = ConfigManager2.getInstance().getString(R.string.condition_protocol);
        action.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(
                "", url, "no")));
        action.setAddToStackDirect(true);
        MiddlewareProxy.executorAction(action);
    }

    private void initData() {
        String[] mainConditionName = getResources().getStringArray(R.array.condition);
        String[] explanationText = getResources().getStringArray(R.array.condition_explanation);
        int[] types = getResources().getIntArray(R.array.condition_flag);
        mFirstPageData = new ArrayList<>();
        // The loop runs over the name array, so the explanation and flag arrays must be at least
        // as long, or indexing throws.
        for (int i = 0, length = mainConditionName.length; i < length; i++) {
            NewOrderCondition condition = new NewOrderCondition();
            condition.setName(mainConditionName[i]);
            condition.setExplanation(explanationText[i]);
            condition.setType(types[i]);
            // Placeholder usage text, kept until setUseNum supplies a value for this type.
            condition.setUseNumText("--人在用");
            mFirstPageData.add(condition);
        }
        //追加国债逆回购、反弹买入/回落卖出和追踪止损数据
        appendNewFuncData();
        mUseNum = new SparseArray<>();
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mDivider = new CommonDivider(padding, ThemeManager.getColor(
                getContext(), R.color.gray_F5F5F5));
        // No divider is drawn after the last row.
        mDivider.setIsNeedLast(false);
        mRecyclerView.addItemDecoration(mDivider);
        // The adapter is given the same list object, so the in-place edits made by setUseNum show
        // after notifyDataSetChanged.
        mAdapter = new CommonAdapter<NewOrderCondition>(getContext(),
                mFirstPageData, R.layout.item_new_order_firstpage) {

            @Override
            public void bind(CommonViewHolder viewHolder, NewOrderCondition data) {
                bindItem(viewHolder, data);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Created last, after the adapter exists, with this view passed in as its UseNumAware
        // target.
        mIModel = new NewOrderFirstPageModel(this);
    }

    private void initEvent() {

    }

    private void initTheme() {
        mHelpImg.setImageResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.ic_info_help));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
        // The divider drawable is changed and the decorations invalidated, so existing dividers
        // are redrawn with the new theme; this needs initData to have created mDivider.
        mDivider.setDrawable(0);
        mRecyclerView.invalidateItemDecorations();
    }

    private void initView() {
        // Must run before initData, which adds the decoration and the adapter to this
        // RecyclerView.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_new_order_firstpage);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so that the enclosing scroll view moves the whole page, list
        // included.
        mRecyclerView.setNestedScrollingEnabled(false);
        mHelpImg = (ImageView) findViewById(R.id.help_img);
        mHelpImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                helpClick();
            }
        });
    }

    @Override
    public void onBackground() {
        // Any tap after this sends a null stock, unless parseRuntimeParam sets one again.
        mEQBaseStockInfo = null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: views are looked up first, then data and the adapter are attached to
        // them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onForeground() {
        // Without a common login account it navigates to login; otherwise it rebinds the rows to
        // pick up any data changes.
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
            gotoWeituoLoginFirst();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Releases the rows and the model's network client, then empties and drops the shared
        // static list.
        mRecyclerView.removeAllViews();
        mIModel.removeNetClient();
        if (null != mFirstPageData) {
            mFirstPageData.clear();
            mFirstPageData = null;
        }
        mUseNum.clear();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 21 carrying an EQBasicStockInfo is taken; anything else leaves the
        // previous stock in place.
        if (21 == param.getValueType()) {
            Object object = param.getValue();
            if (object instanceof EQBasicStockInfo) {
                mEQBaseStockInfo = (EQBasicStockInfo) object;
            }
        }
    }

    @Override
    public void setTheme() {
        initTheme();
    }

    @Override
    public void setUseNum(SparseArray<String> useNum) {
        // The map replaces the field, then every row whose type has an entry gets that text. Rows
        // with no entry keep their current text; for example, a map holding only 100700 updates
        // just the treasury repo row.
        mUseNum = useNum;
        int length = mFirstPageData.size();
        for (int i = 0; i < length; i++) {
            int type = mFirstPageData.get(i).getType();
            if (null != mUseNum.get(type)) {
                mFirstPageData.get(i).setUseNumText(mUseNum.get(type));
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
