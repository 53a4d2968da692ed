/*
 * Builds optional IPO reminder dialogs as RxJava streams of DialogTask. Each create method checks
 * local IPOManager state first and returns null when nothing should show. Otherwise it delegates
 * to showNoticeDialog, which fetches an HTML page and has IPOManager.parseNewStockHtml turn it
 * into content. The content goes to buildNoticeDialog, which builds a themed two-button dialog.
 * The create method then names the task and records the show time when it appears. A
 * DismissTagHolder shared by the buttons and the listeners decides which DismissTag the task
 * reports on dismiss.
 */
package com.evtanix.plat.android.hxdialog.impl;

import io.reactivex.Observable;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.plat.android.rxjava.request.impl.http.OkHttpObservable;

import java.lang.ref.WeakReference;
import java.util.Date;

import unnamed.ActionGuard;
import unnamed.DateUtil;
import unnamed.DismissListener2;
import unnamed.DismissTagHolder;
import unnamed.Function2;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.OnShowListener;
import unnamed.RxSchedulers;

public class HxIPODialog {

    /**
     * Adds nothing to View.OnClickListener; it only gives the confirm-button callback its own
     * type.
     */
    public interface OnConfirmListener extends View.OnClickListener {

    }

    public static final String TAG = "HxIPODialog";

    public static Observable<DialogTask> createConvertibleBondsDialog(Context ctx) {
        // Only proceeds when the local flag is on and no tip has been recorded for today;
        // otherwise it falls through to the null return at the end.
        if (IPOManager.isConvertibleBondsTipFromLocal() && !IPOManager.isConvertibleBondsTipShownToday(ctx)) {
            // Held weakly because the on-show callback runs later, after the request completes and
            // the dialog appears; get() yields null once the Context is collected.
            final WeakReference<Context> weakContext = new WeakReference<>(ctx);
            String title = ctx.getResources().getString(R.string.convertible_bonds_notice_title);
            String confirm = ctx.getResources().getString(R.string.convertible_bonds_notice_button_ok);
            String cancel = ctx.getResources().getString(R.string.convertible_bonds_notice_button_cancel);
            String apiUrl = ctx.getResources().getString(R.string.convertible_bonds_data_url);
            // A missing URL is logged and yields no stream rather than a request to an empty
            // address.
            if (TextUtils.isEmpty(apiUrl)) {
                Logger2.error(TAG, "可转债申购提醒url为空！");
                return null;
            }
            Observable<DialogTask> observable = showNoticeDialog(ctx, apiUrl, title, confirm, cancel, new OnConfirmListener() {
                @Override
                public void onClick(View v) {
                    ActionGuard.gotoConvertibleBondsPage();
                }
            });
            // Null here means showNoticeDialog declined, for example when
            // IPOManager.isBeforeMarketClose() is false.
            if (observable == null) {
                return null;
            }
            // Decorates each emitted task. The time is saved when the dialog actually shows, not
            // when it is built, so a task that never reaches the screen leaves no record.
            return observable.map(new Function2<DialogTask, DialogTask>() {
                @Override
                public DialogTask apply(DialogTask task) throws Exception {
                    return task.setName("新债弹框")
                            .setOnShowListener(new OnShowListener() {
                                @Override
                                public void onShow(DialogTask task, Dialog dialog) {
                                    IPOManager.saveLastConvertibleBondsTipTime(weakContext.get());
                                }
                            });
                }
            });
        }
        return null;
    }

    public static Observable<DialogTask> createNewStockDialog(final Context ctx) {
        // No stream when there are zero new stocks or a tip was already recorded today; callers
        // must null-check the result.
        if (IPOManager.getNewStockCount() == 0 || IPOManager.isIpoTipShownToday(ctx)) {
            return null;
        }
        final WeakReference<Context> weakContext = new WeakReference<>(ctx);
        String title = ctx.getResources().getString(R.string.today_newstock_notice_title);
        String confirm = ctx.getResources().getString(R.string.today_newstock_notice_button_ok);
        String cancel = ctx.getResources().getString(R.string.today_newstock_notice_button_cancel);
        Observable<DialogTask> observable = showNoticeDialog(ctx, ctx.getResources().getString(R.string.ipo_data_url), title, confirm, cancel, new OnConfirmListener() {
            @Override
            public void onClick(View v) {
                ActionGuard.gotoXgsgPage();
            }
        });
        if (observable == null) {
            return null;
        }
        // Same decoration as the convertible-bond dialog, but it saves the time through
        // saveLastIpoTipTime.
        return observable.map(new Function2<DialogTask, DialogTask>() {
            @Override
            public DialogTask apply(DialogTask task) throws Exception {
                return task.setName("新股弹框")
                    .setOnShowListener(new OnShowListener() {
                        @Override
                        public void onShow(DialogTask task, Dialog dialog) {
                            IPOManager.saveLastIpoTipTime(weakContext.get());
                        }
                    });
            }
        });
    }

