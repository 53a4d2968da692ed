/*
 * Builds the daily reminder dialogs for new stocks and new bonds, and the one-key subscription
 * confirm and result dialogs, each wrapped in a DialogTask. createDialogObservable fetches the
 * day's list over HTTP and hands it to createDialogTask. createDialogTask applies the
 * shouldNotShow checks, picks one of three layouts, and adds priority, pop policy and a show
 * listener that records the show time. Each builder keeps a DismissTagHolder that its buttons and
 * show listener write and its dismiss listener returns, so the task owner learns whether the
 * dialog closed with PAUSE or RESUME. Clicks lead on to ActionGuard.gotoOneKeyShengou or
 * doGotoShenGouPage, which routes by login state, and createApplyDialog chooses the confirm or
 * result dialog from a Bundle.
 */
package com.evtanix.plat.android.hxdialog.impl;

import io.reactivex.Observable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.plat.android.tradedate.TradeDateHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yjdxkzz.OneKeyApplyConfirmDialogView;
import com.evtanix.android.weituo.yjdxkzz.XgxzQuickShenGouManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.base.DismissTag;
import com.evtanix.plat.android.rxjava.request.impl.http.OkHttpObservable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ActionGuard;
import unnamed.AppContext;
import unnamed.DismissListener2;
import unnamed.DismissTagHolder;
import unnamed.DateUtil;
import unnamed.FrameIdProvider;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.OnShowListener;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.RxSchedulers;
import unnamed.SharedPrefUtils;
import unnamed.YjdxStatistics;
import unnamed.ScreenUtils;

/**
 * Has only static methods and no fields, so each dialog's state lives in the locals its builder
 * captures in listeners.
 */
public class HxNewStockAndBondDialog {
    /**
     * Template 2's confirm button calls this, and it passes its arguments unchanged to
     * doGotoShenGouPage.
     */
    public static void gotoShenGouPage(Context ctx, List<IPOManager.YJDXModel> dataList) {
        doGotoShenGouPage(ctx, dataList);
    }

    /**
     * Returns null rather than an empty Observable when shouldNotShow already holds, so callers
     * must check for null before subscribing. Otherwise the stream emits at most one DialogTask
     * per response, or completes empty when createDialogTask declines.
     */
    public static Observable<DialogTask> createDialogObservable(Context ctx) {
        if (shouldNotShow(ctx)) return null;

        // targetTime stays null once IPOManager reports the market as open; before that it is
        // DateUtil.getTodayDate(930) and is passed to the request's time(...).
        Date targetTime = null;
        if (!IPOManager.isAfterMarketOpen()) {
            targetTime = DateUtil.getTodayDate(930);
        }

        // The flatMap captures only a weak reference, so a pending response does not keep the
        // Context alive. If the Context has been collected, createDialogTask receives null and
        // returns null, which ends as an empty stream.
        final WeakReference<Context> weakContext = new WeakReference<>(ctx);

        // The response body is turned into the model list by IPOManager.parseYjdxModels, and that
        // list is what every dialog builder below counts and renders.
        Observable<List<IPOManager.YJDXModel>> dataOb = new OkHttpObservable<List<IPOManager.YJDXModel>>()
                .setBaseRequest(
                        HttpRequestFactory
                                .get(ctx.getResources().getString(R.string.xgxz_data_url))
                                .headers(HeaderProvider.getHeaders())
                )
                .time(targetTime)
                .setJsonFormater(IPOManager::parseYjdxModels)
                .build();

        // True only for the before-open request that was given a target time; the value reaches
        // DialogTask.setTimed in createDialogTask.
        final boolean validNetDataReady = targetTime != null;
        return dataOb.flatMap(r -> {
                    DialogTask task = createDialogTask(weakContext.get(), r, validNetDataReady);
                    // A null task is mapped to Observable.empty() because RxJava streams cannot
                    // carry null items.
                    return task == null ? Observable.<DialogTask>empty() : Observable.just(task);
                })
                .compose(RxSchedulers.ioMainTransformer());
    }

    /**
     * Message-dialog style, used when the function manager selects it in createDialogTask. It
     * saves the stock and bond counts, writes the whole list as one highlighted text, and returns
     * null for an empty list.
     */
    public static DialogTask createTipsDialog(final Context context, List<IPOManager.YJDXModel> dataList) {
        // Starts at RESUME. The buttons and the show listener overwrite it, and the dismiss
        // listener reports whatever value it holds at that moment.
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);

