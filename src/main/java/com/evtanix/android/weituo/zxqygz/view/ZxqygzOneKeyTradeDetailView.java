/*
 * Shows the detail page for one InquiryPriceItemBean as a key/value list. parseRuntimeParam stores
 * the bean it is given and calls show. show picks the row layout and request codes from beanType
 * (3362 versus any other value) and issues a table request; filterData reformats that result
 * before it reaches the list. When the is_apex_gt resource flag is true, a second control request
 * fills three keyed rows on its own. Both requests go through static helpers that wrap one
 * middleware call in an Observable, and each callback touches views, so they rely on results being
 * observed on the main thread.
 */
package com.evtanix.android.weituo.zxqygz.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.view.KeyValueRecyclerView;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import io.reactivex.disposables.Disposable;
import unnamed.StreamObserver;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.Schedulers2;
import unnamed.StuffBaseStruct;
import unnamed.ComputationScheduler;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class ZxqygzOneKeyTradeDetailView extends RelativeLayout implements ComponentContainer, Component {
    /**
     * Set only by parseRuntimeParam and read by show, requestStockInfo, filterData and
     * getTitleStruct.
     */
    public InquiryPriceItemBean inquiryPriceItemBean;

    /**
     * Bound in onFinishInflate, so show must not run before inflation has finished.
     */
    public KeyValueRecyclerView keyValueRecyclerView;

    public ZxqygzOneKeyTradeDetailView(Context context) {
        super(context);
    }

    public ZxqygzOneKeyTradeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        keyValueRecyclerView = findViewById(R.id.keyValueRecyclerView);
    }

    /**
     * A null param or a value of any other type is ignored, leaving the previous bean and list
     * contents in place.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            Object value = data.getValue();
            if (value instanceof InquiryPriceItemBean) {
                inquiryPriceItemBean = (InquiryPriceItemBean) value;
                show();
            }
        }
    }

    /**
     * Precondition: inquiryPriceItemBean is non-null. beanType 3362 selects the shengou row array
     * and request codes 3362/21711; every other value selects the xunjia array and 3361/21710.
     */
    public void show() {
        // 设置列表数据类型
        if (inquiryPriceItemBean.beanType == 3362) {
            keyValueRecyclerView.setKeyValueItems(R.array.zxqygz_new_stock_detail_shengou);
        } else {
            keyValueRecyclerView.setKeyValueItems(R.array.zxqygz_new_stock_detail_xunjia);
        }
        // 请求数据
        Observable<StuffTableStruct> observable2;
        if (inquiryPriceItemBean.beanType == 3362) {
            observable2 = requestStockInfo(3362,
                    21711, inquiryPriceItemBean.stockCode);
        } else {
            observable2 = requestStockInfo(3361,
                    21710, inquiryPriceItemBean.stockCode);
        }
        // filterData rewrites the table's values before setData hands the table to the list.
        observable2.subscribe(new StreamObserver<StuffTableStruct>() {

            @Override public void onSubscribe(Disposable cancel) {

            }

            @Override public void onNext(StuffTableStruct value) {
                filterData(value);
                keyValueRecyclerView.setData(value);
            }

            @Override public void onError(Throwable throwable) {

            }

            @Override public void onComplete() {

            }
        });

        // Fired right after the table request is subscribed, so its three rows may be filled
        // before or after the table result arrives.
        requestStockInfo();
    }

    /**
     * Does nothing unless the is_apex_gt boolean resource is true. The parameter string carries
     * the stock code under 2102, a tag under 2219 ("gkfx_sg" for beanType 3362, "gkfx_xj"
     * otherwise) and the trade market under 2108. The request type follows the same 3362/3361
     * split as show.
     */
    private void requestStockInfo() {
        boolean isApexGt = getResources().getBoolean(R.bool.is_apex_gt);
        // APEX GT请求
        if (isApexGt) {
            RequestParams params = RequestParamFactory.getInstance()
                    .put(2102, inquiryPriceItemBean.stockCode)
                    .put(2219, inquiryPriceItemBean.beanType == 3362 ? "gkfx_sg" : "gkfx_xj")
                    .put(2108, inquiryPriceItemBean.tradeMarket);
            int requestType = inquiryPriceItemBean.beanType == 3362 ? 3362 : 3361;
            requestApexGt(requestType, 21718, params.parseString())
                    .subscribe(new StreamObserver<StuffCtrlStruct>() {

                        @Override public void onSubscribe(Disposable cancel) {

                        }

                        // Fills the rows keyed zqCode, fxTotal and fxState from control ids 2102,
                        // 0x8F06 and 0xA46; only the last call passes true to setData. A null
                        // result leaves these rows untouched.
                        @Override public void onNext(StuffCtrlStruct value) {
                            if (value != null) {
                                keyValueRecyclerView.setData("zqCode", value.getCtrlContent(2102), false);
                                keyValueRecyclerView.setData("fxTotal", value.getCtrlContent(0x8F06), false);
                                keyValueRecyclerView.setData("fxState", value.getCtrlContent(0xA46), true);
                            }
                        }

                        @Override public void onError(Throwable e) {

                        }

                        @Override public void onComplete() {

                        }
                    });
        }
    }

    @Override public void onComponentContainerForeground() {

    }

    @Override public void onComponentContainerBackground() {

    }

    @Override public void onComponentContainerRemove() {

    }

    @Override public void unlock() {

    }

    @Override public void lock() {

    }

    @Override public void onForeground() {

    }

    @Override public void onBackground() {

    }

    @Override public void onRemove() {

    }

    @Override public int OnNotifyProcess(String jsonString) {
        return 0;
    }

    @Override public void onActivity() {

    }

    @Override public void onPageFinishInflate(HXUIController controller) {

    }

    @Override public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Returns null until a bean has been received; after that, a title built from the bean's
     * detailPageTitle.
     */
    @Override public TitleStruct getTitleStruct() {
        if (inquiryPriceItemBean != null) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(inquiryPriceItemBean.detailPageTitle);
            return titleStruct;
        }
        return null;
    }

    @Override public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Wraps one middleware table request as an Observable: the request runs on the computation
     * scheduler and the result is delivered on the main thread, so onNext may touch views.
     */
    public static Observable<StuffTableStruct> requestStockInfo(final int requestType,
                                                                 final int requestId, final String stockCode) {
        // Each subscription creates a fresh DataReceiver and fires its request at once. The
        // parameter string holds the stock code under 2102 and the constant 1 under 2020.
        return Observable.create(new ObservableOnSubscribe<StuffTableStruct>() {
            @Override public void subscribe(final ObservableEmitter<StuffTableStruct> emitter) throws Exception {
                new DataReceiver() {
                    // Only a StuffTableStruct is emitted, followed by completion, and any other
                    // reply emits nothing. The receiver is released from InstanceRegistry after
                    // the first reply, whatever its type.
                    @Override public void receive(StuffBaseStruct data) {
                        if (data instanceof StuffTableStruct) {
                            emitter.onNext((StuffTableStruct) data);
                            emitter.onComplete();
                        }
                        InstanceRegistry.release(this);
                    }

                    @Override public void request() {
                        String paramStr = RequestParamFactory.getInstance().put(2102, stockCode).put(2020, 1).parseString();
                        MiddlewareProxy.request(requestType, requestId,
                                InstanceRegistry.createRequestId(this), paramStr);
                    }
                }.request();
            }
        }).subscribeOn(ComputationScheduler.computation()).observeOn(Schedulers2.mainThread());
    }

    /**
     * Same pattern as the table request, but it sends the caller's prebuilt parameter string
     * unchanged and emits only a StuffCtrlStruct reply. The call runs on the computation scheduler
     * and the reply is observed on the main thread.
     */
    public static Observable<StuffCtrlStruct> requestApexGt(final int requestType, final int requestId,
                                                             final String json) {
        return Observable.create(new ObservableOnSubscribe<StuffCtrlStruct>() {
            @Override public void subscribe(final ObservableEmitter<StuffCtrlStruct> emitter) throws Exception {
                new DataReceiver() {
                    @Override public void receive(StuffBaseStruct data) {
                        if (data instanceof StuffCtrlStruct) {
                            emitter.onNext((StuffCtrlStruct) data);
                            emitter.onComplete();
                        }
                        InstanceRegistry.release(this);
                    }

                    @Override public void request() {
                        MiddlewareProxy.request(requestType, requestId,
                                InstanceRegistry.createRequestId(this), json);
                    }
                }.request();
            }
        }).subscribeOn(ComputationScheduler.computation()).observeOn(Schedulers2.mainThread());
    }

    /**
     * 过滤数据
     */
    private void filterData(StuffTableStruct stuffTableStruct) {
        // A null table is skipped. Otherwise the method reads five columns (2935, 2934, 2224,
        // 2223, 0x84E) and rewrites a column in place only when it holds exactly one value; null
        // or multi-value columns stay as they are.
        if (stuffTableStruct == null) {
            return;
        }
        String[] leibie2935 = stuffTableStruct.getData(2935);
        String[] pyjg = stuffTableStruct.getData(2934);
        String[] fxsl = stuffTableStruct.getData(2224);
        String[] fxx = stuffTableStruct.getData(2223);
        String[] lns = stuffTableStruct.getData(0x84E);

        // 小数位精度控制
        DecimalFormat decimalFormat =
                inquiryPriceItemBean == null || inquiryPriceItemBean.decimalFormat == null ? new DecimalFormat("0.00") :
                        inquiryPriceItemBean.decimalFormat;

        // The first two columns go through the price formatter and the other three through integer
        // truncation. The formatter comes from the bean and falls back to pattern 0.00 when the
        // bean or its format is null.
        if (leibie2935 != null && leibie2935.length == 1) {
            leibie2935[0] = dealPricePrecision(leibie2935[0], decimalFormat);
        }
        if (pyjg != null && pyjg.length == 1) {
            pyjg[0] = dealPricePrecision(pyjg[0], decimalFormat);
        }
        if (fxsl != null && fxsl.length == 1) {
            fxsl[0] = dealNumberPrecision(fxsl[0]);
        }
        if (fxx != null && fxx.length == 1) {
            fxx[0] = dealNumberPrecision(fxx[0]);
        }
        if (lns != null && lns.length == 1) {
            lns[0] = dealNumberPrecision(lns[0]);
        }
    }

    // 精度控制
    private String dealNumberPrecision(String numberStr) {
        // Keeps only the text before the first dot, without rounding: "12.50" becomes "12" and
        // "9.99" becomes "9". Null, empty or dot-free strings come back unchanged. So does "5.",
        // because split drops the trailing empty part and leaves a single element.
        if (!TextUtils.isEmpty(numberStr) && numberStr.contains(".")) {
            String[] strings = numberStr.split("\\.");
            if (strings.length > 1) {
                numberStr = strings[0];
            }
        }
        return numberStr;
    }

    // 精度控制
    private String dealPricePrecision(String priceStr, DecimalFormat decimalFormat) {
        // Strings that do not parse as a double, including null, are returned as given instead of
        // failing the whole filter; only parsable values go through decimalFormat.
        try {
            double priceDouble = Double.parseDouble(priceStr);
            priceStr = decimalFormat.format(priceDouble);
        } catch (Exception ex) {

        }
        return priceStr;
    }
}
