/*
 * Shows one stock at a time from three parallel lists (codes, names, markets) in a title bar, and
 * lets the left and right arrow buttons step through them. onFinishInflate must run first: it
 * finds the arrow buttons, title and flipper views that the other methods use. initStockListInfo
 * or insert must load the lists before showStockName, onClick or the lookup methods read them. A
 * click moves index with wrap-around, logs the stock being left and fires a goto-frame action for
 * the new one. showStockName posts the name and code to the views and asks the page's stock-type
 * presenter for a type, which onStockTypeReceive later draws as a logo.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.BasicHQContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.FenShiTitleBarFlipper;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringList;
import unnamed.UiThreadHelper;
import unnamed.StockLogoState;
import unnamed.LandPageCallback;
import unnamed.DimenUtils;
import unnamed.TitleLabelListStruct;
import unnamed.CbasTracker;
import unnamed.StockTypeIconUtils;

public class AnimationLabel extends LinearLayout implements View.OnClickListener, LandPageCallback {
    public LinearLayout leftButton;
    public LinearLayout rightButton;
    public LinearLayout stockTitle;
    /**
     * The three lists are read in step: position i in each describes the same stock, and index
     * points into all of them at once.
     */
    public StringList stockCodeList;
    public StringList stockMarketList;
    /**
     * Current position in the lists. onClick keeps it within 0..size-1 by wrapping, while
     * initStockListInfo stores whatever position it is given.
     */
    public int index;
    public StringList stockNameList;// 配合index

    public AutoAdaptContentTextView mTvStockName;// 顶部股票名称

    public FenShiTitleBarFlipper mStockCodeView;

    /**
     * Re-read from the theme in onFinishInflate and in showStockName, so a theme change takes
     * effect the next time a stock is shown.
     */
    public int NORMAL_COLOR = Color.WHITE;// 默认色

    /**
     * Target page id of the goto action sent from onClick; setFocusPageId replaces it.
     */
    public int focusPageId = 2205;

    /**
     * Chooses in onClick between a plain goto-frame action and one that also carries the stock's
     * market id.
     */
    public boolean mIsSameMarketId = false;

    //记录上次数据的请求类型 0 显示股票的代码 1 显示点数的涨跌
    public int mLastShowCountrollerIndex = 0;
    /**
     * The flipper child that was showing when the controller switched to 1; it is restored when
     * the controller returns to 0.
     */
    public int mLastShowFlipperIndex = 0;

    public String mStockCode;//用于股票类型图标
    public String mMarket;//用于股票类型图标

    /**
     * Cached page container, looked up lazily in requestStockLogo and refreshed on each
     * onAttachedToWindow.
     */
    public View mRootView;

    public AnimationLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationLabel(Context context) {
        super(context);
    }

    /**
     * 更新自选股顶部股票列表切换数据
     *
     * @param marketId 股票市场id
     */
    public int insert(String name, String code, String marketId) {
        // Replaces the list with a single stock rather than appending to it. All three lists are
        // cleared, the stock goes in at position index + 1 = 0, and index ends at 0, which is
        // returned. With one entry, setArrowVisibility hides both arrows.
        stockCodeList.clear();

        stockNameList.clear();

        stockMarketList.clear();

        index = -1;

        stockCodeList.add(code, index + 1);
        stockNameList.add(name, index + 1);

        stockMarketList.add(marketId, index + 1);

        index++;

        setArrowVisibility();
        return index;
    }

    /**
     * Switching needs at least two stocks, so a single stock counts as nothing to step through.
     */
    private boolean isValidForAnimation() {
        return stockCodeList.size() > 1;
    }

    /**
     * 初始化行情数据
     */
    public void initStockListInfo(StringList codes, StringList names, int pos, StringList markets, boolean isSameMarketId) {
        // A null code or name list resets all three lists to empty ones, discarding any market
        // list passed in. A null market list on its own is replaced while the codes and names are
        // kept.
        if (codes == null || names == null) {
            codes = new StringList();
            names = new StringList();
            markets = new StringList();
        }
        if (markets == null) {
            markets = new StringList();
        }
        stockCodeList = codes;
        stockNameList = names;
        stockMarketList = markets;

        mIsSameMarketId = isSameMarketId;

        // Stored without bounds checking; showStockName checks the position before it reads the
        // lists.
        index = pos;
        setArrowVisibility();

    }

    /**
     * 设置控件ViewFilpper 显示内容
     *
     * @param defaultmarket 默认市场
     */
    public void showStockName(int index, String defaultmarket) {
        NORMAL_COLOR = ThemeManager.getColor(getContext(), R.color.titlebar_text_color);
        // Passing -1 means "use the current index". Any other value must be a valid position in
        // all three lists, which are read in step; with no list loaded (index -1) nothing is shown.
        final int pos = index == -1 ? this.index : index;
        if (pos < 0 || pos >= stockNameList.size()) {
            return;
        }
        final String stockName = (String) stockNameList.get(pos);
        final String stockCode = (String) stockCodeList.get(pos);
        String stockMarket = (String) stockMarketList.get(pos);
        //市场默认
        if (TextUtils.isEmpty(stockMarket)
                && !TextUtils.isEmpty(defaultmarket)) {
            stockMarket = defaultmarket;
        }
        final TextView titleView = (TextView) stockTitle.findViewById(R.id.navi_title);
        // Recorded at call time so that receiveStockType builds the logo for this stock.
        mMarket = stockMarket;
        mStockCode = stockCode;
        final String market = stockMarket;
        // The view work runs on a later pass of the UI queue, and index is only updated inside it,
        // so until then the field still holds the previous position.
        post(new Runnable() {
            @Override
            public void run() {
                AnimationLabel.this.index = pos;
                // Views are rewritten only when something differs: a null code, a code unlike the
                // flipper's current text, a null or "--" name, or a name unlike the title text.
                // The logo request below runs in every case.
                if (stockCode == null || !stockCode.equals(mStockCodeView.getCurrentShowText())
                        || stockName == null || stockName.equals("--") || !stockName.equals(titleView.getText().toString())) {
                    if (HexinUtils.isStockNameAvailable(stockName)) {
                        titleView.setText(stockName);
                    }
                    else {
                        titleView.setText("--");
                    }
                    // Child 0 is the code face, so the code is shown directly. While child 1 (the
                    // change figure) is up, the code is only passed with mode 0 through
                    // updateShowTextData, without flipping the face.
                    if (mStockCodeView.getDisplayedChild() == 0) {
                        mStockCodeView.showStockInfoWithoutAnim(stockCode);
                    }
                    else {
                        mStockCodeView.updateShowTextData(stockCode, NORMAL_COLOR, 0);
                    }
                    titleView.setTextColor(NORMAL_COLOR);

                }
                requestStockLogo(stockName, stockCode, market);
            }
        });
    }

    /**
     * 请求股票类型
     */
    private void requestStockLogo(final String stockName, final String stockCode, final String market) {
        // Market "176" skips the type request entirely. Otherwise the request is sent only when
        // the page container found by id is a BasicHQContainer.
        if (!TextUtils.equals(market, "176")) {
            if (mRootView == null) {
                mRootView = getRootView();
                mRootView = mRootView.findViewById(R.id.page_container);
            }
            if (mRootView instanceof BasicHQContainer) {
                ((BasicHQContainer) mRootView).getmIStockTypePresenter().request(new EQBasicStockInfo(stockName, stockCode, market));
            }
        }
    }

    private void animation(int index, final boolean isNext) {
    }

    /**
     * Animates the flipper on the UI queue to the code (mode 0) or the change figure (mode 1). The
     * change figure comes from the headline view as a [text, color] pair. A missing or
     * wrong-length pair leaves the text empty, which then shows as "-- --" in NORMAL_COLOR.
     */
    public void notifyScrollStatusChanged(boolean isZhangdie) {
        final boolean isZhangDie = isZhangdie;
        post(new Runnable() {
            @Override
            public void run() {
                // 0 显示股票代码，1 显示涨跌
                int showMode = isZhangDie ? 1 : 0;

                int showColor = NORMAL_COLOR;
                String showText = null;
                if (isZhangDie) {
                    String[] zhangDie = getCurrentZhangDieData();
                    if (zhangDie != null && zhangDie.length == 2) {
                        showText = zhangDie[0];
                        // The colour arrives as a decimal integer string; Integer.valueOf throws
                        // NumberFormatException on non-numeric text.
                        showColor = Integer.valueOf(zhangDie[1]);
                    }
                }
                else {
                    showText = (String) stockCodeList.get(index);
                }

                if (TextUtils.isEmpty(showText)) {
                    showText = "-- --";
                }
                if (!isZhangDie) {
                    mStockCodeView.showTextWithAnim(showText, NORMAL_COLOR, showMode);
                }
                else {
                    mStockCodeView.showTextWithAnim(showText, showColor, showMode);

                    if (StockLogoState.getEnabled()) {
                        StockLogoState.setAlwaysTop(false);
                    }
                }
            }
        });

    }

    /**
     * 直接更新涨跌信息
     *
     * @param zhangdieArr 0=点数+涨跌；1=颜色
     */
    public void notifyZhangDieChanged(String[] zhangdieArr) {
        // Acts only while child 1, the change-figure face, is on screen, and ignores arrays whose
        // length is not two. When notifyScrollStatusChanged switches faces, it reads fresh data
        // itself.
        if (mStockCodeView.getDisplayedChild() == 1) {
            if (zhangdieArr == null || zhangdieArr.length != 2) {
                return;
            }
            String showText = zhangdieArr[0];
            int showColor = Integer.valueOf(zhangdieArr[1]);
            mStockCodeView.showStockPriceWithoutAnim(showText, showColor);
        }
    }

    /**
     * The text is cleared later on the UI queue, but both remembered indices reset at once, so the
     * next controller change starts from the code face state.
     */
    public void clearLabel() {
        final TextView titleView = (TextView) stockTitle.findViewById(R.id.navi_title);
        post(new Runnable() {
            @Override
            public void run() {
                titleView.setText("");
                mStockCodeView.clearAllText();
            }
        });
        mLastShowCountrollerIndex = 0;
        mLastShowFlipperIndex = 0;
    }

    public void setFocusPageId(int pageId, int showIndex) {
        focusPageId = pageId;
        // The show index is the controller index that the flipper face is kept in line with below.
        updateCurrentFlipperShowViewByControllerIndex(showIndex);
    }

    /**
     * 根据控制器的显示来更新当前flipper的显示状态
     */
    private void updateCurrentFlipperShowViewByControllerIndex(int curIndex) {
        // Controller 1 forces the code face, after saving which child was up. Going from 1 back to
        // 0 restores the saved child if it differs. Example: child 1 is showing; controller 0→1
        // saves 1 and steps back to child 0; controller 1→0 then finds 0 ≠ 1 and calls
        // showNextWithoutAnim to return to child 1. Other transitions only record curIndex.
        if (curIndex == 1) {
            //若当前之前显示的是点数，则此次需要做显示的回退
            mLastShowFlipperIndex = mStockCodeView.getDisplayedChild();
            if (mLastShowFlipperIndex == 1) {
                mStockCodeView.showPreviousWithoutAnim();
            }
        }
        else if (mLastShowCountrollerIndex == 1
                && curIndex == 0) {
            int currentFilpper = mStockCodeView.getDisplayedChild();
            if (mLastShowFlipperIndex != currentFilpper) {
                if (mLastShowFlipperIndex == 1) {
                    mStockCodeView.showNextWithoutAnim();
                }
                else {
                    mStockCodeView.showPreviousWithoutAnim();
                }
            }
        }

        mLastShowCountrollerIndex = curIndex;
    }

    /**
     * 获取当前股票列表的代码、名称、市场及索引，列表中每个值都有可能为空
     */
    public TitleLabelListStruct getCurrentStruct() {
        TitleLabelListStruct struct = new TitleLabelListStruct();
        struct.setCodes(stockCodeList);
        struct.setNames(stockNameList);
        struct.setExtraValues(stockMarketList);
        struct.setIndex(index);
        return struct;
    }

    public void setFillerIndex(int index) {
        // Clamps the index into the flipper's children, e.g. with two children, -3 becomes 0 and 5
        // becomes 1.
        int ind = index;
        if (ind < 0) {
            ind = 0;
        }
        if (ind >= mStockCodeView.getChildCount()) {
            ind = mStockCodeView.getChildCount() - 1;
        }

        mStockCodeView.setDisplayedChild(ind);
    }

    /**
     * 设置股票类型
     */
    public void setStockTypeLogo(String stockType, String market, String code) {
        // The tag list is built from the received type together with the market and code of the
        // stock last shown.
        mStockCodeView.showStockLogo(StockTypeIconUtils.buildTagList(stockType, market, code));
    }

    /**
     * 隐藏股票类型
     */
    public void goneStockTypeLogo() {
        // Passing null clears the logo, as onClick also does before navigating.
        mStockCodeView.showStockLogo(null);
    }

    /**
     * 获取当前的涨跌数据
     *
     * @return 0=点数+涨跌；1=颜色
     */
    public String[] getCurrentZhangDieData() {
        // Searches the whole window tree for the headline view. It returns null when that view is
        // absent or of another type, and callers treat null as no data.
        View parent = getRootView();
        if (parent != null) {
            View headlineView = parent.findViewById(R.id.fenshi_headline_view);
            if (headlineView instanceof FenShiHeadLineView) {
                return ((FenShiHeadLineView) headlineView).getZhangDieData();
            }
        }
        return null;
    }

    public void updata(EQBasicStockInfo stock) {
        // Renames only the first entry that matches the stock, then stops. An entry with a valid
        // market id must match both code and market; one without a valid id matches on code alone.
        // Remove-then-add at the same position keeps the name list aligned with the other two. A
        // stock whose code or name is not valid changes nothing.
        if (stock != null && stock.isStockCodeValiable() && stock.isStockNameValiable()) {
            int size = stockCodeList.size();
            String code = null;
            String m = null;
            for (int i = 0; i < size; i++) {
                code = (String) stockCodeList.get(i);
                m = (String) stockMarketList.get(i);
                if (HexinUtils.isMarketIdAvailable(m)) {
                    if (code != null && m != null && TextUtils.equals(code, stock.mStockCode) && TextUtils.equals(m, stock.mMarket)) {
                        stockNameList.remove(i);
                        stockNameList.add(stock.mStockName, i);
                        return;
                    }
                }
                else if (code != null && TextUtils.equals(code, stock.mStockCode)) {
                    stockNameList.remove(i);
                    stockNameList.add(stock.mStockName, i);
                    return;
                }
            }
        }
    }

    /**
     * Uses the same matching rule as updata and returns the first hit, or -1. Example: codes [A,
     * A] with valid markets [m1, m2] give getStockIndex(A, m2) = 1.
     */
    public int getStockIndex(String code, String market) {
        int size = this.stockCodeList.size();
        String c = null;
        String m = null;
        for (int i = 0; i < size; i++) {
            c = (String) this.stockCodeList.get(i);
            m = (String) this.stockMarketList.get(i);
            if (HexinUtils.isMarketIdAvailable(m)) {
                if (c != null && m != null && TextUtils.equals(c, code) && TextUtils.equals(m, market)) {
                    return i;
                }
            }
            else if (c != null && TextUtils.equals(c, code)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onStockTypeReceive(final String marketId) {
        // The reply is moved onto the UI thread because drawing the logo touches views.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                receiveStockType(marketId);
            }
        });
    }

    public void receiveStockType(String stockType) {
        setStockTypeLogo(stockType, mMarket, mStockCode);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view with the page's stock-type presenter each time it is attached,
        // refreshing the cached container at the same time.
        mRootView = getRootView();
        mRootView = mRootView.findViewById(R.id.page_container);
        if (mRootView instanceof BasicHQContainer) {
            ((BasicHQContainer) mRootView).getmIStockTypePresenter().addStockTypeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With a single stock there is no neighbour to move to, so the click is ignored.
        if (stockCodeList.size() == 1) {
            return;
        }
        String actionName = null;
        int indexTemp = index;

        // Right wraps from the last stock to 0, and left wraps from 0 to the last. For example,
        // with size 3, right at index 2 gives 0 and left at index 0 gives 2.
        if (v.getId() == R.id.al_rightbutton) {
            if (index >= stockNameList.size() - 1) {
                index = 0;
            }
            else {
                index++;
            }
            animation(index, true);
            actionName = "you";

        }
        else if (v.getId() == R.id.al_leftbutton) {
            if (index <= 0) {
                index = stockNameList.size() - 1;
            }
            else {
                index--;
            }
            animation(index, false);
            actionName = "zuo";
        }

        if (actionName != null) {
            // The tracking event describes the stock being left, read at indexTemp from before the
            // move.
            String code = (String) this.stockCodeList.get(indexTemp);
            String name = (String) this.stockNameList.get(indexTemp);
            String market = null;
            if (this.stockMarketList != null) {
                market = (String) this.stockMarketList.get(indexTemp);
            }
            CbasTracker.logStockEventDefault(1, actionName, new EQBasicStockInfo(name, code, market));
        }
        final String name = (String) stockNameList.get(index);
        final String code = (String) this.stockCodeList.get(index);
        final String market = (String) this.stockMarketList.get(index);
        EQBasicStockInfo info = new EQBasicStockInfo(name, code, market);
        // The old logo is cleared before navigating; the new stock gets its own logo once
        // showStockName requests it.
        mStockCodeView.showStockLogo(null);
        EQAction action;
        if (mIsSameMarketId) {
            action = new EQGotoFrameAction(1, focusPageId);
        }
        else {
            action = new EQGotoUnknownFrameAction(1, focusPageId, (byte) 1, market);
        }
        // The stock info is passed both to the constructor and through setValue, and the parameter
        // is marked for all receivers before the action is dispatched.
        EQGotoParam param = new EQGotoParam(1, info);
        param.setValue(info);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 设置左右按钮的显示隐藏
     */
    private void setArrowVisibility() {
        // Runs after every list load, so the arrows appear only when there are at least two
        // stocks.
        if (!isValidForAnimation()) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
        else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The arrow buttons may be missing from the layout, so they are null-checked; the title,
        // name and flipper views are used without a check.
        leftButton = (LinearLayout) findViewById(R.id.al_leftbutton);
        rightButton = (LinearLayout) findViewById(R.id.al_rightbutton);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }

        stockTitle = (LinearLayout) findViewById(R.id.al_viewfilpper);
        mTvStockName = (AutoAdaptContentTextView) findViewById(R.id.navi_title);
        mStockCodeView = (FenShiTitleBarFlipper) findViewById(R.id.al_viewfilpper_text2);
        NORMAL_COLOR = ThemeManager.getColor(getContext(), R.color.titlebar_text_color);

        // Both arrows get a fixed width from resources plus 2dp of padding on each side.
        int pixcel_2 = DimenUtils.dimensionHelper.dpToPx(2.0F);
        if (leftButton != null) {
            LayoutParams params = (LayoutParams) leftButton.getLayoutParams();
            params.width = DimenUtils.dimensionHelper.getDimenPixelSize(getContext(), R.dimen.view_animation_button_size);
            leftButton.setPadding(pixcel_2, pixcel_2, pixcel_2, pixcel_2);
        }
        if (rightButton != null) {
            LayoutParams params = (LayoutParams) rightButton.getLayoutParams();
            params.width = DimenUtils.dimensionHelper.getDimenPixelSize(getContext(), R.dimen.view_animation_button_size);
            rightButton.setPadding(pixcel_2, pixcel_2, pixcel_2, pixcel_2);
        }
        ViewGroup.LayoutParams lp = mTvStockName.getLayoutParams();
        ((LinearLayout.LayoutParams) lp).width = DimenUtils.dimensionHelper.getDimenPixelSize(getContext(), R.dimen.stock_switch_width);
        // The dimension value is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
        // a second time.
        mTvStockName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dimensionHelper.getDimenFloat(getContext(), com.evtanix.biometric.R.dimen.textsize_dp_smaller));

        // The flipper gets the same stock_switch_width as the name view. Both casts assume the
        // parent layout is a LinearLayout.
        ViewGroup.LayoutParams lp2 = mStockCodeView.getLayoutParams();
        ((LinearLayout.LayoutParams) lp2).width = DimenUtils.dimensionHelper.getDimenPixelSize(getContext(), R.dimen.stock_switch_width);
    }
}