        // An empty or null list still records zero counts before returning null, so the statistics
        // also cover a day with nothing to show.
        if (dataList == null || dataList.size() == 0) {
            YjdxStatistics.saveNewStockCount(context, 0, 0);
            return null;
        }
        int xgCount = 0;
        int xzCount = 0;
        // Only type "1" counts as a bond; every other value, including "0" and null, counts as a
        // stock. Types "0","1","0" give xgCount 2 and xzCount 1.
        for (IPOManager.YJDXModel model : dataList) {
            if ("1".equals(model.type)) {
                xzCount++;
            } else {
                xgCount++;
            }
        }
        YjdxStatistics.saveNewStockCount(context, xgCount, xzCount);
        if (xgCount == 0 && xzCount == 0) {
            return null;
        }
        String title = context.getResources().getString(R.string.jh_firstpage_new_stock_bond_tips_title);
        String okButtonText = context.getResources().getString(R.string.jh_firstpage_new_stock_bond_tips_left_btn);
        String cancelButtonText = context.getResources().getString(R.string.jh_firstpage_new_stock_bond_tips_right_btn);

        final int xgCountFin = xgCount;
        int itemDialogTextColor = ThemeManager.getColor(context, R.color.user_center_dark_text);
        // Created with an empty message; the spanned text is put into prompt_content below, and
        // the title is set again with the theme color.
        final Dialog hxDialog = DialogFactory.createMessageDialog(context, title, (CharSequence) "", okButtonText, cancelButtonText);
        if (hxDialog.getWindow() != null) {
            hxDialog.getWindow().setGravity(Gravity.CENTER);
        }
        TextView txtTitle = (TextView) hxDialog.findViewById(R.id.dialog_title);
        TextView txtContent = (TextView) hxDialog.findViewById(R.id.prompt_content);
        txtTitle.setText(title);
        txtTitle.setTextColor(itemDialogTextColor);
        String xzCountStr = xzCount + "";
        String xgCountStr = xgCount + "";
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // Each entry is a [start, end) offset pair into sb, recorded just before the matching
        // append so that start is the builder's current length.
        final List<int[]> nameH = new ArrayList<int[]>();
        sb.append("今日发行");
        if (xzCount > 0) {
            // With xzCount 1 and xgCount 2: "今日发行" is 4 chars, so the range is [4,5] for "1".
            // After "1只新债和" the length is 9, so the stock count range is [9,10].
            addRange(nameH, sb.length(), xzCountStr.length());
            sb.append(xzCountStr).append("只新债和");
        }
        // The stock count is always written, so a bond-only day reads "0只新股" and still gets a
        // one-character range.
        addRange(nameH, sb.length(), xgCountStr.length());
        sb.append(xgCountStr).append("只新股:\n\n");
        for (IPOManager.YJDXModel model : dataList) {
            if (!TextUtils.isEmpty(model.ssdd)) {
                // Market code 1 gets the 深市 label and 2 gets 沪市; any other code, or an empty ssdd,
                // gets no prefix.
                int market = WeiTuoUtil.getMarketTypeByName(model.ssdd);
                if (1 == market) {
                    sb.append("深市");
                } else if (2 == market) {
                    sb.append("沪市");
                }
            }
            // Only "1" and "0" get a label. Other types appear unlabelled here although the
            // counting loop above counts them as stocks.
            if (!TextUtils.isEmpty(model.type)) {
                if (model.type.equals("1")) {
                    sb.append("新债");
                } else if (model.type.equals("0")) {
                    sb.append("新股");
                }
            }
            sb.append("\t\t");

            // An empty name or code appends nothing and records no range, so a missing field
            // leaves only the tab separators on that line.
            if (!TextUtils.isEmpty(model.stockname)) {
                addRange(nameH, sb.length(), model.stockname.length());
                sb.append(model.stockname);
            }
            sb.append("\t\t代码\t\t");
            if (!TextUtils.isEmpty(model.sgcode)) {
                addRange(nameH, sb.length(), model.sgcode.length());
                sb.append(model.sgcode);
            }
            sb.append("\n\n");
        }
        sb.append("赶紧去打新吧！\n\n");
        txtContent.setTextColor(itemDialogTextColor);
        // Spans go on after the text is complete because the ranges are absolute offsets into the
        // final builder. Each range gets its own span object, since setting one span instance
        // again would move it rather than add a second. Null or malformed entries are skipped.
        for (int[] range : nameH) {
            if (range != null && range.length == 2) {
                sb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(context, R.color.gznhg_product_list_rate_color)), range[0], range[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        txtContent.setText(sb);

        Button okBtn = (Button) hxDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) hxDialog.findViewById(R.id.cancel_btn);
        okBtn.setTextColor(ThemeManager.getColor(context, R.color.new_red));
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PAUSE is stored before dismiss so the dismiss listener sees it for this click.
                // gotoOneKeyShengou then gets true only when there are no new stocks, which on
                // this path means a bond-only day.
                dismissTag.setTag(DismissTag.PAUSE);
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
                ActionGuard.gotoOneKeyShengou(xgCountFin == 0);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stores RESUME explicitly, so the dismiss listener reports RESUME for this
                // close.
                dismissTag.setTag(DismissTag.RESUME);
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
            }
        });
        // The show listener resets the tag to RESUME on each showing, so a PAUSE left from an
        // earlier showing of the same task does not carry over to the next dismiss.
        return new DialogTask(hxDialog)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        dismissTag.setTag(DismissTag.RESUME);
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTag.getTag();
                    }
                })
                ;
    }

    /**
     * Template 2 shows one table of stocks, plus bonds unless bonds are muted, with a count
     * summary and a settings icon. Returns null for a null context, an empty list, a bond-only day
     * with bonds muted, or no items at all.
     */
    public static DialogTask createTemplate2Dialog(final Context context, List<IPOManager.YJDXModel> dataList) {
        if (context == null) return null;
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);

        // The bond-mute preference is read through MiddlewareProxy.getActivity() rather than the
        // context argument. Its default comes from the yjdx_notify_setting_not_kzz_default boolean
        // resource.
        final boolean mNotNotifyKzz = SharedPrefUtils.getBoolean(
                MiddlewareProxy.getActivity(),
                "SP_YJDX_NOTIFY_SETTING", "SP_YJDX_NOTIFY_SETTING_NOT_KZZ",
                context.getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default)
        );

        if (dataList == null || dataList.size() == 0) {
            YjdxStatistics.saveNewStockCount(context.getApplicationContext(), 0, 0);
            return null;
        }
        int xgCount = 0;
        int xzCount = 0;
        for (IPOManager.YJDXModel model : dataList) {
            if ("1".equals(model.type)) {
                xzCount++;
            } else {
                xgCount++;
            }
        }
        // Counts are saved raw, before the mute setting is applied, so muted bonds still appear in
        // the statistics.
        YjdxStatistics.saveNewStockCount(context.getApplicationContext(), xgCount, xzCount);
        // A day with only bonds while bonds are muted has nothing left to list, so no dialog is
        // built.
        if (xgCount == 0 && mNotNotifyKzz) {
            return null;
        }
        if (xgCount == 0 && xzCount == 0) {
            return null;
        }

        String title;
        // The muted case uses the stock-only notice title; otherwise the combined stock and bond
        // title is used.
        if (mNotNotifyKzz) {
            title = context.getResources().getString(R.string.today_newstock_notice_title);
        } else {
            title = context.getResources().getString(R.string.yjdx_today_new_stock_title);
        }

        String okButtonText = context.getResources().getString(R.string.i_got_it);
        String cancelButtonText = context.getResources().getString(R.string.today_newstock_notice_button_ok);
        final int itemDialogTextColor = ThemeManager.getColor(context, R.color.text_dark_color);
        final int cancelBtnTextColor = ThemeManager.getColor(context, R.color.orange_FF801A);
        final int headerBgColor = ThemeManager.getColor(context, R.color.yjdxzkk_notify_header_bg_color);
        final int headerTextColor = ThemeManager.getColor(context, R.color.yjdxzkk_notify_header_text_color);

        // 动态生成
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_template2, null);
        dialogView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));
        // A bare Dialog with the JiaoYiDialog style. The inflated view is attached only at the end
        // with setContentView, after every child has been filled and wired.
        final Dialog hxDialog = new Dialog(context, R.style.JiaoYiDialog);
        if (hxDialog.getWindow() != null) {
            hxDialog.getWindow().setGravity(Gravity.CENTER);
        }
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setTextColor(itemDialogTextColor);
        // 新股/可转债 header row
        View llStocksHeader = dialogView.findViewById(R.id.llStocksHeader);
        // The header is themed separately from the rows, and its name column reads "新股" alone when
        // bonds are muted.
        llStocksHeader.setBackgroundColor(headerBgColor);
        ((TextView) llStocksHeader.findViewById(R.id.tvName))
                .setText(mNotNotifyKzz? "新股":"新股/新债");
        ((TextView) llStocksHeader.findViewById(R.id.tvName))
                .setTextColor(headerTextColor);
        ((TextView) llStocksHeader.findViewById(R.id.tvCode))
                .setTextColor(headerTextColor);
        ((TextView) llStocksHeader.findViewById(R.id.tvPrice))
                .setTextColor(headerTextColor);
        // 动态填充新股数据
        LinearLayout llNewStockAndKZZ = (LinearLayout) dialogView.findViewById(R.id.llNewStockAndKZZ);
        for (IPOManager.YJDXModel model : dataList) {
            // Muted bonds are skipped here with the same test used for xzCountFin below, so the
            // row count equals xgCount + xzCountFin.
            if ("1".equals(model.type) && mNotNotifyKzz) continue;
            View childView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_item, null);
            ((TextView) childView.findViewById(R.id.tvName)).setText(model.stockname);
            ((TextView) childView.findViewById(R.id.tvName)).setTextColor(itemDialogTextColor);
            ((TextView) childView.findViewById(R.id.tvCode)).setText(model.sgcode);
            ((TextView) childView.findViewById(R.id.tvCode)).setTextColor(itemDialogTextColor);
            ((TextView) childView.findViewById(R.id.tvPrice)).setText(model.fxjg);
            ((TextView) childView.findViewById(R.id.tvPrice)).setTextColor(itemDialogTextColor);
            llNewStockAndKZZ.addView(childView);
        }
        // 今日新股数量
        final int xzCountFin = mNotNotifyKzz ? 0 : xzCount;
        // xzCountFin is 0 when bonds are muted, so the bond part of the summary disappears. A zero
        // count yields an empty fragment rather than "0支…".
        String xgTips = xgCount == 0 ? "" : xgCount + "支新股";
        String xzTips = xzCountFin == 0 ? "" : xzCountFin + "支新债";
        // When either count is zero the product is zero, the fragments join without a comma, and
        // one of them is empty. With 3 stocks and 1 bond this gives "3支新股，1支新债"; with 2 stocks and
        // no bonds it gives "2支新股".
        String countTips = xgCount * xzCountFin == 0 ? xgTips + xzTips : xgTips + "，" + xzTips;
        // 超过5行时限制列表高度
        if (xgCount + xzCountFin > 5) {
            // Applies only above 5 rows. The list's height becomes a third of the screen height
            // when that height exceeds 200, otherwise 200. A 1920 screen gives 640 and a 150
            // screen gives 200.
            dialogView.findViewById(R.id.scrollNewStock)
                    .getLayoutParams().height = ScreenUtils.getScreenHeight() > 200 ? ScreenUtils.getScreenHeight()/3 : 200;
        }
        // The resource format string receives countTips as its single argument; the result is the
        // summary line shown in txtTodayStockAndKZZ.
        String todayStockTotalTips = String.format(
                context.getResources().getString(R.string.yjdx_today_new_stock_count_tips),
                countTips
        );
        SpannableStringBuilder sb = new SpannableStringBuilder(todayStockTotalTips);
        // Colors countTips.length() characters starting at fixed index 4 of the formatted text, so
        // it marks the count only when the format string places the argument there. For
        // "3支新股，1支新债" (9 chars) the span covers indices 4 to 13.
        sb.setSpan(
                new ForegroundColorSpan(ThemeManager.getColor(context, R.color.orange_FF801A)),
                4,
                String.valueOf(countTips).length() + 4,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        ((TextView) dialogView.findViewById(R.id.txtTodayStockAndKZZ)).setText(sb);
        ((TextView) dialogView.findViewById(R.id.txtTodayStockAndKZZ))
                .setTextColor(itemDialogTextColor);
        ((TextView) dialogView.findViewById(R.id.txtMaxApplyTips))
                .setTextColor(itemDialogTextColor);

        Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button okBtn = (Button) dialogView.findViewById(R.id.btn_ok);
        View imgSetting = dialogView.findViewById(R.id.imgSetting);

        // btn_cancel shows the i_got_it text and only dismisses; btn_ok shows the
        // today_newstock_notice_button_ok text and goes to the subscription page.
        cancelBtn.setText(okButtonText);
        okBtn.setText(cancelButtonText);
        // 取消的按钮
        cancelBtn.setTextColor(cancelBtnTextColor);
        // This button never writes the holder, so the dismiss listener reports the RESUME stored
        // by the show listener.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
            }
        });
        // Passes the full dataList to gotoShenGouPage, including bond rows that were hidden
        // because bonds are muted.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
                dismissTag.setTag(DismissTag.PAUSE);
                HxNewStockAndBondDialog.gotoShenGouPage(context, dataList);
            }
        });
        // The settings icon closes the dialog first. A logged-out user gets a frame action with an
        // EQGotoParam, a logged-in user is navigated through the UI manager, and nothing happens
        // if the UI manager is null.
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
                boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
                if (!isLogin) {
                    EQAction action = new EQGotoFrameAction(1, 2602);
                    action.setParam(new EQGotoParam(5, 3700));
                    MiddlewareProxy.executorAction(action);
                } else {
                    IHXUiManager hxUi = MiddlewareProxy.getUiManager();
                    if (hxUi != null) {
                        EQGotoFrameAction action2 = new EQGotoFrameAction(0, 3700);
                        hxUi.navigate(action2.buildHXIntent());
                    }
                }
            }
        });

        // The content view is set last, after all buttons are wired, because the views were looked
        // up on dialogView rather than on the dialog.
        hxDialog.setContentView(dialogView);
        return new DialogTask(hxDialog)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        dismissTag.setTag(DismissTag.RESUME);
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTag.getTag();
                    }
                })
                ;
    }

    /**
     * Routes by login state. The logged-out branch builds a login action whose param carries the
     * regular subscription page, the credit-login branch goes to the credit page, and the
     * remaining case goes to the regular page or direct ordering. Only the direct-ordering case
     * skips executorAction.
     */
    public static void doGotoShenGouPage(Context ctx, List<IPOManager.YJDXModel> dataList) {
        EQAction action;
        RuntimeDataManager rd = MiddlewareProxy.getmRuntimeDataManager();
        int jumpId = ctx.getResources().getInteger(R.integer.xgsg_jump_page_id);
        int xyJumpId = ctx.getResources().getInteger(R.integer.xgsg_xy_jump_page_id);
        // A null RuntimeDataManager is treated the same as logged out.
        if (rd == null || !rd.isLoginState()) {
            action = new EQGotoFrameAction(1, FrameIdProvider.getLoginFrameId());
            EQGotoFrameAction nextAction = new EQGotoFrameAction(1, jumpId);
            // The regular page action rides on the login action as a RuntimeParam. The credit page
            // action is stored separately on the runtime data manager, and only when that manager
            // exists.
            RuntimeParam param = new RuntimeParam(53, nextAction);
            action.setParam(param);

            EQGotoFrameAction xyNextAction = new EQGotoFrameAction(1, xyJumpId);
            if (rd != null) {
                MiddlewareProxy.getmRuntimeDataManager().setWeiTuoJumpPageAction(xyNextAction);
            }
        } else if (rd.isRzrqXYLoginState()) {
            action = new EQGotoFrameAction(0, xyJumpId);
        } else {
            // When direct buy is enabled, XgxzQuickShenGouManager.start takes over and no frame action runs, hence
            // the early return.
            if (QsInfoManager.getInstance().isXgxzsgBuyDirectly) {
                //直接做下单
                XgxzQuickShenGouManager.getInstance().start(ctx, dataList);
                return;
            }
            // Logged in normally without direct buying, so the action is the regular subscription
            // page.
            action = new EQGotoFrameAction(1, jumpId);
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Gate for the daily reminder, checked both before the request in createDialogObservable and
     * again in createDialogTask when data arrives.
     */
    public static boolean shouldNotShow(Context c) {
        // 是否开启通知
        boolean notifyState = SharedPrefUtils.getBoolean(c, "SP_YJDX_NOTIFY_SETTING", "sp_is_notify_setting_notify_state", true);
        // Any one condition blocks the dialog: local tips disabled, the notify setting off (it
        // defaults to on), a tip already shown today, or a non-trading day.
        return !IPOManager.isXgxzTipFromLocal() || !notifyState || IPOManager.isIpoTipShownToday(c) || !TradeDateHelper.instance().isTradeDay(false);
    }

    /**
     * Builds the reminder for a fetched list and adds scheduling settings, or returns null when
     * the context is gone, the gate closes, or the list is empty.
     */
    public static DialogTask createDialogTask(Context ctx, List<IPOManager.YJDXModel> models, boolean validNetDataReady) {
        if (ctx == null) return null;
        // Checked again because the show-today state or the settings can change while the request
        // is pending.
        if (shouldNotShow(ctx)) return null;

        if (models == null || models.size() == 0) {
            YjdxStatistics.saveNewStockCount(ctx, 0, 0);
            return null;
        }

        DialogTask dt2;
        // 使用一键申购样式
        if (
                MiddlewareProxy.getFunctionManager() != null &&
                10000 == MiddlewareProxy.getFunctionManager().getValue("is_one_key_shengou_dialog_use_style", 0)
        ) {
            dt2 = createTipsDialog(ctx, models);
        } else if (ctx.getResources().getInteger(R.integer.dialog_yjdxkzz_template) == 2) {
            dt2 = createTemplate2Dialog(ctx, models);
        } else {
            dt2 = createTemplate1Dialog(ctx, models);
        }

        // A builder can still return null, for example on a bond-only day with bonds muted, and
        // then no task is produced.
        if (dt2 == null) return null;
        // The last-shown time is saved only when the dialog actually appears. That stored time is
        // what isIpoTipShownToday in shouldNotShow reads, so a dialog built but never shown does
        // not use up the day.
        return dt2.setPriority(true, 5).setPopPolicy(10, true)
                .setName("新股新债 二合一弹框")
                .setTimed(validNetDataReady)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        // The show time is saved only once the dialog is actually displayed, which
                        // feeds the isIpoTipShownToday check in shouldNotShow.
                        IPOManager.saveLastIpoTipTime(ctx);
                    }
                })
                ;
    }

    /**
     * Template 1 splits stocks and bonds into two sections, each with its own action button. It
     * has the same null-return cases as template 2.
     */
    public static DialogTask createTemplate1Dialog(final Context context, List<IPOManager.YJDXModel> dataList) {
        if (context == null) return null;
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);

        final boolean mNotNotifyKzz = SharedPrefUtils.getBoolean(
                MiddlewareProxy.getActivity(),
                "SP_YJDX_NOTIFY_SETTING", "SP_YJDX_NOTIFY_SETTING_NOT_KZZ",
                context.getResources().getBoolean(R.bool.yjdx_notify_setting_not_kzz_default)
        );

        if (dataList == null || dataList.size() == 0) {
            YjdxStatistics.saveNewStockCount(context.getApplicationContext(), 0, 0);
            return null;
        }
        int xgCount = 0;
        int xzCount = 0;
        for (IPOManager.YJDXModel model : dataList) {
            if ("1".equals(model.type)) {
                xzCount++;
            } else {
                xgCount++;
            }
        }

        YjdxStatistics.saveNewStockCount(context.getApplicationContext(), xgCount, xzCount);

        if (xgCount == 0 && mNotNotifyKzz) {
            return null;
        }

        if (xgCount == 0 && xzCount == 0) {
            return null;
        }

        String title = context.getResources().getString(R.string.yjdx_today_new_stock_title);

        String yxtel = context.getResources().getString(R.string.i_got_it);
        int itemDialogTextColor = ThemeManager.getColor(context, R.color.text_dark_color);
        final int dialogXianColor = ThemeManager.getColor(context, R.color.list_divide_color);
        int newBlueColor = ThemeManager.getColor(context, R.color.new_blue);
        int titleColor = ThemeManager.getColor(context, R.color.text_light_color);
        // 动态生成
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_template1, null);
        dialogView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_global_bg_circle));
        final Dialog hxDialog = new Dialog(context, R.style.JiaoYiDialog);
        if (hxDialog.getWindow() != null) {
            hxDialog.getWindow().setGravity(Gravity.CENTER);
        }
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setTextColor(titleColor);
        // 动态填充新股数据
        LinearLayout llNewStock = (LinearLayout) dialogView.findViewById(R.id.llNewStock);
        LinearLayout llNewKZZ = (LinearLayout) dialogView.findViewById(R.id.llNewKZZ);
        // Muted bonds are skipped. Every other row goes into the bond section if its type is "1",
        // otherwise into the stock section.
        for (IPOManager.YJDXModel model : dataList) {
            if ("1".equals(model.type) && mNotNotifyKzz) continue;
            View childView = LayoutInflater.from(context).inflate(R.layout.dialog_yjdxkzz_item, null);
            ((TextView) childView.findViewById(R.id.tvName)).setText(model.stockname);
            ((TextView) childView.findViewById(R.id.tvName)).setTextColor(itemDialogTextColor);
            ((TextView) childView.findViewById(R.id.tvCode)).setText(model.sgcode);
            ((TextView) childView.findViewById(R.id.tvCode)).setTextColor(itemDialogTextColor);

            // Bond rows show the fixed label "新债" in the price column; stock rows show fxjg
            // followed by "元".
            if ("1".equals(model.type)) {
                ((TextView) childView.findViewById(R.id.tvPrice)).setText("新债");
                ((TextView) childView.findViewById(R.id.tvPrice)).setTextColor(itemDialogTextColor);
                llNewKZZ.addView(childView);
            } else {
                ((TextView) childView.findViewById(R.id.tvPrice)).setText(model.fxjg + "元");
                ((TextView) childView.findViewById(R.id.tvPrice)).setTextColor(itemDialogTextColor);
                llNewStock.addView(childView);
            }
        }

        // 今日新股数量
        LinearLayout llTemp = llNewStock;
        // The stock section is hidden when there are no stocks, and its button is wired only when
        // the section is visible.
        if (xgCount == 0) {
            // 隐藏「今日申购新股数量item」
            llTemp.setVisibility(View.GONE);
        } else {
            Button okBtnNewStock = (Button) dialogView.findViewById(R.id.btn_NewStock);
            okBtnNewStock.setTextColor(newBlueColor);
            okBtnNewStock.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
            okBtnNewStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTag.setTag(DismissTag.PAUSE);
                    if (hxDialog != null) {
                        hxDialog.dismiss();
                    }
                    // The stock button passes false and the bond button below passes true,
                    // matching the flag the message style passes for a bond-only day.
                    ActionGuard.gotoOneKeyShengou(false);
                }
            });
        }

        // 今日新债数量
        final int xzCountFin = mNotNotifyKzz ? 0 : xzCount;
        LinearLayout llTemp2 = llNewKZZ;
        // The bond section is hidden when bonds are muted or there are none, since xzCountFin is 0
        // in both cases.
        if (xzCountFin == 0) {
            // 隐藏「今日申购新债数量item」
            llTemp2.setVisibility(View.GONE);
        } else {
            Button okBtnNewKZZ = (Button) dialogView.findViewById(R.id.btn_NewKZZ);
            okBtnNewKZZ.setTextColor(newBlueColor);
            okBtnNewKZZ.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
            okBtnNewKZZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissTag.setTag(DismissTag.PAUSE);
                    if (hxDialog != null) {
                        hxDialog.dismiss();
                    }
                    ActionGuard.gotoOneKeyShengou(true);
                }
            });
        }
        Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
        cancelBtn.setText(yxtel);
        cancelBtn.setTextColor(titleColor);

        // The divider lines above and between the buttons take the theme's list divide color.
        dialogView.findViewById(R.id.top_line).setBackgroundColor(dialogXianColor);
        dialogView.findViewById(R.id.mid_line).setBackgroundColor(dialogXianColor);

        cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        // Closing with this button reports RESUME, while both section buttons store PAUSE before
        // dismissing.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTag.setTag(DismissTag.RESUME);
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
            }
        });
        // 关闭按钮的无障碍描述
        cancelBtn.setContentDescription(context.getString(R.string.special_window_close));

        hxDialog.setContentView(dialogView);
        return new DialogTask(hxDialog)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        dismissTag.setTag(DismissTag.RESUME);
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTag.getTag();
                    }
                })
                ;
    }

    /**
     * Records a [pos, pos + length) range for later highlighting and ignores a null list, a
     * negative pos or a zero length. Example: pos 9 and length 2 add {9, 11}.
     */
    public static void addRange(List<int[]> nameH, int pos, int length) {
        if (nameH == null || pos < 0 || length == 0) return;

        nameH.add(new int[]{pos, pos + length});
    }

    /*
     * 展示一键申购确认或结果
     */
    public static DialogTask createApplyDialog(Context ctx, final Bundle bundle) {
        // Only the Context is null-checked, so the bundle must be non-null.
        if (ctx == null) return null;
        String title = bundle.getString("title");
        String[] applyConfirm = bundle.getStringArray("applyConfirmString");
        String edu = bundle.getString("edu");
        String tips = bundle.getString("tips");
        ArrayList<IPOManager.YJDXModel> modelList = bundle.getParcelableArrayList("list");

        DialogTask dialogTask = null;
        // 显示一键申购结果
        if (applyConfirm != null) {
            dialogTask = createApplyConfirmDialog(ctx, title, applyConfirm);
        } else if (modelList != null && modelList.size() > 0) {
            dialogTask = createApplyResultDialog(ctx, edu, tips, modelList);
        }
        // Only these apply dialogs get pop policy 11; the daily reminder uses 10.
        if (dialogTask != null) {
            // dismissPolicy pop=11
            dialogTask.setPriority(true, 5).setPopPolicy(11, true);
        }

        return dialogTask;
    }

    /**
     * Lists the pending subscriptions in OneKeyApplyConfirmDialogView. Confirming closes the
     * dialog and asks XgxzQuickShenGouManager to submit the request.
     */
    public static DialogTask createApplyConfirmDialog(final Context ctx, String title, String[] applyConfirmString) {
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);
        String okStr = ctx.getResources().getString(R.string.button_ok);
        String cancelStr = ctx.getResources().getString(R.string.button_cancel);
        //--------显示待申购的新股列表--------
        OneKeyApplyConfirmDialogView view =
                (OneKeyApplyConfirmDialogView) LayoutInflater.from(ctx)
                        .inflate(R.layout.apply_one_key_confirm_dialog_view_sw, null);
        // The custom view fills its own rows from the confirm strings before it is embedded in the
        // factory dialog.
        view.buildOneKeyApplyConfirmDialogView(applyConfirmString);

        //弹window对话框
        final Dialog hxDialog = DialogFactory.createViewDialog(ctx, title, view, cancelStr,
                okStr);
        ((TextView) hxDialog.findViewById(R.id.tv_dialog_base_ok)).setTextColor(ctx.getResources().getColor(R.color.red_happy));
        // The factory's ok view is found by id and given a click handler here, replacing whatever
        // handler the factory set.
        hxDialog.findViewById(R.id.tv_dialog_base_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //关闭弹出对话框
                        hxDialog.dismiss();
                        //一键申购
                        XgxzQuickShenGouManager.getInstance().requestConfirm();
                        // The tag is set after requestConfirm and dismiss, and the dismiss listener reads
                        // it when called. The order therefore decides whether this click reports
                        // PAUSE.
                        dismissTag.setTag(DismissTag.PAUSE);
                    }
                }
        );
        // Cancel only dismisses, so the dismiss listener reports the RESUME stored on show.
        hxDialog.findViewById(R.id.tv_dialog_base_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hxDialog.dismiss();
                    }
                }
        );
        return new DialogTask(hxDialog)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog d) {
                        dismissTag.setTag(DismissTag.RESUME);
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTag.getTag();
                    }
                })
            ;
    }

    /**
     * Shows each model's subscription outcome with the account quota and extra tips. The complete
     * button only dismisses, so it reports RESUME.
     */
    public static DialogTask createApplyResultDialog(final Context ctx, String edu, String tips, ArrayList<IPOManager.YJDXModel> models) {
        final DismissTagHolder dismissTag = new DismissTagHolder(DismissTag.RESUME);
        // 样式　数据赋值
        String title = ctx.getResources().getString(R.string.yjdx_today_new_stock_result_title);
        String completeBtnTxt = ctx.getResources().getString(R.string.yjdx_today_new_stock_result_complete);
        final int itemDialogTextColor = ThemeManager.getColor(ctx, R.color.text_dark_color);
        final int cancelBtnTextColor = ThemeManager.getColor(ctx, R.color.orange_FF801A);
        final int headerTextColor = ThemeManager.getColor(ctx, R.color.yjdxzkk_notify_header_text_color);
        final int applyResultFailTipColor = ThemeManager.getColor(ctx, R.color.apply_text_fail_color);
        // 动态生成
        View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_yjdxkzz_result, null);
        dialogView.setBackgroundResource(ThemeManager.getDrawableRes(ctx, R.drawable.weituo_global_bg_circle));
        final Dialog hxDialog = new Dialog(ctx, R.style.JiaoYiDialog);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.dialog_title)).setTextColor(itemDialogTextColor);
        // 账户账参数信息
        ((TextView) dialogView.findViewById(R.id.tv_account_edu)).setText(edu);
        ((TextView) dialogView.findViewById(R.id.tv_account_edu)).setTextColor(itemDialogTextColor);
        ((TextView) dialogView.findViewById(R.id.tv_extra_tips)).setText(tips);
        ((TextView) dialogView.findViewById(R.id.tv_extra_tips)).setTextColor(headerTextColor);
        // 动态填充申购结果数据
        LinearLayout llStockSgResult = (LinearLayout) dialogView.findViewById(R.id.ll_stock_sg_result);
        String applyFailed = ctx.getResources().getString(R.string.applyfailed);
        String failedReason = ctx.getResources().getString(R.string.failedreason);
        for (IPOManager.YJDXModel model : models) {
            StringBuffer buffer = new StringBuffer();

            // Status 2 is shown as success with failTips in the accent color and the success icon,
            // and it makes tv_extra_tips visible. Status 0 appends the failed label and shows the
            // reason prefix plus failTips. Any other status leaves the name text empty and the
            // tips and icon as the layout defines them.
            View childView = LayoutInflater.from(ctx).inflate(R.layout.quick_apply_purchase_item, null);
            // 申购状态
            if (model.status == 2) {
                // 申购成功
                buffer.append(model.stockname).append("（").append(model.sgcode).append("）");
                // 申购结果，申购成功,配售提示
                (((TextView) childView.findViewById(R.id.applypurcharsetips))).setText(model.failTips);
                (((TextView) childView.findViewById(R.id.applypurcharsetips)))
                        .setTextColor(cancelBtnTextColor);
                ((ImageView) childView.findViewById(R.id.iv_status))
                        .setImageResource(ThemeManager.getDrawableRes(ctx, R.drawable.quick_apply_success));
                ((TextView) dialogView.findViewById(R.id.tv_extra_tips))
                        .setVisibility(View.VISIBLE);
            } else if (model.status == 0) {
                // 申购失败
                buffer.append(model.stockname).append("（").append(model.sgcode).append("）").append(applyFailed);
                (((TextView) childView.findViewById(R.id.applypurcharsetips))).setText(failedReason + model.failTips);
                (((TextView) childView.findViewById(R.id.applypurcharsetips)))
                        .setTextColor(applyResultFailTipColor);
                ((ImageView) childView.findViewById(R.id.iv_status))
                        .setImageResource(ThemeManager.getDrawableRes(ctx, R.drawable.quick_apply_fail));
            }
            ((TextView) childView.findViewById(R.id.apply_newstock_name))
                    .setTextColor(itemDialogTextColor);
            ((TextView) childView.findViewById(R.id.apply_newstock_name))
                    .setText(buffer.toString());
            // Rows are added in list order into ll_stock_sg_result, one inflated item per model.
            llStockSgResult.addView(childView);
        }
        Button completeBtn = (Button) dialogView.findViewById(R.id.btn_complete);
        completeBtn.setText(completeBtnTxt);
        // Completing stores nothing, so the dismiss listener reports the RESUME set when the
        // dialog was shown.
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hxDialog != null) {
                    hxDialog.dismiss();
                }
            }
        });
        hxDialog.setContentView(dialogView);
        return new DialogTask(hxDialog)
                .setOnShowListener(new OnShowListener() {
                    @Override
                    public void onShow(DialogTask task, Dialog dialog) {
                        dismissTag.setTag(DismissTag.RESUME);
                    }
                })
                .setOnDismissListener(new DismissListener2() {
                    @Override
                    public DismissTag onDismiss(DialogTask task, Dialog dialog) {
                        return dismissTag.getTag();
                    }
                })
                ;
    }
}
