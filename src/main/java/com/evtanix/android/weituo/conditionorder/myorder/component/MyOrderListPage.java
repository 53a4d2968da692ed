/*
 * Shows one list type of the user's condition orders in a pull-to-refresh list, loads them from
 * the server, and offers per-row actions through a long-press popup. A refresh or load-more sets
 * its in-flight flag, sends a request after a short delay, and posts a timeout. The reply comes
 * back through receive and parseReceiveData, which cancels the timeouts and hands the decoded
 * response to doWhenError or doWhenGetResult. Rows live in the ConditionOrderDataManager
 * singleton, keyed by getListType(), and the adapter and click handlers read from there.
 * onPageFinishInflate must run initTypeData before initView, because the adapter's row layout, the
 * request amount and the empty-view text all come from the per-type fields.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.BaseBean;
import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.client.ConditionOrderOptClient;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.widget.RefreshRecyclerView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;
import com.evtanix.util.gson.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtils2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.ConditionStrings;
import unnamed.PageComponent;
import unnamed.ConditionOrderUtil;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.TextSizeAdjuster;
import unnamed.AccountManager;
import unnamed.WeituoAccount2;
import unnamed.RefreshListener2;
import unnamed.UiThreadHelper;

/**
 * Subclasses must supply onReceiveApplyCondition, which gets each reply's raw condition list
 * before it is stored.
 */
