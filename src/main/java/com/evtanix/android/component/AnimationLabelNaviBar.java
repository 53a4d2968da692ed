/*
 * A title bar view that shows a scrolling stock label strip with back, search, optional refresh
 * and optional shishi buttons. onFinishInflate finds and sizes the child views. parseRuntimeParam
 * takes the stock to show, and onForeground reloads the label list from MiddlewareProxy, selects
 * that stock (inserting it when absent), applies theme drawables and registers for self-stock
 * changes. onBackground unregisters and onRemove clears the label. displayState records where the
 * bar is in this cycle, and focus-change callbacks reach the label only when the controller id
 * actually changes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DimenUtils;
import unnamed.FenShiZhangDieChangeListener;
import unnamed.FocusPageChangeListener;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.ScrollStatusListener;
import unnamed.SelfStockChangeListener;
import unnamed.StatisticsUtil;
import unnamed.StockListItem;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;

public class AnimationLabelNaviBar extends RelativeLayout
		implements View.OnClickListener, Component, FocusPageChangeListener, SelfStockChangeListener, PageLifecycle, ScrollStatusListener, FenShiZhangDieChangeListener {
	
	/**
	 * Controller ids compared against focusControllerId; the bar starts out focused on
	 * FENSHI_CONTROLLER_INDEX.
	 */
	public static final int FENSHI_CONTROLLER_INDEX = 0;
	public static final int KLINE_CONTROLLER_INDEX = 1;
	
	/**
	 * Rebuilt on every notifyAnimationLabelInit from a clone of the middleware list, or from the
	 * backup list when only that one holds the current stock; null when neither applies.
	 */
	public TitleLabelListStruct titleListStruct;

	public EQBasicStockInfo stockInfo;

	public AnimationLabel animationLabel;

	/**
	 * Lifecycle marker: 3 after onForeground, 2 after onBackground, 4 after onRemove, and 0 before
	 * the first foreground.
	 */
	public int displayState;

	public ImageView backButton;
	
	public ImageView mRefreshButton;
	public RefreshClickListener mOnRefreshClickListener;

	public ImageView searchButton;
	public ImageView shishiIcon;

	/**
	 * Last controller id pushed to animationLabel; a repeated id is ignored so setFocusPageId runs
	 * only on a real change.
	 */
	public int focusControllerId = FENSHI_CONTROLLER_INDEX;

	/**
	 * 
	 * <p>
	 * 判断当前股票代码是否出现在titlelabelstruct中
	 * 
	 * @param currentStockCode
	 * @param titleLabelListStruct
	 */
	private boolean isContainThisStockCode(String currentStockCode,
			TitleLabelListStruct titleLabelListStruct) {
		// Empty code, null struct or null code list all count as "not contained".
		if (TextUtils.isEmpty(currentStockCode)
				|| titleLabelListStruct == null
				|| titleLabelListStruct.getCodes() == null) {
			return false;
		}
		// Items that are not strings, including nulls from getOrNull, are skipped; a match needs
		// exactly equal text.
		StringList sl = titleLabelListStruct.getCodes();
		int size = sl.size();

		for (int i = 0; i < size; i++) {
			Object item = sl.getOrNull(i);
			if (item instanceof String) {
				String str = (String) item;
				if (TextUtils.equals(str, currentStockCode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 设置背景的id
	 */
	private void setBgRes() {
		// Copies the shared title bar's background so both bars look alike; skipped when there is
		// no title bar view.
		if (MiddlewareProxy.getTitleBar() != null && MiddlewareProxy.getTitleBar().getView() != null) {
			setBackgroundDrawable(MiddlewareProxy.getTitleBar().getView().getBackground());
		}
		
		if(backButton != null){
			// Drawables go through ThemeManager so they follow the current theme; this runs on
			// every foreground, which picks up theme switches.
			backButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
			backButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
		}
		
		if(searchButton != null){
			searchButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
			searchButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.title_bar_search_normal));
		}
		
		if (mRefreshButton != null) {
			mRefreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
			mRefreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hk_refresh_img));
		}
	}

	/**
	 * 每次都重新加载一遍titlelabelliststruct的元素
	 */
	public void notifyAnimationLabelInit() {
		// With no stock the code is empty, so the backup lookup below is skipped.
		String stockCode = (stockInfo == null ? "" : stockInfo.mStockCode);
		TitleLabelListStruct temp = MiddlewareProxy.getTitleLabelListStruct();
		if (temp != null) {
			titleListStruct = temp.clone();
		} else {
			titleListStruct = null;
		}
		boolean isPresent = isContainThisStockCode(stockCode, titleListStruct);
		// Fallback: when the stock is missing from the main list but present in the backup, the
		// backup is saved as the main list, the backup is removed and the backup is used here, so
		// the next load finds the stock directly.
		if (!isPresent && !TextUtils.isEmpty(stockCode)) {
			TitleLabelListStruct backTitleListStruct = MiddlewareProxy.getBackupTitleLabelListStruct();
			if (isContainThisStockCode(stockCode, backTitleListStruct)) {
				//进行持久化存储
				MiddlewareProxy.saveTitleLabelListStruct(backTitleListStruct);
				MiddlewareProxy.removeBackupTitleLabelListStruct();
				titleListStruct = backTitleListStruct;
			}
		}
		if (titleListStruct != null) {
			animationLabel.initStockListInfo(titleListStruct.getNames(),
					titleListStruct.getCodes(), titleListStruct.getDataType(),
					titleListStruct.getExtraValues(),
					titleListStruct.isEnabled());
		} else {
			// No list at all resets the label to empty with data type -1, the same state
			// onFinishInflate sets up.
			animationLabel.initStockListInfo(null, null, -1, null, false);
		}
	}

	@Override
	public void notifyScrollStatusChanged(boolean isScrolling) {
		if (animationLabel != null) {
			animationLabel.notifyScrollStatusChanged(isScrolling);
		}
	}

	@Override
	public void notifyZhangDieChanged(String[] zhangdiefu) {
		// Posted to the view's queue so the label changes on the UI thread whichever thread
		// reports the change.
		this.post( new Runnable() {
			public void run() {
				if (animationLabel != null) {
					animationLabel.notifyZhangDieChanged(zhangdiefu);
				}
			}
		});
	}

	@Override
	public void notifyZuiXinJiaChaned(String zuixinjia) {

	}

	@Override
	public void syncSelfStockSuccess() {
	}

	@Override
	public void onRemove() {

		// Only a bar that reached foreground (state 3, or 2 afterwards) has label content to
		// clear.
		if (displayState == 3
				|| displayState == 2) {
			animationLabel.clearLabel();
		}
		displayState = 4;
	}

	public void onBackground() {
		displayState = 2;
		// Self-stock callbacks stop while hidden; onForeground adds the listener back.
		MiddlewareProxy.removeSelfStockChangeListener(this);
	}

	public void onClick(View v) {
		if (v == backButton) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		} else if (v.getId() == R.id.navi_title_right) {
			StatisticsUtil.reportResourceEventWithExtra(getContext(), R.array.event_hangqing_fenshi_search, StatisticsUtil.stockInfoToJson(stockInfo));
			// Reports a statistics event carrying the stock as JSON before jumping to frame 2299.
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2299));
		} else if (v == mRefreshButton) {
			// A refresh click does nothing unless a listener was set through
			// setOnRefreshClickListener.
			if (mOnRefreshClickListener != null) {
				mOnRefreshClickListener.onRefreshClickListener();
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if (null != arg0) {
			int valueType = arg0.getValueType();
			// Only value types 1 and 21 carry a stock; they replace stockInfo and hide shishiIcon,
			// while other types keep the previous stock.
			if (valueType == 1
					|| valueType == 21) {
				stockInfo = (EQBasicStockInfo) arg0.getValue();
				if (shishiIcon != null) {
					shishiIcon.setVisibility(View.GONE);
				}
			}
		}

		if (stockInfo != null && stockInfo.mStockCode != null) {
			// A missing name is looked up in the database when the market id is valid; a name
			// still null becomes empty, because setAnimationLabelIndex skips stocks whose name is
			// null.
			if (!stockInfo.isStockNameValiable()) {
				if (stockInfo.isMarketIdValiable()) {
					stockInfo.mStockName = MiddlewareProxy.getStockNameFromDB(
							stockInfo.mStockCode, stockInfo.mMarket);
				}
				if (stockInfo.mStockName == null) {
					stockInfo.mStockName = "";
				}
			}
		}
		// When the bar is not in the foreground, the label is updated later by onForeground
		// instead.
		if (displayState == 3) {
			if (stockInfo != null) {
				String stockCode = stockInfo.mStockCode;
				String stockName = stockInfo.mStockName;
				String marketID = stockInfo.mMarket;
				setAnimationLabelIndex(stockCode, stockName, marketID);
			}
		}
	}

	/**
	 * 页面初始化完成的时候的回掉
	 * 
	 * @param uiController
	 */
	public void onPageFinishInflate(HXUIController uiController) {

	}

	@Override
	public void onPageFinishInflate() {
		onPageFinishInflate(null);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// animationLabel, searchButton and backButton are used without null checks, so the layout
		// must contain them; the refresh and shishi views are optional.
		animationLabel = (AnimationLabel) findViewById(R.id.navi_animation_label);
		animationLabel.initStockListInfo(null, null, -1, null, false);
		searchButton = (ImageView)findViewById(R.id.navi_title_right);
		backButton = (ImageView)findViewById(R.id.backButton);
		mRefreshButton = (ImageView)findViewById(R.id.refreshButton);
		shishiIcon = (ImageView)findViewById(R.id.shishi_image);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if(mRefreshButton != null){
			mRefreshButton.setOnClickListener(this);
		}
		// backButton must sit in a RelativeLayout and the right-side buttons in a LinearLayout,
		// otherwise these casts throw ClassCastException.
		LayoutParams lp = (LayoutParams) backButton.getLayoutParams();
		lp.width = DimenUtils.INSTANCE.getDimenPixels(getContext(), R.dimen.titlebar_left_width);
		LinearLayout.LayoutParams src = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
		src.width = DimenUtils.INSTANCE.getDimenPixels(getContext(), R.dimen.titlebar_right_width);
		if (shishiIcon != null) {
			LinearLayout.LayoutParams shishilp = (LinearLayout.LayoutParams) shishiIcon.getLayoutParams();
			shishilp.width = DimenUtils.INSTANCE.getDimenPixels(getContext(), R.dimen.titlebar_right_width);
			shishilp.rightMargin = DimenUtils.INSTANCE.dpToPx(2.0F);
		}
		if(mRefreshButton != null){
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mRefreshButton.getLayoutParams();
			lp2.width = DimenUtils.INSTANCE.getDimenPixels(getContext(), R.dimen.titlebar_right_width);
			lp2.rightMargin = DimenUtils.INSTANCE.dpToPx(2.0F);
		}
	}

	/**
	 * 对label内容进行register onactivity当前page不可见时 进行unregister操作
	 */
	public void onForeground() {
		// The list must be loaded by notifyAnimationLabelInit before setAnimationLabelIndex looks
		// up the stock's position in it.
		displayState = 3;
		notifyAnimationLabelInit();
		if (stockInfo != null) {
			setAnimationLabelIndex(stockInfo.mStockCode, stockInfo.mStockName,
					stockInfo.mMarket);
		} else {
				setDefaultAnimationLabelIndex();
		}
		setBgRes();
	 	MiddlewareProxy.addSelfStockChangeListener(this);

	}

	public void selfStockChange(boolean isSelfStock, StockListItem stockListItem) {
		// Any self-stock change resets the label to showing no particular stock.
		setDefaultAnimationLabelIndex();
	}

	public int OnNotifyProcess(String notifyStr) {

		return 0;
	}

	public AnimationLabelNaviBar(Context context) {
		super(context);
	}

    public AnimationLabelNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public AnimationLabelNaviBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
    }

	public void setStockName(String string) {
		// Names that fail the check are ignored; an accepted name updates the label text, the
		// selection and the stored stock info.
		if (!HexinUtils.isStockNameAvailable(string)) {
			return;
		}
		if (stockInfo != null) {
			stockInfo.mStockName = string;
			if (animationLabel != null) {
				animationLabel.updata(stockInfo);
			}
			setAnimationLabelIndex(stockInfo.mStockCode, stockInfo.mStockName,
					stockInfo.mMarket);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
	}

	public void setAnimationLabelIndex(String stockCode, String stockName,
			String marketID) {
		if (stockCode != null && stockName != null) {
			// getStockIndex gives -1 when the stock is absent; the stock is then inserted and the
			// position returned by insert is shown. For example, a new code gets inserted and its
			// slot shown, while a known code just shows its existing slot.
			int pos = animationLabel.getStockIndex(stockCode, marketID);
			if (pos == -1) {
				pos = animationLabel.insert(stockName, stockCode, marketID);
			}
			animationLabel.showStockName(pos, marketID);
		}
	}

	public void setCurrentFrameid(int frameID) {

		if (animationLabel != null) {
			// Unlike pageQueueFocusPageChange, this passes -1 as the page id.
			if (focusControllerId == frameID) {
				return;
			}
			
			focusControllerId = frameID;
			animationLabel.setFocusPageId(focusControllerId, -1);
		}

	}

	public void setDefaultAnimationLabelIndex() {
		// Position -1 with an empty market shows no specific stock.
		animationLabel.showStockName(-1, "");
	}

	public void setFillperViewIndex(int index) {
		if (animationLabel != null) {
			animationLabel.setFillerIndex(index);
		}

	}

	public void unlock() {

	}

	public void lock() {

	}

	@Override
    public void pageQueueFocusPageChange(int index, int controllerId, int pageId) {

		if (animationLabel != null) {
			// Same deduplication as setCurrentFrameid, but the real page id is forwarded.
			if (focusControllerId == controllerId) {
				return;
			}
			
			focusControllerId = controllerId;
			animationLabel.setFocusPageId(focusControllerId, pageId);
		}
    }

	@Override
	public void onActivity() {
		
	}

	/**
	 * Holds one listener, replaced on each call; null turns refresh clicks into no-ops.
	 */
	public void setOnRefreshClickListener(RefreshClickListener refreshClickListener) {
		mOnRefreshClickListener = refreshClickListener;
	}

	/**
	 * Refresh 按钮的点击监听器
	 * 
	 */
	public interface RefreshClickListener {
		void onRefreshClickListener();
	}
}
