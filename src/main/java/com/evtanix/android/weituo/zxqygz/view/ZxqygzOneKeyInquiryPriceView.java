/*
 * Hosts the one-key list page as a RelativeLayout component and acts as the View side of
 * InquiryPriceContract. onFinishInflate binds the child views, shares one soft keyboard with
 * InquiryPriceListAdapter, and creates a ZxqygzOneKeyInquiryPricePresenter attached with pageType.
 * pageType comes from an XML attribute (default 3361) and selects the title, the tip's visibility
 * and the empty-state text. Row actions, the select-all box and the submit button are forwarded to
 * the presenter, which drives the page back through the update methods and the Observables
 * returned by showMsgDialog and showConfirmDialog. onRemove, onBackground and onForeground forward
 * to the presenter, so they rely on onFinishInflate having created it.
 */
package com.evtanix.android.weituo.zxqygz.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.RoundDialogFactory;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.android.weituo.zxqygz.presenter.ZxqygzOneKeyInquiryPricePresenter;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ActionTracker;
import unnamed.InquiryPriceContract;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.Schedulers2;

public class ZxqygzOneKeyInquiryPriceView extends RelativeLayout implements Component,
        ComponentContainer, InquiryPriceContract.View,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 3361 selects one branch of the title, the tip visibility and the empty text; any other value
     * selects the other branch.
     */
    public int pageType = 3361;

    //一键申购&询价提示文本
    public TextView tvTip;
    //全选
    public CheckBox cbAllCheck;
    //递交按钮
    public TextView tvSubmit;
    //列表（申购&询价共存）
    public RecyclerView rvStockList;
    //暂无数据提示
    public TextView tvNoData;
    //有数据
    public View rlListContainer;
    //缺省页
    public View rlNoDataContainer;
    //新股列表
    public InquiryPriceListAdapter inquiryPriceListAdapter;

    /**
     * The field keeps the dialog from the latest showMsgDialog subscription so that onBackground
     * can dismiss it; each new subscription overwrites it.
     */
    public Dialog inquiryMsgDialog;

    /**
     * The field keeps the dialog from the latest showConfirmDialog subscription, and onBackground
     * dismisses it.
     */
    public InquiryComfirmDialog inquiryComfirmDialog;

    //presenter
    public InquiryPriceContract.Presenter presenter;

    //键盘
    public HexinCommonSoftKeyboard mSoftKeyboard;


    /**
     * This constructor skips init, so pageType stays at its initial value of 3361.
     */
    public ZxqygzOneKeyInquiryPriceView(Context context) {
        super(context);
    }

    public ZxqygzOneKeyInquiryPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ZxqygzOneKeyInquiryPriceView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Reads index 0 of the ZxqygzOneKeyInquiryPriceView styleable, using the same default as the
     * field initializer. It runs in the constructor, so pageType is set before onFinishInflate
     * reads it. recycle returns the TypedArray to the framework and must follow the read.
     */
    private void init(Context context,AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZxqygzOneKeyInquiryPriceView);
            pageType = typedArray.getInt(0, 3361);
            typedArray.recycle();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        // presenter is assigned only in onFinishInflate, so this call requires inflation to have
        // finished; the keyboard is released after the presenter is told.
        presenter.onRemove();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    @Override
    public void onBackground() {
        presenter.onBackground();
        hideSoftKeyboard();
        // Dismissing the message dialog fires its dismiss listener, which sends 0 to any
        // subscriber of showMsgDialog.
        if (inquiryMsgDialog != null && inquiryMsgDialog.isShowing()) {
            inquiryMsgDialog.dismiss();
        }
        if (inquiryComfirmDialog != null) {
            inquiryComfirmDialog.dismiss();
        }
    }

    @Override
    public void onForeground() {
        presenter.onForeground();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        //设置主标题
        if (pageType == 3361){
            // The 3361 page uses the faxing title string, and every other pageType uses the
            // shengou one.
            titleStruct.setTitle(getResources().getString(R.string.zxgz_xunjia_faxing_title));
        } else {
            titleStruct.setTitle(getResources().getString(R.string.zxgz_xunjia_shengou_title));
        }

        //设置自定义的标题
        View tipView = TitleBarViewBuilder.buildButton(getContext(),
                getResources().getString(R.string.dialog_alert_title));
        // The lambda reads presenter when it is clicked, not when the title is built.
        tipView.setOnClickListener(v -> presenter.onTipClick());
        titleStruct.setCustomView(tipView);

        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The keyboard is created before the adapter because the adapter receives it through
        // setSoftKeyboard.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {

            @Override
            public void onKeyBoardShow(int keyboardState, View view) {
                // move the list so the focused input stays above the keyboard
                ActionTracker.adjustForKeyboard(rlListContainer, view,
                        mSoftKeyboard.getKeyboardHeight(),
                        getResources().getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_5));
            }

            @Override
            public void onKeyBoardDismiss(int keyboardState, View view) {
                // Called with 0 when the keyboard closes, as the counterpart of the
                // adjustForKeyboard call made when it shows.
                ActionTracker.resetForKeyboard(rlListContainer, 0);
            }
        });

        // These lookups must come before the adapter, listener and presenter setup below, because
        // the callbacks and update methods dereference these fields.
        tvTip = findViewById(R.id.tvTip);
        cbAllCheck = findViewById(R.id.cbAllCheck);
        tvSubmit = findViewById(R.id.tvSubmit);
        rlListContainer = findViewById(R.id.rlListContainer);
        rvStockList = findViewById(R.id.rvStockList);
        tvNoData = findViewById(R.id.tvNoData);
        rlNoDataContainer = findViewById(R.id.rlNoDataContainer);

        inquiryPriceListAdapter = new InquiryPriceListAdapter();
        inquiryPriceListAdapter.setSoftKeyboard(mSoftKeyboard);
        // Each button and selection callback hides the keyboard before forwarding, so an open
        // keyboard does not stay over the list after a tap. Positions pass to the presenter
        // unchanged.
        inquiryPriceListAdapter.setOnStockListActionListener(new InquiryPriceListAdapter.StockActionListener() {
            @Override
            public void onStockItemNumberAddClick(int position) {
                hideSoftKeyboard();
                presenter.onStockItemNumberAddClick(position);
            }

            @Override
            public void onStockItemNumberSubClick(int position) {
                hideSoftKeyboard();
                presenter.onStockItemNumberSubClick(position);
            }

            @Override
            public void onStockItemPriceAddClick(int position) {
                hideSoftKeyboard();
                presenter.onStockItemPriceAddClick(position);
            }

            @Override
            public void onStockItemPriceSubClick(int position) {
                hideSoftKeyboard();
                presenter.onStockItemPriceSubClick(position);
            }

            @Override
            public void onStockItemSelectChanged(int position, boolean isChecked) {
                hideSoftKeyboard();
                presenter.onStockItemSelectChanged(position, isChecked);
            }

            @Override
            public void onStockItemNumberInputChanged(int position, String text) {
                // The two text-input callbacks do not hide the keyboard, since they fire while the
                // user is still typing.
                presenter.onStockItemNumberInputChanged(position, text);
            }

            @Override
            public void onStockItemPriceInputChanged(int position, String text) {
                presenter.onStockItemPriceInputChanged(position, text);
            }

            @Override
            public void onStockItemDetailClick(int position) {
                hideSoftKeyboard();
                presenter.onStockItemDetailClick(position);
            }
        });

        // The divider is chosen once, from the theme active at inflation.
        Drawable dividerDrawable = null;

        if (ThemeManager.isDayTheme()) {
            dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gz_one_key_trade_list_divider);
        } else {
            dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.gz_one_key_trade_list_divider_night);
        }

        rvStockList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(dividerDrawable);
        rvStockList.addItemDecoration(dividerItemDecoration);
        rvStockList.setAdapter(inquiryPriceListAdapter);
        rvStockList.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden when the list is dragged; returning false lets the
                // RecyclerView still handle the event and scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });

        cbAllCheck.setOnCheckedChangeListener(this);

        tvSubmit.setOnClickListener(this);

        // On the 3361 page the tip is shown and the inquiry empty text is used; other pages hide
        // the tip and use the apply empty text.
        if (pageType == 3361) {
            tvTip.setVisibility(VISIBLE);
            tvNoData.setText(getResources().getString(R.string.zxqygz_one_key_inquiry_no_data_tip));
        } else {
            tvTip.setVisibility(GONE);
            tvNoData.setText(getResources().getString(R.string.zxqygz_one_key_apply_no_data_tip));
        }
        // The presenter is created last, once every view and the adapter exist. attachView also
        // receives pageType.
        presenter = new ZxqygzOneKeyInquiryPricePresenter();
        presenter.attachView(this, pageType);

        initTheme();
    }

    /**
     * Applies theme colours and the submit button background; it is called at the end of
     * onFinishInflate.
     */
    public void initTheme() {
        cbAllCheck.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tvSubmit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_red_multi_state_back));
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        // mSoftKeyboard stays null until onFinishInflate, so this is a no-op before inflation.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        //递交
        if (v == tvSubmit) {
            presenter.onSubmitClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //全选
        if (buttonView == cbAllCheck) {
            presenter.onStockAllSelectChanged(isChecked);
            // The label reads as "all check" when the box is unchecked and as the cancel text when
            // it is checked.
            cbAllCheck.setText(!isChecked ? getResources().getString(R.string.zxqygz_btn_all_check)
                    : getResources().getString(R.string.zxqygz_btn_all_check_cancel));
        }
    }

    @Override
    public void updateStockList(final List<InquiryPriceItemBean> stockList) {
        inquiryPriceListAdapter.setData(stockList);
    }

    @Override
    public void updateStockList() {
        // Redraws every row from the data the adapter already holds, without handing it a new
        // list.
        inquiryPriceListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateNoDataViewState(final boolean show) {
        // The no-data container is toggled here, and only the 3361 page flips the tip to the
        // opposite state; other pages keep the tip GONE as set in onFinishInflate.
        rlNoDataContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (pageType == 3361) {
            tvTip.setVisibility(show ? GONE : VISIBLE);
        }
    }

    @Override
    public void updateAllSelectedBtnState(boolean enable, boolean isCheck) {
        cbAllCheck.setEnabled(enable);
        // The listener is detached around setChecked so that this programmatic change does not
        // reach onCheckedChanged and send onStockAllSelectChanged back to the presenter.
        cbAllCheck.setOnCheckedChangeListener(null);
        cbAllCheck.setChecked(isCheck);
        cbAllCheck.setOnCheckedChangeListener(this);
        cbAllCheck.setText(!isCheck ? getResources().getString(R.string.zxqygz_btn_all_check)
                : getResources().getString(R.string.zxqygz_btn_all_check_cancel));
    }

    @Override
    public void updateSubmitState(boolean enable) {
        tvSubmit.setEnabled(enable);
    }

    @Override
    public void updateStockList(int position) {
        // findViewHolderForAdapterPosition returns null for rows not currently laid out, so only
        // visible rows refresh here; the others pick up their data when they are bound again.
        RecyclerView.ViewHolder holder = rvStockList.findViewHolderForAdapterPosition(position);
        if (holder instanceof InquiryPriceListAdapter.StockViewHolder) {
            ((InquiryPriceListAdapter.StockViewHolder) holder).refreshView();
        }
    }

    @Override
    public Observable<Integer> showMsgDialog(final String title, final String msg, final String subTitle, final String btnStr) {
        // The dialog is built only when the Observable is subscribed, and each subscription
        // creates a new dialog in inquiryMsgDialog. The stream never calls onComplete.
        return Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // An empty or null subTitle gives a prompt dialog with a single OK button;
                // otherwise a confirm dialog with OK and cancel buttons is built.
                if (TextUtils.isEmpty(subTitle)) {
                    inquiryMsgDialog = RoundDialogFactory.createPromptDialog(getContext(), title, msg, btnStr);
                    Button okBtn = inquiryMsgDialog.findViewById(R.id.ok_btn);
                    okBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (inquiryMsgDialog != null) {
                                inquiryMsgDialog.dismiss();
                            }
                            // OK emits 1 after dismissing, and the dismiss listener also emits 0
                            // on every dismissal, including this one, so a subscriber can receive
                            // both values.
                            emitter.onNext(1);
                        }
                    });
                    inquiryMsgDialog.setOnDismissListener(new Dialog.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            emitter.onNext(0);
                        }
                    });
                    inquiryMsgDialog.show();
                } else {
                    inquiryMsgDialog = RoundDialogFactory.createConfirmDialog(getContext(), title, msg, subTitle, btnStr, false);
                    Button okBtn = inquiryMsgDialog.findViewById(R.id.ok_btn);
                    okBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (inquiryMsgDialog != null) {
                                inquiryMsgDialog.dismiss();
                            }
                            emitter.onNext(1);
                        }
                    });
                    Button cancelBtn = inquiryMsgDialog.findViewById(R.id.cancel_btn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (inquiryMsgDialog != null) {
                                inquiryMsgDialog.dismiss();
                            }
                            // Cancel emits 0 here, and the dismiss listener that the same
                            // dismissal triggers emits 0 again.
                            emitter.onNext(0);
                        }
                    });
                    inquiryMsgDialog.setOnDismissListener(new Dialog.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            emitter.onNext(0);
                        }
                    });
                    inquiryMsgDialog.show();
                }
            }
        }).subscribeOn(Schedulers2.mainThread()).observeOn(Schedulers2.mainThread());
    }

    @Override
    public Observable<Integer> showConfirmDialog(List<InquiryPriceItemBean> items) {
        // Cancel emits 0 and confirm emits 2, and each then completes the stream, so a subscriber
        // gets exactly one value from a button press.
        Observable<Integer> observable2 = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                inquiryComfirmDialog = new InquiryComfirmDialog(getContext());
                inquiryComfirmDialog.setCancelClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                });
                inquiryComfirmDialog.setConfirmClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        emitter.onNext(2);
                        emitter.onComplete();
                    }
                });

                // The type is set before show so that the dialog receives pageType before it
                // displays the items.
                inquiryComfirmDialog.setType(pageType);
                inquiryComfirmDialog.show(items);
            }
        }).subscribeOn(Schedulers2.mainThread()).observeOn(Schedulers2.mainThread());
        return observable2;
    }

    @Override
    public void gotoResultPage(@NonNull List<InquiryPriceItemBean> list) {
        // Navigation goes through the middleware: a goto-frame action for frame 3363 carries the
        // submitted list wrapped in EQGotoParam(12, ...).
        EQAction eqAction = new EQGotoFrameAction(-1, 3363);
        EQGotoParam param = new EQGotoParam(12, list);
        eqAction.setParam(param);
        MiddlewareProxy.executorAction(eqAction);
    }

    @Override
    public void gotoDetailPage(@NonNull InquiryPriceItemBean data) {
        // Uses the same pattern as gotoResultPage, but targets frame 3364 and carries a single
        // bean.
        EQAction eqAction = new EQGotoFrameAction(-1, 3364);
        EQGotoParam param = new EQGotoParam(12, data);
        eqAction.setParam(param);
        MiddlewareProxy.executorAction(eqAction);
    }

    @Override
    public void showToast(String msg) {
        // ToastUtil receives a stay time of 4000 and category 1.
        final int stayTime = 4000;
        int category = 1;
        ToastUtil.makeText(getContext(), msg, stayTime, category).show();
    }
}
