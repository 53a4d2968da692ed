/*
 * Builds and schedules the dialogs that tell a user about winning-lot results, either for the app
 * user account or for the trading account chosen by forWeiTuo. requestWinningLot is the main
 * entry. After the configured notice time it calls fetchWinningLotData, which checks that there is
 * an account and that nothing was shown today, downloads the content over HTTP, formats it and
 * turns it into a DialogTask. Before that time it arms a static Timer that runs the same fetch
 * later. The dialog builders share one pattern: a DismissTagHolder starts at RESUME, buttons may
 * change it before dismissing, the show listener resets it, and the dismiss listener returns it to
 * the task.
 */
package com.evtanix.plat.android.hxdialog.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.plat.android.rxjava.RxTrigger;
import com.evtanix.plat.android.rxjava.request.impl.http.OkHttpObservable;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActionGuard;
import unnamed.ClientMode;
import unnamed.ConsumerCallback;
import unnamed.DateUtil;
import unnamed.DismissListener2;
import unnamed.DismissTagHolder;
import unnamed.EventDispatcher;
import unnamed.Function2;
import unnamed.HttpRequestFactory;
import unnamed.OnShowListener;
import unnamed.RuntimeDataManager;
import unnamed.Schedulers2;
import unnamed.TriggerSource;
import unnamed.WeituoAccount2;

/**
 * 中签弹框
 */
public class HxWinningLotTipDialog {

    /**
     * Single shared timer for delayed fetches. renewTimer cancels the previous one before
     * replacing it, so a new schedule drops any earlier fetch that is still pending.
     */
    public static Timer scheduleTimer;

    /**
     * Goes straight to fetchWinningLotData, so the app-account path gets no notice-time check
     * here. The timer in scheduleWinningLot calls this once its delay has passed.
     */
    public static Observable getWinningLotTask(Context context, boolean forWeiTuo) {
        return fetchWinningLotData(context, forWeiTuo);
    }

    /**
     * 请求数据
     */
    public static Observable<DialogTask> requestWinningLot(Context context, boolean forWeiTuo) {
        // The context is treated as an Activity; a finishing one yields null, so no request
        // starts.
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        // Three outcomes. After the notice time the data is fetched now. Before it, the
        // app-account path gets a delayed Observable from the timer. Before it on the
        // trading-account path, the result is null.
        if (isAfterNoticeTime(context)) {
            return fetchWinningLotData(context, forWeiTuo);
        } else if (!forWeiTuo) {
            return scheduleWinningLot(context, forWeiTuo);
        }

        return null;
    }

    /**
     * 请求中签数据
     *
     * @param context   上下文
     * @param forWeiTuo 是否按委托账号请求
     */
    public static Observable<DialogTask> fetchWinningLotData(Context context, boolean forWeiTuo) {
        // Null is returned when the chosen path has no account or a tip was already shown today
        // for that account.
        String account = getLoginAccount(forWeiTuo);
        if (TextUtils.isEmpty(account) || !shouldShowWinningLot(context, forWeiTuo, account)) {
            return null;
        }
        // A second time gate for the trading-account path only, because getWinningLotTask reaches
        // this method without passing requestWinningLot's check.
        if (forWeiTuo && !isAfterNoticeTime(context)) {
            return null;
        }

        // Weak reference so the pending request does not hold the Activity. If it has been
        // collected, both dialog builders get a null context and return null, and flatMap then
        // emits nothing.
        WeakReference<Context> ref = new WeakReference<Context>(context);
        String url = getWinningLotUrl(context, forWeiTuo);
        // One-element array so the formatter lambda and the later flatMap share one mutable value.
        // It is handed to formatIpoContent, and its element becomes the isRzrq/isForFx argument of
        // the dialog builder.
        final boolean[] tzgShowing = new boolean[]{false};
        return new OkHttpObservable<String>()
                .setBaseRequest(HttpRequestFactory.createRequest(url))
                .setJsonFormater(data -> formatIpoContent(ref.get(), data, tzgShowing))
                .build()
                .flatMap(response -> {
                    // IPOManager's setting chooses between the custom IPO dialog and the prompt
                    // dialog. Both receive SaveReadStatusCallBack as their show listener, so
                    // showing the dialog records it.
                    Context _context = ref.get();
                    SaveReadStatusCallBack callBack = new SaveReadStatusCallBack(account, forWeiTuo);
                    DialogTask task = IPOManager.isWinningLotTipDialogCustom()
                            ? _createIpoDialog(_context, response, tzgShowing[0], callBack)
                            : createWinningLotDialog(_context, response, tzgShowing[0], callBack);
                    if (task == null) {
                        return Observable.<DialogTask>empty();
                    }
                    // The unique key is the hash of the formatted content, applied after the
                    // builder's own settings, so identical content produces the same key.
                    return Observable.just(task
                            .setPriority(10, true)
                            .setUniqueKey(true, response.hashCode()));
                })
                .observeOn(Schedulers2.mainThread());
    }

