/*
 * Builds the new-stock prompt shown after login as a stream of DialogTask. create checks the time
 * window, then sends two one-shot middleware requests through requestStockList and zips their
 * answers, putting inquiry items first. It drops empty results, then builds the dialog on the main
 * thread with createDialogTask while the context still exists. The OK button jumps to the frame of
 * the first listed item.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.android.weituo.zxqygz.view.ZxqygzNewStockAdapter;
import com.evtanix.app.QsConfigManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Schedulers2;
import unnamed.StuffBaseStruct;

/**
 * 登录成功后的新股提示弹框：在配置的时段（zxqygzXgsj，如 930:1500）内查询一键询价(3361)和一键申购(3362)的股票，
 * 有股票时列出，点确定进入有股票的那一个页面
 */
public class ZxqygzNewStockDialog {

    /**
     * Frame ids of the one-click inquiry and one-click subscription screens. Each one is sent as
     * the request frame, stored as beanType on every item, and used as the jump target.
     */
    public static final int FRAME_XUNJIA = 3361;
    public static final int FRAME_SHENGOU = 3362;
    /**
     * Page ids sent with the matching frame id in requestStockList.
     */
    public static final int PAGE_XUNJIA_LIST = 21710;
    public static final int PAGE_SHENGOU_LIST = 21711;

    /**
     * 不在时段内时返回null（弹框队列忽略null）；两个列表都为空时流里没有弹框
     */
    public static Observable<DialogTask> create(Context context) {
        // A null return means no task at all. An Observable that ends without emitting means the
        // requests ran but found no stocks.
        if (context == null || !isInShowTime()) {
            return null;
        }
        // Only a weak reference is held, so an activity that closes while the requests are pending
        // is not kept alive; the later filter then drops the result.
        final WeakReference<Context> ref = new WeakReference<>(context);
        // zip waits for one list from each request, and each request emits exactly once. The
        // inquiry list goes first, and createDialogTask relies on that order to pick its jump
        // target.
        return Observable.zip(requestStockList(FRAME_XUNJIA, PAGE_XUNJIA_LIST),
                requestStockList(FRAME_SHENGOU, PAGE_SHENGOU_LIST),
                (xunjiaList, shengouList) -> {
                    List<InquiryPriceItemBean> list = new ArrayList<>(xunjiaList);
                    list.addAll(shengouList);
                    return list;
                })
                .filter(list -> !list.isEmpty())
                .observeOn(Schedulers2.mainThread())
                .filter(list -> ref.get() != null)
                .map(list -> createDialogTask(ref.get(), list));
    }

    /**
     * 时段按HHmm比较，首尾都算在内
     */
    public static boolean isInShowTime() {
        Calendar calendar = Calendar.getInstance();
        // For example 9:05 gives 905 and 15:00 gives 1500; with a window of 930 to 1500, 905 is
        // outside and 1500 is inside.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        QsConfigManager config = QsConfigManager.getInstance();
        return now >= config.getZxqygzXgsjStart() && now <= config.getZxqygzXgsjEnd();
    }

    /**
     * 请求一次股票列表：每行取名称(2103)和代码(2102)，beanType为页面id；非表格应答得到空列表
     */
    public static Observable<List<InquiryPriceItemBean>> requestStockList(final int frameId, final int pageId) {
        // The lambda builds a receiver and calls request() at once, so each subscription sends its
        // own request.
        return Observable.create(emitter -> new DataReceiver() {
            @Override
            public void receive(StuffBaseStruct receivedData) {
                // The receiver removes itself from InstanceRegistry before parsing. It then emits
                // one list and completes, even for an answer that is not a table.
                InstanceRegistry.remove(this);
                List<InquiryPriceItemBean> list = new ArrayList<>();
                if (receivedData instanceof StuffTableStruct) {
                    StuffTableStruct table = (StuffTableStruct) receivedData;
                    String[] stockNames = table.getData(2103);
                    String[] stockCodes = table.getData(2102);
                    if (stockNames != null && stockCodes != null) {
                        // Columns of unequal length are cut to the shorter one, for example 3
                        // names and 2 codes give 2 items.
                        int count = Math.min(stockNames.length, stockCodes.length);
                        for (int i = 0; i < count; i++) {
                            InquiryPriceItemBean bean = new InquiryPriceItemBean();
                            bean.beanType = frameId;
                            bean.stockName = stockNames[i];
                            bean.stockCode = stockCodes[i];
                            list.add(bean);
                        }
                    }
                }
                emitter.onNext(list);
                emitter.onComplete();
            }

            @Override
            public void request() {
                MiddlewareProxy.request(frameId, pageId, InstanceRegistry.getInstanceIdQuietly(this), "");
            }
        }.request());
    }

    public static DialogTask createDialogTask(final Context context, List<InquiryPriceItemBean> list) {
        final Dialog dialog = new Dialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zxqygz_new_stock, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_new_stock);
        ZxqygzNewStockAdapter adapter = new ZxqygzNewStockAdapter(context);
        adapter.setDataList(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(adapter.createItemDecoration());
        recyclerView.setAdapter(adapter);
        // 询价股票排在前面，有询价时进入询价页，否则进入申购页
        final int gotoFrameId = list.get(0).beanType;
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, gotoFrameId));
        });
        dialog.setContentView(view);
        // The dialog is not shown here; it is returned wrapped in a DialogTask.
        return new DialogTask(dialog);
    }
}
