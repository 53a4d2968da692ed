/*
 * Lets the user set a reminder time with hour and minute wheels and an on/off switch, with Save
 * and Cancel in the title bar and a delete button below. Subclasses supply the
 * ApplyStockNoticeDataManager. The view reads its starting time and switch state from it after
 * inflation, and saveSetting and deleteSetting write back to it. Cancel and the back key both go
 * through handleCancelAction, which compares the screen with the stored setting and asks before it
 * drops unsaved changes. The four dialogs are built on first use, kept in fields, and dismissed
 * and cleared in onRemove.
 */
package com.evtanix.android.weituo.apply.notification;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.WheelView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApplyStockNoticeDataManager;
import unnamed.ApplyStockShowModel;
import unnamed.AppInstallUtil;
import unnamed.ListWheelAdapter;
import unnamed.NoticeTime;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public abstract class CommonStockApplyNotificationView extends ScrollView implements Component, ComponentContainer, OnClickListener {
    /**
     * Holds the switch's current state, so saving and change detection never read the switch
     * widget. setCheckView seeds it from the stored notice entity, and the listener from
     * setCheckListener keeps it up to date.
     */
    public boolean mCheckState = false;
    public HexinDialog mAlertDialog;
    public View mDeleteBtn;
    public HexinDialog mDeleteConfirmDialog;
    public WheelView mHourPicker;
    /**
     * Holds the hour labels that back the hour wheel: index 0 is "01", index 22 is "23" and index
     * 23 is "00". initWheelView fills it, and save and change detection parse the selected entry
     * back to an int.
     */
    public List<String> mHourList = new ArrayList();
    public WheelView mMinutePicker;
    /**
     * Holds the minute labels "00" to "59", so a minute's index equals its value.
     */
    public List<String> mMinuteList = new ArrayList();
    public HXSwitchButtonNew mNotificationButton;
    public HexinDialog mOpenSystemNotificationDialog;
    public HexinDialog mSaveConfirmDialog;
    public View mSettingBtn;
    public View mSettingLayout;
    public TextView mSettingTextView;
    public TextView mSettingTip;

    /**
     * Each concrete screen supplies the data manager, and every read and write of the reminder
     * goes through it. It is called repeatedly rather than cached, so a subclass should return the
     * same manager on each call.
     */
    public abstract ApplyStockNoticeDataManager getApplyStockNoticeDataManager();

    public CommonStockApplyNotificationView(Context context) {
        super(context);
    }

    public CommonStockApplyNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child views exist only once inflation has finished, so the lookups and listeners are set
     * up here rather than in the constructors.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The order matters: the picker fields must be assigned before initWheelView fills them, and
     * setCheckView runs before setCheckListener.
     */
    public void initView() {
        this.mSettingLayout = findViewById(R.id.layout_setting);
        this.mSettingBtn = findViewById(R.id.btn_setting);
        this.mSettingTextView = (TextView) findViewById(R.id.tv_setting);
        this.mSettingTip = (TextView) findViewById(R.id.tv_setting_tip);
        this.mNotificationButton = (HXSwitchButtonNew) findViewById(R.id.notification_button);
        this.mHourPicker = (WheelView) findViewById(R.id.hour_picker);
        this.mMinutePicker = (WheelView) findViewById(R.id.minute_picker);
        this.mDeleteBtn = findViewById(R.id.btn_delete);
        this.mSettingBtn.setOnClickListener(this);
        this.mDeleteBtn.setOnClickListener(this);
        setCheckView();
        setCheckListener();
        initWheelView();
    }

    /**
     * If there is no stored notice entity, mCheckState keeps its default of false and the switch
     * is left as inflated.
     */
    public void setCheckView() {
        if (this.mNotificationButton != null) {
            NoticeTime noticeTimeEntity = getApplyStockNoticeDataManager().getNoticeTimeEntity();
            if (noticeTimeEntity != null) {
                this.mCheckState = noticeTimeEntity.checkStatus;
                this.mNotificationButton.setChecked(this.mCheckState);
            }
        }
    }

    public void setCheckListener() {
        if (this.mNotificationButton != null) {
            this.mNotificationButton.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
                public void onChanged(HXSwitchButtonNew switcher, boolean checkState) {
                    CommonStockApplyNotificationView.this.mCheckState = checkState;
                }
            });
        }
    }

    /**
     * This single path is shared by the title-bar Cancel button and the hardware back key. With
     * unsaved changes it asks whether to save; otherwise it leaves at once.
     */
    public void handleCancelAction() {
        if (isModifySettingInfo()) {
            showSaveConfirmDialog();
        } else {
            goBack();
        }
    }

    /**
     * This runs each time the page comes to the foreground, so the settings shortcut and the
     * delete button follow changes made elsewhere. An example: after the user grants the op in
     * system settings and returns, the shortcut row becomes GONE (8). The delete button is VISIBLE
     * (0) only while a saved setting exists.
     */
    public void onForeground() {
        initTheme();
        // app-op 11: posting notifications
        boolean isInstalled = HexinUtils.checkOp(getContext(), 11);
        this.mSettingLayout.setVisibility(isInstalled ? 8 : 0);
        if (hasNoticeSetting()) {
            this.mDeleteBtn.setVisibility(0);
        } else {
            this.mDeleteBtn.setVisibility(8);
        }
        // The view takes focus so that onKeyDown receives the back key and routes it to
        // handleCancelAction.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
    }

    public void onRemove() {
        removeAllDialog();
    }

    /**
     * Each field is set to null after dismissal, so the next get...Dialog call builds a fresh
     * dialog instead of reusing a removed one.
     */
    public void removeAllDialog() {
        if (this.mAlertDialog != null) {
            this.mAlertDialog.dismiss();
            this.mAlertDialog = null;
        }
        if (this.mOpenSystemNotificationDialog != null) {
            this.mOpenSystemNotificationDialog.dismiss();
            this.mOpenSystemNotificationDialog = null;
        }
        if (this.mSaveConfirmDialog != null) {
            this.mSaveConfirmDialog.dismiss();
            this.mSaveConfirmDialog = null;
        }
        if (this.mDeleteConfirmDialog != null) {
            this.mDeleteConfirmDialog.dismiss();
            this.mDeleteConfirmDialog = null;
        }
    }

    /**
     * All colours and drawables are reapplied from ThemeManager on every foreground, so a theme
     * switch made while the page was hidden shows up when it returns.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        this.mSettingBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));
        this.mSettingTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        this.mSettingTip.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_account_text_color));
        findViewById(R.id.image_cast_right).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_firstpage_forward));
        this.mDeleteBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_fp_button_color));
        TextView applyText = (TextView) findViewById(R.id.apply_text);
        TextView notificationText = (TextView) findViewById(R.id.notification_text);
        View divider = findViewById(R.id.divider);
        RelativeLayout timeConfig = (RelativeLayout) findViewById(R.id.time_config);
        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        TextView settingNotification = (TextView) findViewById(R.id.setting_notification);
        applyText.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        applyText.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        notificationText.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        timeConfig.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        timeLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        settingNotification.setTextColor(ThemeManager.getColor(getContext(), R.color.systemsetting_status_text));
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.addRightView(TitleBarViewBuilder.buildLeftTextView(getContext(), getResources().getString(R.string.wt_login_save), 3, new OnClickListener() {
            public void onClick(View v) {
                CommonStockApplyNotificationView.this.saveSetting();
            }
        }));
        title.setLeftView(TitleBarViewBuilder.buildLeftTextView(getContext(), getResources().getString(R.string.apply_opt_cancel), 3, new OnClickListener() {
            public void onClick(View v) {
                CommonStockApplyNotificationView.this.handleCancelAction();
            }
        }));
        return title;
    }

    /**
     * The settings row opens the system settings page for the app package so the user can allow
     * notifications. The delete button only asks for confirmation; nothing is removed until the
     * dialog's confirm button is pressed.
     */
    public void onClick(View v) {
        if (v == this.mSettingBtn) {
            AppInstallUtil.openAppSettings("com.evtanix.plat.android");
        } else if (v == this.mDeleteBtn) {
            showDeleteConfirmDialog();
        }
    }

    /**
     * Checks run in a fixed order, and each failure shows a dialog and returns without leaving the
     * page. First notification permission, then whether the chosen time passes isInTradingWindow,
     * then whether the data manager has at least one stock. Only after all three pass does it
     * write and go back.
     */
    public void saveSetting() {
        if (!HexinUtils.checkOp(getContext(), 11)) {
            showOpenSystemNotificationDialog();
            return;
        }
        // These map the wheel positions back to numbers. An example: hour index 9 gives "10",
        // which parses to 10, and index 23 gives "00", which parses to 0.
        int hour = Integer.parseInt(this.mHourList.get(this.mHourPicker.getCurrentItem()));
        int minute = Integer.parseInt(this.mMinuteList.get(this.mMinutePicker.getCurrentItem()));
        if (!WeituoDateTimeManager.getInstance().isInTradingWindow(hour, minute)) {
            showAlertDialog(getResources().getString(R.string.stock_apply_invalid_time));
            return;
        }
        ApplyStockNoticeDataManager dataManager = getApplyStockNoticeDataManager();
        ApplyStockShowModel info = dataManager.getApplyStockShowModel();
        if (info == null || WeiTuoUtil.sizeOf(info.stocks) <= 0) {
            showAlertDialog(getResources().getString(R.string.network_invalid));
            return;
        }
        // The new NoticeTime carries the chosen hour, minute and switch state and is used only for
        // comparison or storage below.
        NoticeTime noticeTime = new NoticeTime("", hour, minute, 0, this.mCheckState, false);
        NoticeTime clockNoticeTime = dataManager.getSettingTime();
        // There are three write cases. With no stored time, a new clock is set. With a different
        // hour or minute, the clock is changed. With the same time but a flipped switch, only
        // checkStatus on the stored object is updated and stored again. If nothing differs,
        // nothing is written, but the page still goes back.
        if (clockNoticeTime == null) {
            dataManager.setNewApplyClock(noticeTime);
        } else if (!noticeTime.sameHourMinute(clockNoticeTime)) {
            dataManager.changeApplyClock(noticeTime);
        } else if (clockNoticeTime.checkStatus != noticeTime.checkStatus) {
            clockNoticeTime.checkStatus = noticeTime.checkStatus;
            dataManager.setSettingTime(clockNoticeTime);
        }
        goBack();
    }

    /**
     * The wheels start at the stored entity's hour and minute, or at 10:26 when there is none.
     */
    public void initWheelView() {
        int tempHour;
        int tempMinute;
        NoticeTime noticeTimeEntity = getApplyStockNoticeDataManager().getNoticeTimeEntity();
        if (noticeTimeEntity != null) {
            tempHour = noticeTimeEntity.hour;
            tempMinute = noticeTimeEntity.minute;
        } else {
            tempHour = 10;
            tempMinute = 26;
        }
        // hours run 01..23, then 24 is shown as 00
        for (int i = 1; i <= 24; i++) {
            if (i < 10) {
                this.mHourList.add("0" + i);
            } else if (i == 24) {
                this.mHourList.add("00");
            } else {
                this.mHourList.add(i + "");
            }
        }
        for (int i2 = 0; i2 < 60; i2++) {
            if (i2 < 10) {
                this.mMinuteList.add("0" + i2);
            } else {
                this.mMinuteList.add(i2 + "");
            }
        }
        initOneWheelView(this.mHourPicker, this.mHourList);
        // The minus one follows from the list starting at "01": hour 10 selects index 9, whose
        // label is "10".
        this.mHourPicker.setCurrentItem(tempHour - 1);
        initOneWheelView(this.mMinutePicker, this.mMinuteList);
        // No offset is needed, because minute labels sit at the index equal to their value.
        this.mMinutePicker.setCurrentItem(tempMinute);
    }

    /**
     * A null wheel is skipped. Otherwise the wheel gets a list adapter, a themed background,
     * cyclic scrolling so 59 wraps to 00, and five visible rows.
     */
    public void initOneWheelView(WheelView wv, List<String> list) {
        if (wv != null) {
            wv.setAdapter(new ListWheelAdapter(list));
            float textSize = getContext().getResources().getDimension(R.dimen.fenshi_h_textsize);
            getContext().getResources().getDimension(R.dimen.weituo_firstpage_menu_block_icon_width);
            wv.setTextSize(textSize);
            wv.setInterpolator(new AnticipateOvershootInterpolator());
            wv.setCyclic(true);
            int color = getResources().getColor(R.color.transparent);
            int[] colors = {color, color, color};
            wv.setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color)));
            wv.setVisibleItems(5);
            getResources().getDimensionPixelOffset(R.dimen.weituo_multiaccount_setpwd_marginbottom);
        }
    }

    public void goBack() {
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    /**
     * Returns true whenever no setting is stored, even if the user touched nothing, so Cancel on a
     * fresh screen always offers to save. It returns false only when the stored hour, minute and
     * switch state all match the screen.
     */
    public boolean isModifySettingInfo() {
        int hour = Integer.parseInt(this.mHourList.get(this.mHourPicker.getCurrentItem()));
        int minute = Integer.parseInt(this.mMinuteList.get(this.mMinutePicker.getCurrentItem()));
        NoticeTime noticeTime = new NoticeTime("", hour, minute, 0, this.mCheckState, false);
        NoticeTime clockSettingTime = getApplyStockNoticeDataManager().getSettingTime();
        if (clockSettingTime != null && (noticeTime.sameHourMinute(clockSettingTime) && clockSettingTime.checkStatus == noticeTime.checkStatus)) {
            return false;
        }
        return true;
    }

    /**
     * The dialog is built once and cached. Its cancel button discards the edits and leaves the
     * page. Its confirm button calls saveSetting, which may show another dialog and stay on the
     * page instead of leaving.
     */
    public HexinDialog getSaveConfirmDialog() {
        if (this.mSaveConfirmDialog == null) {
            this.mSaveConfirmDialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.dialog_title_tishi), (CharSequence) getResources().getString(R.string.apply_tip_dialog_save), getResources().getString(R.string.button_cancel), getResources().getString(R.string.apply_btn_save));
            this.mSaveConfirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mSaveConfirmDialog.dismiss();
                    CommonStockApplyNotificationView.this.goBack();
                }
            });
            this.mSaveConfirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mSaveConfirmDialog.dismiss();
                    CommonStockApplyNotificationView.this.saveSetting();
                }
            });
        }
        return this.mSaveConfirmDialog;
    }

    /**
     * The confirm button removes the alarm, the stored stock info and the saved time, then leaves
     * the page. Cancel only closes the dialog.
     */
    public HexinDialog getDeleteConfirmDialog() {
        if (this.mDeleteConfirmDialog == null) {
            this.mDeleteConfirmDialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.dialog_title_tishi), (CharSequence) getResources().getString(R.string.apply_tip_dialog_delete), getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_text_delete));
            ((TextView) this.mDeleteConfirmDialog.findViewById(R.id.ok_btn)).setTextColor(ThemeManager.getColor(getContext(), R.color.wt_dryk_red_color));
            this.mDeleteConfirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mDeleteConfirmDialog.dismiss();
                    CommonStockApplyNotificationView.this.deleteSetting();
                    CommonStockApplyNotificationView.this.goBack();
                }
            });
            this.mDeleteConfirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mDeleteConfirmDialog.dismiss();
                }
            });
        }
        return this.mDeleteConfirmDialog;
    }

    /**
     * This dialog is shown by saveSetting when the notification op check fails. Its confirm button
     * opens the same system settings page as the settings row.
     */
    public HexinDialog getOpenSystemNotificationDialog() {
        if (this.mOpenSystemNotificationDialog == null) {
            this.mOpenSystemNotificationDialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.dialog_title_tishi), (CharSequence) getResources().getString(R.string.apply_tip_dialog_open_sys_notification), getResources().getString(R.string.button_cancel), getResources().getString(R.string.apply_btn_open_sys_nofification));
            ((TextView) this.mOpenSystemNotificationDialog.findViewById(R.id.ok_btn)).setTextColor(ThemeManager.getColor(getContext(), R.color.wt_dryk_red_color));
            this.mOpenSystemNotificationDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mOpenSystemNotificationDialog.dismiss();
                    AppInstallUtil.openAppSettings("com.evtanix.plat.android");
                }
            });
            this.mOpenSystemNotificationDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mOpenSystemNotificationDialog.dismiss();
                }
            });
        }
        return this.mOpenSystemNotificationDialog;
    }

    /**
     * All three removals run in sequence and together clear what hasNoticeSetting and
     * isModifySettingInfo read. After this, getSettingTime is expected to return null.
     */
    public void deleteSetting() {
        ApplyStockNoticeDataManager dataManager = getApplyStockNoticeDataManager();
        dataManager.cancelApplyNoticeToAlarmClock();
        dataManager.removeApplyStockInfos();
        dataManager.removeSettingTime();
    }

    /**
     * Both the delete button's visibility and the choice between a new clock and a changed clock
     * depend on whether a saved time exists.
     */
    public boolean hasNoticeSetting() {
        return getApplyStockNoticeDataManager().getSettingTime() != null;
    }

    /**
     * Returning false means the ScrollView never takes over a touch stream from its children, so
     * drags reach the wheel pickers rather than scrolling the page.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onActivity() {
    }

    public void onBackground() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    public boolean getBottomVisiable() {
        return false;
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void lock() {
    }

    public void unlock() {
    }

    /**
     * Key code 4 is KEYCODE_BACK. It is consumed here so that back asks about unsaved changes
     * instead of closing the page directly. All other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        handleCancelAction();
        return true;
    }

    public void onPageFinishInflate(HXUIController uiController) {
    }

    public void onComponentContainerRemove() {
    }

    public void onComponentContainerForeground() {
    }

    public void onComponentContainerBackground() {
    }

    /**
     * Any alert already showing is closed first, so at most one alert is on screen. An empty
     * message closes the old alert and shows nothing new.
     */
    public void showAlertDialog(String content) {
        if (this.mAlertDialog != null && this.mAlertDialog.isShowing()) {
            this.mAlertDialog.dismiss();
        }
        if (!TextUtils.isEmpty(content)) {
            this.mAlertDialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.dialog_title_tishi), content, getResources().getString(R.string.label_ok_key));
            this.mAlertDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CommonStockApplyNotificationView.this.mAlertDialog.dismiss();
                }
            });
            this.mAlertDialog.show();
        }
    }

    /**
     * This and the two methods below dismiss a dialog that is already showing before calling show
     * again, so repeated taps reuse the single cached instance.
     */
    public void showSaveConfirmDialog() {
        HexinDialog dialog = getSaveConfirmDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    public void showDeleteConfirmDialog() {
        HexinDialog dialog = getDeleteConfirmDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    public void showOpenSystemNotificationDialog() {
        HexinDialog dialog = getOpenSystemNotificationDialog();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }
}