    /**
     * The trading-account URL fills the zjzh URL resource with the last login account number. The
     * app URL fills the other resource with the user id. Both use String.format.
     */
    public static String getWinningLotUrl(Context context, boolean forWeiTuo) {
        String url;
        if (forWeiTuo) {
            WeituoAccount2 lastLoginAccountWithoutMoni = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
            String zjzh = lastLoginAccountWithoutMoni.getAccount();
            String format = context.getResources().getString(R.string.winning_lot_data_zjzh_url);
            url = String.format(format, zjzh);
        } else {
            String userId = MiddlewareProxy.getUserInfo().getUserId();
            String format = context.getResources().getString(R.string.winning_lot_data_url);
            url = String.format(format, userId);
        }
        return url;
    }

    /**
     * An AsyncSubject emits only its last value and only after onComplete. Subscribers therefore
     * receive the task once the timer fires and the fetch produces one.
     */
    public static Observable<DialogTask> scheduleWinningLot(Context context, boolean forWeiTuo) {
        WeakReference<Context> ref = new WeakReference<>(context);
        AsyncSubject<DialogTask> subject = AsyncSubject.create();
        int noticeTime = getNoticeTime(context);
        // Replaces any earlier scheduled fetch.
        Timer timer = renewTimer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. The fetched Observable delivers on the
                // main thread because fetchWinningLotData ends with observeOn.
                Context ctx = ref.get();
                if (ctx != null) {
                    Observable observable2 = getWinningLotTask(ctx, forWeiTuo);
                    if (observable2 != null) {
                        observable2.subscribe(new ConsumerCallback<DialogTask>() {
                            @Override
                            public void accept(DialogTask task) throws Exception {
                                // The task is marked force-show before it is pushed into the
                                // subject. Completing the subject right after releases that single
                                // value to subscribers.
                                task.setForceShow(true);
                                subject.onNext(task);
                                subject.onComplete();
                            }
                        });
                    }
                }
            }
        }, DateUtil.getDelayMillis(noticeTime));
        return subject;
    }

    /**
     * Cancelling the old Timer discards its scheduled tasks. The new Timer is stored in the static
     * field and also returned.
     */
    public static Timer renewTimer() {
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
        }
        scheduleTimer = new Timer();
        return scheduleTimer;
    }

    /**
     * Each emission of the empty trigger Observable is mapped to a dialog built from the given
     * content. The context is read through the weak reference at that moment, not when this method
     * is called.
     */
    public static Observable<DialogTask> triggerWinningLot(Context context, final String content, final boolean forWeiTuo) {
        WeakReference<Context> ref = new WeakReference<Context>(context);
        return TriggerSource.getEmptyTriggerObservable().map(new Function2<RxTrigger, DialogTask>() {
            @Override
            public DialogTask apply(RxTrigger trigger) throws Exception {
                return createIpoDialog(ref.get(), content, forWeiTuo);
            }
        });
    }

    /**
     * App-account entry point; same as requestWinningLot with forWeiTuo false.
     */
    public static Observable<DialogTask> loadWinningLot(Context context) {
        return requestWinningLot(context, false);
    }

    /**
     * Prompt dialog created by DialogFactory. isRzrq only decides whether the button also
     * navigates before dismissing.
     */
    public static DialogTask createWinningLotDialog(final Context context, final String content,
                                                    final boolean isRzrq, OnShowListener listener) {
        if (context == null) {
            return null;
        }
        final Dialog dialog = DialogFactory.createPromptDialog(context,
                context.getResources().getString(R.string.dialog_winning_lot_title),
                content,
                context.getResources().getString(R.string.go_see));
        // Holds the tag returned on dismiss: RESUME unless the button took the navigation branch.
        final DismissTagHolder dismissTagHolder = new DismissTagHolder(DismissTag.RESUME);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PAUSE is set before dismiss, so the tag already reads PAUSE when the dismiss
                // listener asks for it.
                if (!isRzrq) {
                    dismissTagHolder.set(DismissTag.PAUSE);
                    EventDispatcher.gotoFrameWithAccountCheck(0, 3854, 5, Integer.valueOf(3854));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Fixed unique key, so every task from this builder shares one key, unlike the
        // content-hashed keys of the other builders.
        return new DialogTask(dialog)
                .setUniqueKey(true, 4)
                .setLevel(10)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        // Reset on each show, so a tag left over from an earlier showing of the
                        // same task does not carry over.
                        dismissTagHolder.set(DismissTag.RESUME);
                        if (listener != null) {
                            listener.onShow(task, dialog);
                        }
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTagHolder.get();
                    }
                });
    }

    /**
     * 展示中签推送弹框
     *
     * @param context      上下文
     * @param content      展示内容
     * @param isRzrq       是否是融资融券交易
     * @param onShowListener 弹框展示完的回调
     * @return 弹框任务
     */
    public static DialogTask createPushSuccessDialog(final Context context,
                                                     String content,
                                                     final boolean isRzrq,
                                                     OnShowListener onShowListener) {
        if (context == null) {
            return null;
        }

        // Same tag pattern as createWinningLotDialog; only the detail button switches it to PAUSE.
        DismissTagHolder dismissTagHolder = new DismissTagHolder(DismissTag.RESUME);

        // 字体颜色
        int colorTextScreen  = ThemeManager.getColor(context, R.color.text_dark_color);
        int colorNewRed      = ThemeManager.getColor(context, R.color.new_red);

        Dialog dialog = new Dialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.component_succ_note_push_dialog, null);
        view.setBackgroundResource(R.drawable.push_succ_dialog_bg);
        TextView tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        // 设置通知标题颜色
        tv_notice.setTextColor(colorNewRed);

        Button btn_to_zqmx = (Button) view.findViewById(R.id.btn_to_zqmx);
        // 设置按钮颜色
        btn_to_zqmx.setTextColor(colorTextScreen);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(content);
        // 设置内容字体颜色
        tv_content.setTextColor(colorTextScreen);
        btn_to_zqmx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order is PAUSE, then dismiss, then navigation, so the dismissal already reports
                // PAUSE when the securities detail screen opens.
                if(dialog != null)
                {
                    dismissTagHolder.set(DismissTag.PAUSE);
                    dialog.dismiss();
                    ActionGuard.gotoSecuritiesDetail(isRzrq);
                }
            }
        });
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The dialog is 90% of the screen width wide, and its height is 80% of that width, both
        // taken from widthPixels. On a 1080-pixel-wide screen this gives 972 by 777, since 777.6
        // is truncated by the int cast.
        final int dialogWidth = (int)(dm.widthPixels * 0.9);
        final int dialogHeight  = (int)(dm.widthPixels * 0.9 * 0.8);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        dialog.setContentView(view, lp);
        return new DialogTask(dialog)
                .setUniqueKey(true, content.hashCode())
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        dismissTagHolder.set(DismissTag.RESUME);
                        if (onShowListener != null) {
                            onShowListener.onShow(task, dialog);
                        }
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTagHolder.get();
                    }
                });
    }

    /**
     * 展示中签通知弹窗
     *
     * @param context 上下文
     * @param content 展示内容
     * @param isRzrq  是否是融资融券交易
     * @param listener  弹框展示完的回调
     * @return 弹框任务
     */
    public static DialogTask createIpoNoticeDialog(final Context context,
                                                   String content,
                                                   final boolean isRzrq,
                                                   final OnShowListener listener) {
        if (context == null) {
            return null;
        }

        //弹窗标题
        String title = context.getResources().getString(R.string.zq_notice_title);
        //确定按钮文字
        String okStr = context.getResources().getString(R.string.zq_notice_button_ok);
        //取消
        String cancelStr = context.getResources().getString(R.string.zq_notice_button_cancel);

        // Tag starts at RESUME and is reset on every show, as in the other builders.
        final DismissTagHolder dismissTagHolder = new DismissTagHolder(DismissTag.RESUME);
        int themeTextColor = ThemeManager.getColor(context, R.color.text_dark_color);
        int gridLineColor = ThemeManager.getColor(context, R.color.list_divide_color);
        int themeTextLight = ThemeManager.getColor(context, R.color.text_light_color);
        int titleColor = ThemeManager.getColor(context, R.color.winning_lot_dialog_title_color);
        int okColor = ThemeManager.getColor(context, R.color.winning_lot_dialog_ok_color);

        View ipoDialogView = LayoutInflater.from(context).inflate(R.layout.ipo_manager_dialog, null);
        ipoDialogView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));

        final Dialog dialog = new Dialog(context, R.style.JiaoYiDialog);

        TextView dialogTVTitle = (TextView) ipoDialogView.findViewById(R.id.dialog_title);
        dialogTVTitle.setText(title);
        dialogTVTitle.setTextColor(titleColor);

        TextView dialogTVContent1 = (TextView) ipoDialogView.findViewById(R.id.prompt_content);
        TextView dialogTVContent2 = (TextView) ipoDialogView.findViewById(R.id.prompt_content_style2);
        // Style 2 shows the second content view and hides the first. Either way the content is
        // parsed as HTML, so tags such as <br> from formatIpoContent render as markup.
        if (IPOManager.isWinningLotTipDialogStyle2(context)){
            dialogTVContent1.setVisibility(View.GONE);
            dialogTVContent2.setVisibility(View.VISIBLE);
            dialogTVContent2.setTextColor(themeTextColor);
            dialogTVContent2.setText(Html.fromHtml(content));
        }else {
            dialogTVContent1.setTextColor(themeTextColor);
            dialogTVContent1.setText(Html.fromHtml(content));
        }

        Button dialogBtnCancel = (Button) ipoDialogView.findViewById(R.id.btn_cancel);
        Button dialogBtnOk = (Button) ipoDialogView.findViewById(R.id.btn_ok);
        dialogBtnOk.setText(okStr);
        dialogBtnCancel.setText(cancelStr);
        dialogBtnCancel.setTextColor(themeTextLight);
        dialogBtnOk.setTextColor(okColor);
        ipoDialogView.findViewById(R.id.top_line).setBackgroundColor(gridLineColor);
        ipoDialogView.findViewById(R.id.mid_line).setBackgroundColor(gridLineColor);
        ipoDialogView.findViewById(R.id.btn_line).setBackgroundColor(gridLineColor);
        dialogBtnCancel.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        dialogBtnOk.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        // Cancel keeps the tag at RESUME; only OK pauses and opens the detail screen.
        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTagHolder.set(DismissTag.RESUME);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialogBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PAUSE is set before dismiss, and navigation follows the dismissal.
                dismissTagHolder.set(DismissTag.PAUSE);
                if (dialog != null) {
                    dialog.dismiss();
                }
                ActionGuard.gotoSecuritiesDetail(isRzrq);
            }
        });

        // The content view is set without explicit layout params, so its size comes from the
        // layout and the dialog style, unlike createPushSuccessDialog.
        dialog.setContentView(ipoDialogView);
        return new DialogTask(dialog)
                .setUniqueKey(true, content.hashCode())
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        dismissTagHolder.set(DismissTag.RESUME);
                        if (listener != null) {
                            listener.onShow(task, dialog);
                        }
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTagHolder.get();
                    }
                });
    }

    /**
     * 展示中签的弹框提示
     *
     * @param context  上下文
     * @param content  中签的详细信息
     * @param isForFx  是否是融资融券交易
     * @return DialogTask
     */
    @MainThread
    public static DialogTask createIpoDialog(final Context context, final String content, final boolean isForFx) {
        // Convenience form with no show listener.
        return _createIpoDialog(context, content, isForFx, null);
    }

    public static DialogTask _createIpoDialog(final Context context, final String content, final boolean isForFx, OnShowListener listener) {
        DialogTask dialogTask;
        // Integer from the function manager with a default of 0. Exactly 10000 selects the
        // push-style dialog; any other value, including the default, selects the notice dialog.
        int num = MiddlewareProxy.getFunctionManager().getInt("is_ipo_remind_when_login", 0);
        if (10000 == num) {
            dialogTask = createPushSuccessDialog(context, content, isForFx, listener);
        } else {
            dialogTask = createIpoNoticeDialog(context, content, isForFx, listener);
        }
        if (dialogTask == null) {
            return null;
        }
        // Priority and the fixed key 4 are applied to whichever builder ran. A null from the
        // builder, which happens on a null context, is passed through as null.
        return dialogTask.setPriority(10, true)
                .setUniqueKey(true, 4);
    }

    public static String formatIpoContent(Context context, String data, boolean[] tzgShowing) {
        String res;
        // Style 2 builds HTML, then replaces literal two-character backslash sequences: "\t"
        // becomes four spaces and "\n" becomes <br>. For example, "a\nb" turns into "a<br>b" for
        // Html.fromHtml. The other style returns IPOManager's tip text unchanged.
        if (IPOManager.isWinningLotTipDialogStyle2(context)) {
            res = IPOManager.buildWinningLotHtmlWithFlag(data, context, tzgShowing);
            res = res.replace("\\t", "    ");
            res = res.replace("\\n", "<br>");
        } else {
            res = IPOManager.buildWinningLotTipWithFlag(data, context, tzgShowing);
        }
        return res;
    }

    /**
     * Returns the account that keys both the request URL check and the shown-today record, or null
     * when the path's conditions fail.
     */
    public static String getLoginAccount(boolean forWeiTuo) {
        String loginAccount = null;
        if (forWeiTuo) {
            // The trading path needs the local-weituo setting and a true ptLoginState. The account
            // comes from getLastLoginAccountWithoutMoni, and a null result leaves the return value
            // null.
            if (IPOManager.isWinningLotTipFromLocalWeituo() && MiddlewareProxy.ptLoginState()) {
                WeituoAccount2 lastLoginAccountWithoutMoni = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
                if (lastLoginAccountWithoutMoni != null) {
                    loginAccount = lastLoginAccountWithoutMoni.getAccount();
                }
            }
        } else {
            // The app path returns null when there is no user info. Otherwise the user id is used
            // only when it is non-empty and the local setting is on.
            if (MiddlewareProxy.getUserInfo() == null) {
                return null;
            }
            String token = MiddlewareProxy.getUserInfo().getUserId();
            if (!TextUtils.isEmpty(token) && IPOManager.isWinningLotTipFromLocal()) {
                loginAccount = token;
            }
        }
        return loginAccount;
    }

    /**
     * 中签通知起始时间点
     *
     * @return 返回时间
     */
    public static int getNoticeTime(Context context) {
        // Integer in hour*100+minute form, because isAfterNoticeTime compares it against the clock
        // that way.
        return context.getResources().getInteger(R.integer.zq_notice_time);
    }

    public static boolean shouldShowWinningLot(Context context, boolean forWeiTuo, String loginAccount) {
        // The trading path only checks whether the tip was already shown today for this account.
        if (forWeiTuo) {
            return !IPOManager.isWinningLotTipShownToday(context, loginAccount, true);
        }

        if (IPOManager.isWinningLotTipShownToday(context, loginAccount, false)) {
            return false;
        }

        // In client mode the app path also needs a runtime data manager that reports a logged-in
        // state. A missing manager counts as not logged in and blocks the tip.
        boolean isInitThread = false;
        if (ClientMode.isEnabled()) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            isInitThread = runtimeDataManager == null || !runtimeDataManager.isLoginState();
        }
        return !isInitThread;
    }

    public static boolean isAfterNoticeTime(Context context) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The time is folded to HHMM. At 14:05 the current value is 1405, so a notice time of 1400
        // gives true and 1430 gives false.
        int current = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        return current >= getNoticeTime(context);
    }

    /**
     * Show listener that stores the show time for its account and path. shouldShowWinningLot later
     * queries IPOManager with the same account and flag.
     */
    public static class SaveReadStatusCallBack implements OnShowListener {
        public String account;
        public boolean isWeiTuo;

        public SaveReadStatusCallBack(String account, boolean isWeiTuo) {
            this.account = account;
            this.isWeiTuo = isWeiTuo;
        }

        @Override
        public void onShow(DialogTask task, Dialog dialog) {
            // Uses the dialog's own context, so recording does not depend on the caller's weak
            // reference still being alive.
            IPOManager.saveWinningLotTipTime(dialog.getContext(), account, isWeiTuo);
        }
    }
}