    /**
     * Returns null when isBeforeMarketClose() is false, so every caller has to check for null
     * before subscribing.
     */
    public static Observable<DialogTask>  showNoticeDialog(Context ctx, final String apiUrl, String title, String confirm, String cancel, OnConfirmListener confirmListener) {
        boolean beforeMarketClose = IPOManager.isBeforeMarketClose();
        if (!beforeMarketClose) {
            return null;
        }
        // without a time the request runs at once, otherwise it is timed for 9:30
        Date time;
        // Chooses the scheduling mode: on an IPO day the request runs at once and the task is
        // untimed; otherwise it is timed and setTimed(true) is applied below.
        boolean isIPOToday = IPOManager.isIPOToday();
        if (isIPOToday) {
            time = null;
        } else {
            time = DateUtil.getTodayTime(930);
        }
        final WeakReference<Context> weakContext = new WeakReference<>(ctx);
        return new OkHttpObservable<String>()
                .setBaseRequest(
                        HttpRequestFactory.get(apiUrl)
                                .headers(HeaderProvider.getHeaders())
                )
                .time(time)
                .setJsonFormater(html -> IPOManager.parseNewStockHtml(html))
                .build()
                .filter(response -> !TextUtils.isEmpty(response))
                .compose(RxSchedulers.ioMainTransformer())
                .map(response -> buildNoticeDialog(weakContext.get(), title, response, confirm, cancel, confirmListener).setTimed(time != null));
    }

    /**
     * Returns null for empty content. The content is rendered as HTML, and its hash becomes the
     * task's duplicate key.
     */
    public static DialogTask buildNoticeDialog(final Context ctx, String title, String content, String confirm, String cancel, OnConfirmListener onConfirmListener) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A single mutable tag shared by both buttons and the show and dismiss listeners; its
        // value at dismiss time is what the task reports.
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);

        int textColor = ThemeManager.getColor(ctx, R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(ctx, R.color.list_divide_color);
        int titleColor = ThemeManager.getColor(ctx, R.color.text_light_color);
        int okColor = ThemeManager.getColor(ctx, R.color.new_blue);

        // Inflated without a parent and attached later by setContentView.
        View v = LayoutInflater.from(ctx).inflate(R.layout.weituo_loginout_dialog, null);
        v.setBackgroundResource(ThemeManager.getDrawableRes(ctx, R.drawable.weituo_global_bg_circle));

        final Dialog hxDialog = new Dialog(ctx, R.style.JiaoYiDialog);
        ((TextView) v.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) v.findViewById(R.id.dialog_title)).setTextColor(titleColor);
        ((TextView) v.findViewById(R.id.prompt_content)).setTextColor(textColor);
        ((TextView) v.findViewById(R.id.prompt_content)).setText(Html.fromHtml(content));

        final Button cancelButton = (Button) v.findViewById(R.id.btn_cancel);
        final Button okButton = (Button) v.findViewById(R.id.btn_ok);
        okButton.setText(confirm);
        cancelButton.setText(cancel);

        cancelButton.setTextColor(titleColor);
        okButton.setTextColor(okColor);

        v.findViewById(R.id.top_line).setBackgroundColor(lineColor);
        v.findViewById(R.id.mid_line).setBackgroundColor(lineColor);
        v.findViewById(R.id.btn_line).setBackgroundColor(lineColor);

        cancelButton.setBackgroundResource(ThemeManager.getDrawableRes(ctx, R.drawable.jiaoyi_dialog_btn_bg));
        okButton.setBackgroundResource(ThemeManager.getDrawableRes(ctx, R.drawable.jiaoyi_dialog_btn_bg));
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel keeps RESUME, so dismissing by cancel reports the same tag as an
                // untouched dialog.
                dismissTag.set(DismissTag.RESUME);
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before dismiss() so the tag already reads PAUSE when the dismiss listener
                // runs. The confirm callback runs after dismissal.
                dismissTag.set(DismissTag.PAUSE);
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });

        hxDialog.setContentView(v);
        // Priority 10 with duplicate checking keyed by content.hashCode(). Two tasks built from
        // the same content string get the same key.
        return new DialogTask(hxDialog)
                .setPriority(10, true)
                .setDuplicateCheck(true, content.hashCode())
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        // Resets the tag on every show, so a PAUSE left from an earlier OK click
                        // does not carry over to a new display.
                        dismissTag.set(DismissTag.RESUME);
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        // Reports PAUSE only after OK. Cancel, or any dismissal that skips both
                        // buttons, reports RESUME.
                        return dismissTag.get();
                    }
                });
    }
}