public abstract class MyOrderListPage extends CommConditionOrderPage 
  implements PageComponent, DataReceiver
{
  public static final String TAG = "MyOrderList";
  public static final String TJD_REFRESH_SIGNAL = "tjdRefreshSignal";
  /**
   * The same "|" is written as a literal when the load-more cursor in mPositionStr is built.
   */
  public static final String SEPARATOR = "|";
  public static final int TIMEOUT_DURATION = 10000;
  public static final long DOUBLE_CLICK_DELAY_TIME = 500;
  /**
   * Delay in milliseconds between a refresh or load-more gesture and the request actually being
   * sent.
   */
  public static final int ANIMATION_MIN_TIME = 1500;
  /**
   * START_SPAN and STOP_SPAN give the character range, end exclusive, of the formatted error
   * message that updateErrorMsg colours blue.
   */
  public static final int START_SPAN = 8;
  public static final int STOP_SPAN = 12;
  /**
   * Page size for list types 2 and 3. doWhenGetResult compares against the literal 20, so a
   * load-more page shorter than this means there is nothing more to load.
   */
  public static final int REQUEST_ORDER_LIMIT = 20;
  /**
   * Amount sent for list type 1, set in initTypeData.
   */
  public static final int REQUEST_ORDER_NO_LIMIT = 0;
  /**
   * Bound to the ConditionOrderDataManager list for this page's list type and re-fed from it after
   * every change.
   */
  public CommonAdapter<ConditionOrderData> mAdapter;
  public RefreshRecyclerView mRecyclerView;
  /**
   * Load-more cursor, formatted as "conditionNo|triggerdate" of the last row in the stored list.
   * It is attached to a load-more request only when non-empty.
   */
  public String mPositionStr;
  /**
   * Set in onRemove. Delayed request and timeout runnables check it and do nothing once the page
   * is removed.
   */
  public boolean mIsStop;
  /**
   * mIsRefreshNow and mIsLoadMoreNow mark the in-flight request type. The load listener starts a
   * new request only when both are false, and parseReceiveData or a timeout clears them.
   */
  public boolean mIsRefreshNow;
  public boolean mIsLoadMoreNow;
  public int mJumpFrameId;
  public int mFrameId;
  public int mLayoutId;
  public int mAmount;
  /**
   * Raw screen X of the last touch seen by onInterceptTouchEvent. The value -1 means no touch yet,
   * and createPopView then centres the popup on the screen.
   */
  public float mCurrentFingerPointX = -1f;
  public PopupWindow mPopupWindow;
  public TjdGuideRunnable mShowGuideRunnable;

  public TextView mErrorMsgTextView;
  public String mTypeName;

  /**
   * When true, the next onForeground sends a fresh refresh request. jumpToDetailPage's refresh
   * callback and parseRuntimeParam set it back to true.
   */
  public boolean mIsFirstEnter = true;
  public PopupWindow mTjdGuidePop;
  
  /**
   * Posted TIMEOUT_DURATION after a refresh request and removed when a reply arrives. If the
   * refresh is still pending, it unregisters the page so a late reply is not delivered, shows the
   * timeout text in the error view, and fails the refresh.
   */
  public Runnable mRefreshTimeout = new Runnable(){
    @Override
    public void run(){
      if(mIsStop) {
        return;
      }
      if(mIsRefreshNow){
        mIsRefreshNow = false;
        if(mRecyclerView != null){
          InstanceRegistry.unregister(MyOrderListPage.this);
          updateErrorMsg(getResources().getString(R.string.network_time_out_retry_message));
          mRecyclerView.refreshFailed();
        }
      }
    }
  };

  /**
   * Load-more counterpart of mRefreshTimeout. It ends the load-more spinner and shows a toast
   * instead of filling the error view.
   */
  public Runnable mLoadTimeout = new Runnable(){
    @Override
    public void run(){
      if(mIsStop) {
        return;
      }
      if(mIsLoadMoreNow){
        mIsLoadMoreNow = false;
        if(mRecyclerView != null){
          InstanceRegistry.unregister(MyOrderListPage.this);
          mRecyclerView.loadMoreComplete();
          ConditionOrderUtil.showCenterToast(getContext(),getResources().getString(R.string.request_timeout_tip));
        }
      }
    }
  };

  public MyOrderListPage(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * Totals the row's width: name+code measured at 16dp, an 8dp gap, and the state text. If the
   * label is visible it adds 32dp plus a gap; if the countdown is visible it adds the countdown
   * text plus a gap. It then shrinks the name and code text so the total fits the page width minus
   * 16dp on each side. Visibility must already be set by bindListData, which the adapter's bind
   * calls first.
   */
  private void autoChanegeSize(CommonViewHolder paramCommonViewHolder, ConditionOrderData paramConditionOrderData)
  {
    TextView stockNameView = (TextView)paramCommonViewHolder.getView(R.id.stockname);
    TextView stockCodeView = (TextView)paramCommonViewHolder.getView(R.id.stockcode);
    TextView stateView = (TextView)paramCommonViewHolder.getView(R.id.condition_state);
    TextView countdownView = (TextView)paramCommonViewHolder.getView(R.id.condition_countdown);
    TextView labelView = (TextView)paramCommonViewHolder.getView(R.id.condition_label);
    float textSize = getResources().getDimensionPixelSize(R.dimen.dp_16);
    float maxWidth = getWidth() - 2 * getResources().getDimensionPixelSize(R.dimen.dp_16);
    float totalWidth = TextSizeAdjuster.measureTextWidth(textSize, stockNameView.getText().toString() + stockCodeView.getText().toString()) + getResources().getDimensionPixelSize(R.dimen.dp_8)
        + TextSizeAdjuster.measureTextWidth(stateView.getTextSize(), stateView.getText().toString());
    float nameWidth = TextSizeAdjuster.measureTextWidth(textSize, stockNameView.getText().toString() + stockCodeView.getText().toString());
    // A visibility of 0 is View.VISIBLE. The three branches cover label+countdown, countdown only
    // and label only. With neither visible, nothing is added.
    if(labelView.getVisibility() == 0 && countdownView.getVisibility() == 0){
      totalWidth += getResources().getDimensionPixelSize(R.dimen.dp_32) + TextSizeAdjuster.measureTextWidth(countdownView.getTextSize(), countdownView.getText().toString()) + getResources().getDimensionPixelSize(R.dimen.dp_8) * 2;
    }else if(countdownView.getVisibility() == 0){
      totalWidth += TextSizeAdjuster.measureTextWidth(countdownView.getTextSize(), countdownView.getText().toString()) + getResources().getDimensionPixelSize(R.dimen.dp_8);
    } else if(labelView.getVisibility() == 0){
      totalWidth += getResources().getDimensionPixelSize(R.dimen.dp_32) + getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    // Shrink the name/code text until the saved width covers the overflow
    if(totalWidth > maxWidth){
      float overflow = totalWidth - maxWidth;
      // Each pass lowers the name/code size by 1px and re-measures; the loop ends once the width
      // saved, the starting name width minus the current one, reaches the overflow, or the size
      // reaches 1px. For example, with 20px of overflow and a 200px starting name width, it stops
      // when the name measures 180px or less.
      for(float remaining = 0.0F; remaining >= 0.0F && textSize > 1.0F; remaining = overflow - nameWidth + TextSizeAdjuster.measureTextWidth(textSize, stockNameView.getText().toString() + stockCodeView.getText().toString())){
        textSize -= 1.0F;
      }
    }

    // Both views are always set to the computed size, even without overflow. A recycled row is
    // therefore reset to the 16dp size rather than keeping an earlier row's shrunken size.
    stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    stockCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  /**
   * Picks the popup layout by list type. Type 1 gets the control layout. Types 2 and 3 get the
   * common layout for normal orders and the delete-only layout otherwise. Any other type inflates
   * nothing and no popup is shown.
   */
  private void createPopView(View paramView, ConditionOrderData paramConditionOrderData) {
    BubbleLayout localBubbleLayout = null;
    switch (getListType())
    {
      case 1:
        localBubbleLayout = (BubbleLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_condition_order_contrl_pop_layout, this, false);
        break;
      case 2:
      case 3:
        if (ConditionOrderUtil.isNormalOrder(paramConditionOrderData))
          localBubbleLayout = (BubbleLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_condition_order_comm_pop_layout, this, false);
        else
          localBubbleLayout = (BubbleLayout)LayoutInflater.from(getContext()).inflate(R.layout.view_condition_order_delete_pop_layout, this, false);
        break;
    }

    if (localBubbleLayout != null){
      localBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
      // Centres the bottom arrow horizontally in the bubble.
      localBubbleLayout.setArrowPosition(DensityUtils2.getViewSize(localBubbleLayout)[0] / 2 - localBubbleLayout.getArrowWidth() / 2.0F);
      localBubbleLayout.requestLayout();
      // Replaces mPopupWindow with a new window on every long-press. This must happen before
      // mPopupWindow is read further down.
      initPopupWindow(localBubbleLayout);
      View updateView = localBubbleLayout.findViewById(R.id.condition_update);
      if (updateView != null) {
        updateView.setOnClickListener(getJumpOnClickListener(paramConditionOrderData));
      }

      TextView stopTextView = (TextView)localBubbleLayout.findViewById(R.id.condition_stop);
      if (stopTextView != null){
        // Status "4" labels the button with the again text, and "3" or "1" with the stop text.
        // Other statuses keep the layout's own text. handleStopEvent uses the same status split.
        if ("4".equals(paramConditionOrderData.getStatus()))
          stopTextView.setText(R.string.button_text_again);
        else if (("3".equals(paramConditionOrderData.getStatus())) || ("1".equals(paramConditionOrderData.getStatus())))
          stopTextView.setText(R.string.button_text_stop);

        // Every popup button uses the same listener, which dispatches on the clicked view's id.
        stopTextView.setOnClickListener(getJumpOnClickListener(paramConditionOrderData));
      }

      View deleteView = localBubbleLayout.findViewById(R.id.condition_delete);
      if (deleteView != null)
        deleteView.setOnClickListener(getJumpOnClickListener(paramConditionOrderData));


      View restartView = localBubbleLayout.findViewById(R.id.condition_reopen);
      if (restartView != null)
        restartView.setOnClickListener(getJumpOnClickListener(paramConditionOrderData));


      View popupWindowContentView = mPopupWindow.getContentView();
      // A width spec of 0 is MeasureSpec UNSPECIFIED, so the measured width is the content's
      // natural width, which is used to centre the popup on the finger.
      popupWindowContentView.measure(0,1073741824);

      int popupWindowWidth = popupWindowContentView.getMeasuredWidth();
      int defaultFingerPointX = ScreenUtils.getScreenWidth() / 2;

      // Example: screen 1080, popup 400, finger at X 1000. The offset is 1000 - 200 = 800, then
      // clamped to min(800, 1080 - 400) = 680, then max(680, 0) = 680, so the popup stays fully on
      // screen.
      int offsetX = defaultFingerPointX - popupWindowWidth / 2;
      if (mCurrentFingerPointX != -1f)
        offsetX = (int)mCurrentFingerPointX - popupWindowWidth / 2;

      offsetX = Math.min(offsetX, ScreenUtils.getScreenWidth() - popupWindowWidth);
      offsetX = Math.max(offsetX, 0);

      int offsetY = getPopupWindowOffsetY(paramView);
      mPopupWindow.showAsDropDown(paramView, offsetX, offsetY);
    }
  }

  /**
   * Sets the current activity window's alpha and adds flag 2 (FLAG_DIM_BEHIND).
   * resetDarkenBackground restores alpha 1 and clears the flag. Nothing happens if there is no
   * current activity.
   */
  private void darkenBackground(float paramFloat)
  {
    Activity localActivity = MiddlewareProxy.getCurrentActivity();
    if (localActivity != null)
    {
      WindowManager.LayoutParams localLayoutParams = localActivity.getWindow().getAttributes();
      localLayoutParams.alpha = paramFloat;
      localActivity.getWindow().addFlags(2);
      localActivity.getWindow().setAttributes(localLayoutParams);
    }
  }

  private void dismissPopWindow()
  {
    if ((this.mPopupWindow != null) && (this.mPopupWindow.isShowing()))
      this.mPopupWindow.dismiss();
  }

  /**
   * A failed refresh shows the server message as a toast and in the error view, then fails the
   * refresh (updateErrorMsg also empties the adapter). Every other case, including neither flag
   * set, just ends the load-more state.
   */
  private void doWhenError(ConditionResponse paramConditionResponse)
  {
    if ((!this.mIsLoadMoreNow) && (this.mIsRefreshNow))
    {
      ConditionOrderUtil.showCenterToast(getContext(), paramConditionResponse.getErrorMessage());
      updateErrorMsg(paramConditionResponse.getErrorMessage());
      this.mRecyclerView.refreshFailed();
    }else{
      this.mRecyclerView.loadMoreComplete();
    }
  }

  /**
   * The bool is true only for a load-more with no refresh pending. It decides whether the manager
   * appends the new rows or replaces the list, and whether a short page marks the end.
   */
  private void doWhenGetResult(ConditionResponse paramConditionResponse){
    boolean bool = false;
    if ((this.mIsLoadMoreNow) && (!this.mIsRefreshNow)){
      bool = true;
      this.mRecyclerView.loadMoreComplete();
    }else{
      this.mRecyclerView.refreshComplete();
    }
    BaseBean localBaseBean = paramConditionResponse.getBaseBean();
    if ((localBaseBean != null) && (this.mAdapter != null))
    {
      List<Condition> localList = localBaseBean.getCondition();
      onReceiveApplyCondition(localList);
      if(localList != null){
        // A null list counts as zero. saveControlCount stores it only for list type 1.
        saveControlCount(localList.size());
      }else{
        saveControlCount(0);
      }
      if (localList != null)
      {
        // Example: a load-more returning 12 rows (fewer than 20) turns off further loading. A
        // refresh never sets it here.
        if ((bool) && (localList.size() < 20)){
          this.mRecyclerView.setIsNoMore(true);
        }
        ConditionOrderDataManager localConditionOrderDataManager = ConditionOrderDataManager.getInstance();
        localConditionOrderDataManager.setConditionOrderData(getListType(), bool, localList);
        List<ConditionOrderData> conditionList = localConditionOrderDataManager.getConditionList(getListType());
        if ((conditionList != null) && (conditionList.size() > 0)){
          ConditionOrderData localConditionOrderData = conditionList.get(conditionList.size() - 1);
          // The cursor comes from the last row of the merged stored list, not of the new page, so
          // the next load-more continues after everything shown.
          this.mPositionStr = (localConditionOrderData.getConditionNo() + "|" + localConditionOrderData.getTriggerdate());
          this.mAdapter.refresh(conditionList);
        }
      }
      else if (bool){
        this.mRecyclerView.setIsNoMore(true);
        this.mAdapter.notifyDataSetChanged();
      }else{
        this.mAdapter.clean();
      }
    }
  }

  /**
   * Builds one listener per order, shared by the name, code and popup buttons. It dismisses any
   * open popup first, then dispatches on the clicked view's id. Ids not listed do nothing beyond
   * the dismiss.
   */
  private View.OnClickListener getJumpOnClickListener(@NonNull ConditionOrderData paramConditionOrderData){
    return new View.OnClickListener(){
      @Override
      public void onClick(View paramView){
        dismissPopWindow();
        if (paramView.getId() == R.id.condition_item){
          jumpToDetailPage(paramConditionOrderData);
        }else if ((paramView.getId() == R.id.stockname) || (paramView.getId() == R.id.stockcode)){
          ConditionOrderUtil.gotoStockPage(paramConditionOrderData, null, null);
        }else if (paramView.getId() == R.id.condition_stop){
          handleStopEvent(paramConditionOrderData);
        }else if (paramView.getId() == R.id.condition_delete){
          handleDeleteEvent(paramConditionOrderData);
        }else if (paramView.getId() == R.id.condition_update){
          handleUpdateEvent(paramConditionOrderData);
        }else if (paramView.getId() == R.id.condition_reopen){
          handleRestartEvent(paramConditionOrderData);
        }
      }
    }
    ;
  }

  /**
   * showAsDropDown measures Y from the anchor's bottom. The default offset -(4/5 of item height +
   * popup height) puts the popup's bottom one fifth of the item below its top. Example: item 200
   * and popup 120 give -(160 + 120) = -280. If the item's top plus a fifth of its height is less
   * than the popup height, the offset becomes -(top + height), which moves the popup's top to
   * screen Y 0.
   */
  private int getPopupWindowOffsetY(View paramView){
    int offsetY = -(paramView.getHeight() * 4 / 5 + this.mPopupWindow.getHeight());
    int[] arrayOfInt = { 0, 0 };
    paramView.getLocationOnScreen(arrayOfInt);
    int listItemTopLocation = arrayOfInt[1];
    int listItemCenterLocation = listItemTopLocation + paramView.getHeight() / 5;
    if (listItemCenterLocation < this.mPopupWindow.getHeight())
      offsetY = -(listItemTopLocation + paramView.getHeight());
    return offsetY;
  }

  /**
   * Status "4" opens the request dialog with 3, and "3" or "1" with 2. Any other status opens no
   * dialog and leaves mDialog unchanged.
   */
  private void handleStopEvent(ConditionOrderData paramConditionOrderData){
    if ("4".equals(paramConditionOrderData.getStatus()))
      this.mDialog = showRequestDialog(paramConditionOrderData, 3);
    else if (("3".equals(paramConditionOrderData.getStatus())) || ("1".equals(paramConditionOrderData.getStatus())))
      this.mDialog = showRequestDialog(paramConditionOrderData, 2);
  }

  /**
   * The empty text is formatted with mTypeName, so initTypeData must have run. This runs only from
   * setTheme once the adapter exists.
   */
  private void initEmptyView(){
    View emptyView = findViewById(R.id.empty);
    ImageView emptyImageView = (ImageView)findViewById(R.id.empty_img);
    emptyImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_empty));
    TextView emptyTextView = (TextView)findViewById(R.id.empty_msg);
    emptyTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
    emptyTextView.setText(String.format(getResources().getString(R.string.condition_list_empty), mTypeName));
    mRecyclerView.setEmptyView(emptyView);
  }

  /**
   * Tapping the error message calls autoRefresh on the list, which reaches the onRefresh callback
   * below.
   */
  private void initErrorView(){
    View errorView = findViewById(R.id.error);
    ImageView errorImageView = (ImageView)findViewById(R.id.error_img);
    errorImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_error));
    mErrorMsgTextView = (TextView)findViewById(R.id.error_msg);
    mErrorMsgTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
    mErrorMsgTextView.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View paramView){
        mRecyclerView.autoRefresh();
      }
    });
    mRecyclerView.setErrorView(errorView);
  }

  /**
   * Both callbacks ignore the gesture while either flag is set, so at most one list request is
   * pending. The flag is set at once, the request is sent ANIMATION_MIN_TIME later unless the page
   * was removed, and the timeout is posted only after sending.
   */
  private void initLoadListener(){
    mRecyclerView.setLoadingListener(new RefreshRecyclerView.LoadingListener(){
      @Override
      public void onLoadMore(){
        if ((!mIsRefreshNow) && (!MyOrderListPage.this.mIsLoadMoreNow)){
          MyOrderListPage.this.mIsLoadMoreNow = true;
          UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() 
            {
                if (MyOrderListPage.this.mIsStop) {
                  return;
                }
                ConditionParams localConditionParams = MyOrderListPage.this.createParams();
                // The cursor is added only when createParams succeeded and a cursor exists.
                // Otherwise the request goes out without a position.
                if ((localConditionParams != null) && (!android.text.TextUtils.isEmpty(MyOrderListPage.this.mPositionStr))){
                  localConditionParams.setPositionstr(MyOrderListPage.this.mPositionStr);
                }
                // The reply comes back through receive. That method, and the timeouts, unregister
                // this page from InstanceRegistry.
                ConditionOrderUtil.sendConditionRequest(InstanceRegistry.getInstanceIdQuietly(MyOrderListPage.this), localConditionParams);
                UiThreadHelper.postDelayed(MyOrderListPage.this.mLoadTimeout, TIMEOUT_DURATION);
                
            }
          }
          ,ANIMATION_MIN_TIME);
        }
      }

      @Override
      public void onRefresh(boolean paramBoolean){
        if ((!mIsRefreshNow) && (!MyOrderListPage.this.mIsLoadMoreNow)){
          MyOrderListPage.this.mIsRefreshNow = true;
          UiThreadHelper.postDelayed(new Runnable()
          {
            @Override
            public void run() 
            {
                if (MyOrderListPage.this.mIsStop){
                  return ;
                }
                ConditionOrderUtil.sendConditionRequest(InstanceRegistry.getInstanceIdQuietly(MyOrderListPage.this), MyOrderListPage.this.createParams());
                UiThreadHelper.postDelayed(MyOrderListPage.this.mRefreshTimeout, TIMEOUT_DURATION);
            }
          }
          ,ANIMATION_MIN_TIME);
        }
      }
    });
  }

  /**
   * Builds a focusable popup that is dismissed by outside touches, with a fixed height from a
   * dimension resource and wrap-content width (-2).
   */
  private void initPopupWindow(View paramView){
    this.mPopupWindow = new PopupWindow(getContext());
    this.mPopupWindow.setFocusable(true);
    Bitmap localBitmap = null;
    BitmapDrawable localBitmapDrawable = new BitmapDrawable(getResources(), localBitmap);
    this.mPopupWindow.setBackgroundDrawable(localBitmapDrawable);
    this.mPopupWindow.setOutsideTouchable(true);
    int i = getResources().getDimensionPixelSize(R.dimen.selfcode_edit_pop_height);
    this.mPopupWindow.setHeight(i);
    this.mPopupWindow.setWidth(-2);
    this.mPopupWindow.setContentView(paramView);
  }

  /**
   * Sets the per-type fields from getListType(). Types 2 and 3 request 20 rows, and type 1 uses 0.
   * Any other type leaves every field at its default: null name, zero ids, layout 0 and amount 0.
   * mFrameId feeds getObjectId, and mJumpFrameId is the detail-page target.
   */
  private void initTypeData(){
    int i = getListType();
    if (i == 1){
      this.mTypeName = getResources().getString(R.string.condition_state_control);
      this.mFrameId = 3782;
      this.mJumpFrameId = 3787;
      this.mLayoutId = R.layout.item_conditionorder_control;
      this.mAmount = 0;
    }else if (i == 2){
      this.mTypeName = getResources().getString(R.string.condition_state_trigger);
      this.mFrameId = 3783;
      this.mJumpFrameId = 3788;
      this.mLayoutId = R.layout.item_conditionorder_triggered;
      this.mAmount = 20;
    } else if (i == 3){
      this.mTypeName = getResources().getString(R.string.condition_state_drop);
      this.mFrameId = 3784;
      this.mJumpFrameId = 3789;
      this.mLayoutId = R.layout.item_conditionorder_invalid;
      this.mAmount = 20;
    }
  }

  /**
   * Opens the detail frame with a type-79 parameter carrying the order. A refresh callback is
   * stored under TJD_REFRESH_SIGNAL; when the detail page calls it, mIsFirstEnter is set so the
   * next onForeground reloads the list.
   */
  private void jumpToDetailPage(@NonNull ConditionOrderData paramConditionOrderData){
    EQAction localEQAction = new EQGotoFrameAction(1, this.mJumpFrameId);
    EQGotoParam localEQGotoParam = new EQGotoParam(79, paramConditionOrderData);
    localEQGotoParam.putExtraKeyValue("tjdRefreshSignal", new RefreshListener2(){
      @Override
      public void notifyRefresh(){
        mIsFirstEnter = true;
      }
    });
    localEQAction.setParam(localEQGotoParam);
    MiddlewareProxy.executorAction(localEQAction);
  }

  /**
   * Both timeouts are cancelled on the calling thread before the reply is handled, so a reply that
   * arrives near the deadline is not also reported as a timeout. Decoding and the UI updates run
   * in a runnable posted to the UI thread.
   */
  private void parseReceiveData(final StuffBaseStruct receiveStruct){
    UiThreadHelper.remove(this.mRefreshTimeout);
    UiThreadHelper.remove(this.mLoadTimeout);
    UiThreadHelper.post(new Runnable()
    {
      @Override
      public void run(){
        String str = null;
        boolean handled = false;
        if ((receiveStruct instanceof StuffResourceStruct)){
          StuffResourceStruct localStuffResourceStruct = (StuffResourceStruct)receiveStruct;
          if (localStuffResourceStruct.getBuffer() != null) {
            try{
              // Reply bytes are decoded as GBK. If decoding fails, the pending request is ended
              // and both in-flight flags are cleared.
              str = new String(localStuffResourceStruct.getBuffer(), "GBK");
            }catch (UnsupportedEncodingException localUnsupportedEncodingException){
              Logger2.logException(localUnsupportedEncodingException);
              failPendingRequest();
              mIsLoadMoreNow = false;
              MyOrderListPage.this.mIsRefreshNow = false;
              return;
            }
            if (!android.text.TextUtils.isEmpty(str.trim())){
              ConditionResponse localConditionResponse = GsonUtil.fromJson(str.trim(), ConditionResponse.class);
              if (localConditionResponse != null)
              {
                // A non-empty error message takes priority. A reply with neither an error nor a
                // funcid ends the pending request below, and it still clears the flags.
                if (!android.text.TextUtils.isEmpty(localConditionResponse.getErrorMessage())){
                  doWhenError(localConditionResponse);
                  handled = true;
                }else if (!android.text.TextUtils.isEmpty(localConditionResponse.getFuncid())){
                  MyOrderListPage.this.doWhenGetResult(localConditionResponse);
                  handled = true;
                }
              }
            }
          }
        }
        // Covers a non-resource struct, a null or blank buffer, an unparsable reply, or a response
        // with neither an error nor a funcid.
        if (!handled){
          failPendingRequest();
        }
        // The flags are cleared only after doWhenError or doWhenGetResult ran, because both read
        // them to tell refresh from load-more.
        mIsLoadMoreNow = false;
        MyOrderListPage.this.mIsRefreshNow = false;
      }
    });
  }

  /**
   * A load-more-only request ends the load spinner, and any pending refresh fails. With neither
   * flag set, or no list view, nothing happens.
   */
  private void failPendingRequest(){
    if (this.mRecyclerView == null)
      return;
    if ((this.mIsLoadMoreNow) && (!this.mIsRefreshNow))
      this.mRecyclerView.loadMoreComplete();
    else if (this.mIsRefreshNow)
      this.mRecyclerView.refreshFailed();
  }

  private void resetDarkenBackground()
  {
    Activity localActivity = MiddlewareProxy.getCurrentActivity();
    if (localActivity != null)
    {
      WindowManager.LayoutParams localLayoutParams = localActivity.getWindow().getAttributes();
      localLayoutParams.alpha = 1.0F;
      localActivity.getWindow().clearFlags(2);
      localActivity.getWindow().setAttributes(localLayoutParams);
    }
  }

  /**
   * The key joins the account, its QsId, its ZJZH and its nature type from account slot 0. The
   * count is written only for list type 1. Without an account nothing is stored.
   */
  private void saveControlCount(int paramInt)
  {
    WeituoAccount2 localWeituoAccount = AccountManager.getAccount(0);
    if (localWeituoAccount == null)
      return;
    String str = localWeituoAccount.getAccount() + localWeituoAccount.getQsId() + localWeituoAccount.getZJZH() + localWeituoAccount.getAccountNatureType();
    if (getListType() == 1){
      SharedPrefUtils.saveDefaultInt("controlData", str, paramInt);
      Logger2.logInfo("MyOrderList", "_controlCount = " + paramInt + "_accountKey = " + str);
    }
  }

  /**
   * Shows the guide once. It is scheduled 500ms later unless the preference flag is already true,
   * and showLandTeachGuide sets that flag when shown. The runnable is created once and reused.
   */
  private void showTjdGuide(){
    boolean bool = SharedPrefUtils.getDefaultBoolean("sp_status", "sp_key_myorderlist_tjd_clicked", false);
    if (!bool){
      if (this.mShowGuideRunnable == null){
        this.mShowGuideRunnable = new TjdGuideRunnable("sp_key_myorderlist_tjd_clicked", R.drawable.guide_tjd_list_refresh);
      }
      postDelayed(this.mShowGuideRunnable, 500);
    }
  }

  /**
   * Colours characters 8 to 12 of the formatted message (flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE). The
   * adapter is emptied even when the message is blank or the view is missing, so the list falls
   * back to its error or empty view.
   */
  private void updateErrorMsg(String paramString){
    if ((this.mErrorMsgTextView != null) && (!android.text.TextUtils.isEmpty(paramString))){
      String str = String.format(getResources().getString(R.string.condition_list_error), paramString);
      SpannableString localSpannableString = new SpannableString(str);
      ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.blue_4691EE));
      localSpannableString.setSpan(localForegroundColorSpan, START_SPAN, STOP_SPAN, 33);
      this.mErrorMsgTextView.setText(localSpannableString);
    }
    if (mAdapter != null)
      this.mAdapter.clean();
  }

  /**
   * Resets the row background on every bind. The condition label is shown (0) only when the
   * entrust mode is "2" and hidden (8) otherwise; autoChanegeSize later reads that visibility.
   */
  public void bindListData(CommonViewHolder paramCommonViewHolder, ConditionOrderData paramConditionOrderData){
    paramCommonViewHolder.setBackgroundColor(R.id.condition_item, ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
    if (paramConditionOrderData != null){
      ExtendsBean localExtendsBean = paramConditionOrderData.getExtend();
      if (localExtendsBean != null){
        paramCommonViewHolder.setTextAndTheme(R.id.stockname, localExtendsBean.getStockname());
      }

      paramCommonViewHolder.setTextAndTheme(R.id.stockcode, paramConditionOrderData.getStockcode(), R.color.first_page_new_entry_text_color).setTextAndTheme(R.id.condition_state, ConditionOrderUtil.getStateLabel(getContext(), paramConditionOrderData.getStatus()), ConditionOrderUtil.getStateColorRes(paramConditionOrderData.getStatus())).setTextAndTheme(R.id.condition_detail, paramConditionOrderData.getConditioninfo(), R.color.first_page_new_entry_text_color).setTextAndTheme(R.id.condition_price, ConditionOrderUtil.getOperationText(getContext(), paramConditionOrderData), R.color.first_page_new_entry_text_color);

      if ("2".equals(paramConditionOrderData.getEntrustMode())){
        paramCommonViewHolder.setVisiable(R.id.condition_label, 0);
        paramCommonViewHolder.setTextAndTheme(R.id.condition_label, getContext().getString(R.string.conditionorder_my_auto), R.color.white_FFFFFE).setBackgroundDrawable(R.id.condition_label, ThemeManager.getDrawableRes(getContext(), R.drawable.bg_condition_auto_label));
      }else{
        paramCommonViewHolder.setVisiable(R.id.condition_label, 8);
      }
      paramCommonViewHolder.setImage(R.id.condition_direction_icon, ConditionOrderUtil.getLabelDrawableRes(getContext(), paramConditionOrderData.getEntrusttype().longValue()));

      paramCommonViewHolder.setBackgroundColor(R.id.divide_line, ThemeManager.getColor(getContext(), R.color.divide_bg));

      // Name and code taps open the stock page through the shared listener. Row taps go through
      // the adapter's item listener in initView.
      paramCommonViewHolder.setClick(R.id.stockname, getJumpOnClickListener(paramConditionOrderData));

      paramCommonViewHolder.setClick(R.id.stockcode, getJumpOnClickListener(paramConditionOrderData));

    }
  }

  /**
   * Returns null when the base params can't be built or there is no user id. Otherwise it fills in
   * list type, user id and per-type amount, plus an extend2 JSON with version and fund account. A
   * JSON failure is logged and the params go out without extend2.
   */
  public ConditionParams createParams(){
    ConditionParams localConditionParams = ConditionOrderUtil.createConditionParams("700006", null);
    String str = MiddlewareProxy.getUserId();
    if ((localConditionParams != null) && (!android.text.TextUtils.isEmpty(str))){
      localConditionParams.setFlag(getListType());
      localConditionParams.setPhonenumber(str);
      localConditionParams.setAmount(this.mAmount);
      JSONObject localJSONObject = new JSONObject();
      try{
        localJSONObject.put("version", "G037.08.55.1.32");
        localJSONObject.put("fundaccount", localConditionParams.getClientid());
        localConditionParams.setExtend2(localJSONObject.toString());
      }catch (JSONException localJSONException){
        Logger2.logException(localJSONException);
      }
      return localConditionParams;
    }

    return null;
  }

  /**
   * Closes any request dialog, then acts on the reply's funcid. 700002 removes the order from the
   * manager, redraws, and re-saves the count. 700004 or 700005 swaps status 3 and 4, stores the
   * change and redraws. Other funcids, or a null order, only close the dialog.
   */
  @Override
  public void doWhenOptGetResult(ConditionResponse paramConditionResponse, ConditionOrderData paramConditionOrderData){
    if (this.mDialog != null)
      this.mDialog.dismissWithAnimation();
    String str = paramConditionResponse.getFuncid();
    if (paramConditionOrderData != null){
      ConditionOrderDataManager localConditionOrderDataManager;
      if ("700002".equals(str)){
        ConditionOrderDataManager.getInstance().deleteConditionOrder(paramConditionOrderData.getConditionNo(), getListType());

        localConditionOrderDataManager = ConditionOrderDataManager.getInstance();
        List<ConditionOrderData> conditionList = localConditionOrderDataManager.getConditionList(getListType());
        mAdapter.refresh(conditionList);
        saveControlCount(conditionList.size());
      }else if (("700004".equals(str)) || ("700005".equals(str))){
        if (TextUtils.equals(paramConditionOrderData.getStatus(), "3")){
          paramConditionOrderData.setStatus("4");
        }else if (TextUtils.equals(paramConditionOrderData.getStatus(), "4")){
          paramConditionOrderData.setStatus("3");
        }
        localConditionOrderDataManager = ConditionOrderDataManager.getInstance();
        localConditionOrderDataManager.updateConditionOrder(paramConditionOrderData, getListType());

        mAdapter.refresh(localConditionOrderDataManager.getConditionList(getListType()));
      }
    }
  }

  /**
   * Prefixes the given string with the layout name looked up for mFrameId.
   */
  public String getObjectId(String paramString){
    return ConditionStrings.getLayoutName(this.mFrameId) + paramString;
  }

  /**
   * Builds the operation params through getConditionParams and sends them under the instance id of
   * a new ConditionOrderOptClient holding the order and this page. A JSON failure is logged and
   * nothing is sent.
   */
  @Override
  public void handleOkClick(ConditionOrderData paramConditionOrderData, String paramString1, String paramString2){
    try{
      ConditionParams localConditionParams = getConditionParams(paramConditionOrderData, paramString1);

      ConditionOrderUtil.sendConditionRequest(InstanceRegistry.getInstanceIdQuietly(new ConditionOrderOptClient(paramConditionOrderData, this)), localConditionParams);
    }catch (JSONException localJSONException){
      Logger2.logException(localJSONException);
    }
  }

  /**
   * The adapter starts with the manager's list for this type and the row layout from initTypeData.
   * Its bind fills the row first and resizes text second, because resizing measures the text just
   * set.
   */
  public void initView(){
    setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
    mRecyclerView = (RefreshRecyclerView)findViewById(R.id.recyclerview);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    this.mAdapter = new CommonAdapter<ConditionOrderData>(getContext(), ConditionOrderDataManager.getInstance().getConditionList(getListType()), mLayoutId){
      @Override
      public void bind(CommonViewHolder paramCommonViewHolder, ConditionOrderData paramConditionOrderData){
        bindListData(paramCommonViewHolder, paramConditionOrderData);
        MyOrderListPage.this.autoChanegeSize(paramCommonViewHolder, paramConditionOrderData);
      }
    };
    mRecyclerView.setAdapter(this.mAdapter);
    this.mAdapter.setOnClickListener(new CommonAdapter.OnItemClickListener(){
      @Override
      public void onClick(View paramView, int paramInt){
        List<ConditionOrderData> localList = ConditionOrderDataManager.getInstance().getConditionList(getListType());
        if (localList != null)
        {
          ConditionOrderData localConditionOrderData = localList.get(paramInt);
          jumpToDetailPage(localConditionOrderData);
        }
      }

      @Override
      public void onLongClick(View paramView, int paramInt){
        List<ConditionOrderData> localList = ConditionOrderDataManager.getInstance().getConditionList(getListType());
        if (localList != null){
          ConditionOrderData localConditionOrderData = localList.get(paramInt);
          createPopView(paramView, localConditionOrderData);
        }
      }
    });
    initLoadListener();
  }

  @Override
  public void onBackground(){
    super.onBackground();
    dismissPopWindow();
  }

  /**
   * On first entry, or after a reload was requested, it sends a refresh directly, with no delay or
   * gesture, and arms the refresh timeout. Otherwise it only redraws rows from the stored data.
   */
  @Override
  public void onForeground(){
    showTjdGuide();
    if (this.mIsFirstEnter){
      this.mIsLoadMoreNow = false;
      this.mIsRefreshNow = true;
      ConditionOrderUtil.sendConditionRequestChecked(InstanceRegistry.getInstanceIdQuietly(this), createParams(), false);
      UiThreadHelper.postDelayed(this.mRefreshTimeout, 10000);
      this.mIsFirstEnter = false;
    }else if (this.mAdapter != null){
      this.mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Records the raw X of every touch passing through the page for popup placement. Interception
   * itself is left to the superclass.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent){
    this.mCurrentFingerPointX = paramMotionEvent.getRawX();
    return super.onInterceptTouchEvent(paramMotionEvent);
  }

  /**
   * Order matters: the per-type fields must exist before initView builds the adapter.
   */
  @Override
  public void onPageFinishInflate(){
    initTypeData();
    initView();
  }

  /**
   * Unregisters the page and cancels both timeouts. The delayed request runnables are not removed,
   * but they check mIsStop and do nothing.
   */
  @Override
  public void onRemove(){
    InstanceRegistry.unregister(this);
    this.mIsStop = true;

    UiThreadHelper.remove(this.mRefreshTimeout);
    UiThreadHelper.remove(this.mLoadTimeout);
  }

  /**
   * A type-79 parameter carries an Integer. When it equals 3782, the frame id initTypeData gives
   * list type 1, the next onForeground reloads.
   */
  @Override
  public void parseRuntimeParam(RuntimeParam paramRuntimeParam){
    if ((paramRuntimeParam != null) && (paramRuntimeParam.getValueType() == 79)){
      int i = ((Integer)paramRuntimeParam.getValue()).intValue();
      if ((i == 3782) && (!this.mIsFirstEnter))
        this.mIsFirstEnter = true;
    }
  }

  public abstract void onReceiveApplyCondition(List<Condition> paramList);

  /**
   * Unregisters the page before parsing, so any further reply for the same id is not delivered
   * here.
   */
  @Override
  public void receive(StuffBaseStruct paramStuffBaseStruct){
    InstanceRegistry.unregister(this);
    parseReceiveData(paramStuffBaseStruct);
  }

  @Override
  public void request(){
  }

  /**
   * The empty and error views are built here, and only once the adapter exists. After a theme
   * change, rows are redrawn and both views rebuilt with the new colours and images.
   */
  @Override
  public void setTheme(){
    setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
    if (this.mAdapter != null){
      this.mAdapter.notifyDataSetChanged();
      initEmptyView();
      initErrorView();
    }
  }

  /**
   * Shows a wrap-content guide image centred on the page (gravity 17 is CENTER). Tapping it
   * dismisses it, and dismissal restores the window alpha changed by darkenBackground. The
   * preference key is saved as true when shown, so showTjdGuide skips it afterwards.
   */
  public void showLandTeachGuide(String paramString, int paramInt){
    RelativeLayout localRelativeLayout = new RelativeLayout(getContext());
    this.mTjdGuidePop = new PopupWindow(localRelativeLayout, -2, -2);
    this.mTjdGuidePop.setFocusable(true);
    this.mTjdGuidePop.setTouchable(true);
    this.mTjdGuidePop.setOutsideTouchable(true);
    this.mTjdGuidePop.setAnimationStyle(R.style.guideAnim);

    BitmapDrawable localBitmapDrawable = new BitmapDrawable();

    this.mTjdGuidePop.setBackgroundDrawable(localBitmapDrawable);
    localRelativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
    localRelativeLayout.setContentDescription("yindao");
    ImageView localImageView = new ImageView(getContext());
    localImageView.setImageResource(ThemeManager.getDrawableRes(getContext(), paramInt));

    localRelativeLayout.addView(localImageView);
    localRelativeLayout.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View paramView){
        if (MyOrderListPage.this.mTjdGuidePop != null){
          MyOrderListPage.this.mTjdGuidePop.dismiss();
        }
      }
    });
    this.mTjdGuidePop.setOnDismissListener(new PopupWindow.OnDismissListener(){
      @Override
      public void onDismiss(){
        resetDarkenBackground();
      }
    });
    this.mTjdGuidePop.showAtLocation(this, 17, 0, 0);
    SharedPrefUtils.saveDefaultBoolean("sp_status", paramString, true);
  }

  /**
   * Holds the preference key and drawable for one guide. When it runs it dims the window to 0.4
   * alpha and then shows the guide.
   */
  public class TjdGuideRunnable
  implements Runnable
  {
    public String spKey;
    public int drawableRes;

    public TjdGuideRunnable(String key, int drawableRes)
    {
      this.spKey = key;
      this.drawableRes = drawableRes;
    }

    @Override
    public void run(){
      darkenBackground(0.4F);
      showLandTeachGuide(this.spKey, this.drawableRes);
    }
  }
}
