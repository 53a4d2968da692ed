/*
 * Sends three kinds of middleware requests for a one-key inquiry or application trading page
 * (stock list, submit, confirm) and returns each reply as an Observable that emits one value and
 * then completes. init(pageType) has to run first, because it sets the frame id, stock-list page
 * id, request type and prebuilt list request text that the other methods read. Each request method
 * creates an anonymous DataReceiver that sends its request with its own InstanceRegistry id, then
 * unregisters itself on receive, emits the reply and completes. Subscription runs on
 * ComputationScheduler.computation() and results are observed on Schedulers2.mainThread().
 */
package com.evtanix.android.weituo.zxqygz.model;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InquiryPriceContract;
import unnamed.InstanceRegistry;
import unnamed.ComputationScheduler;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.Schedulers2;
import unnamed.StuffBaseStruct;

public class ZxqygzOneKeyInquiryPriceModel implements InquiryPriceContract.Model {
    /**
     * Request-type values sent under parameter 2219; init chooses which one is used.
     */
    public static final String REQUEST_TYPE_XJ = "gkfx_xj";
    public static final String REQUEST_TYPE_SG = "gkfx_sg";

    public int frameId;
    public int pageIdGetStockList;
    /**
     * The submit and confirm page ids are fixed and init does not change them, so both page types
     * share them.
     */
    public int pageIdBuy = 21770;
    public int pageIdConfirmBuy = 21771;
    public int pageType;
    public String stockListRequestText;

    /**
     * Set by init and sent as parameter 2219 by requestSubmit and requestConfirm.
     */
    public String request_type;

    @Override
    public Observable<StuffBaseStruct> getStockList() {
        // Nothing is sent until something subscribes, and each subscription sends a fresh request.
        return Observable.create(new ObservableOnSubscribe<StuffBaseStruct>() {
            @Override
            public void subscribe(final ObservableEmitter<StuffBaseStruct> emitter) throws Exception {
                new DataReceiver() {
                    @Override
                    public void receive(StuffBaseStruct stuffBaseStruct) {
                        // Unregistering before emitting drops the registry's hold on this receiver
                        // once it has its reply, and onComplete ends the stream after one value.
                        InstanceRegistry.unregister(this);
                        emitter.onNext(stuffBaseStruct);
                        emitter.onComplete();
                    }

                    @Override
                    public void request() {
                        // The id comes from the same InstanceRegistry this receiver unregisters
                        // from in receive.
                        MiddlewareProxy.request(frameId
                                , pageIdGetStockList
                                , InstanceRegistry.getInstanceIdQuietly(this)
                                , stockListRequestText);
                    }
                }.request();
            }
        }).subscribeOn(ComputationScheduler.computation()).observeOn(Schedulers2.mainThread());
    }

    @Override
    public void init(int pageType) {
        this.pageType = pageType;
        // Only 3362 selects the application setup (frame 3362, list page 21711, "gkfx_sg"); 3361
        // or any other value gives frame 3361, list page 21710, "gkfx_xj". Both branches build the
        // same list request with 2020 set to 1.
        if (pageType == 3362) {
            frameId = 3362;
            pageIdGetStockList = 21711;
            request_type = REQUEST_TYPE_SG;
            RequestParams requestParams = RequestParamFactory.create(ParamEnum.NULL, null);
            requestParams.put(2020, 1);
            stockListRequestText = requestParams.parseString();
        } else {
            frameId = 3361;
            pageIdGetStockList = 21710;
            request_type = REQUEST_TYPE_XJ;
            RequestParams requestParams = RequestParamFactory.create(ParamEnum.NULL, null);
            requestParams.put(2020, 1);
            stockListRequestText = requestParams.parseString();
        }
    }

    @Override
    public Observable<StuffBaseStruct> requestSubmit(@NonNull final List<InquiryPriceItemBean> needRequestList) {
        return Observable.<StuffBaseStruct>create(emitter -> {
            new DataReceiver() {
                @Override
                public void receive(StuffBaseStruct stuffBaseStruct) {
                    InstanceRegistry.unregister(this);
                    emitter.onNext(stuffBaseStruct);
                    emitter.onComplete();
                }

                @Override
                public void request() {
                    // Sends code, price and amount for each item to pageIdBuy, with the JSON
                    // Base64-encoded under parameter 2091.
                    final String json = parseListToJson(needRequestList);
                    RequestParams requestParams = RequestParamFactory.create(ParamEnum.NULL, null);
                    // If encoding throws, the stack trace is printed and the request is still
                    // sent, but without parameter 2091.
                    try {
                        requestParams.put(2091, dealJsonParam(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    requestParams.put(2219, request_type);
                    MiddlewareProxy.request(frameId
                            , pageIdBuy
                            , InstanceRegistry.getInstanceIdQuietly(this)
                            , requestParams.parseString());
                }
            }.request();
        }).subscribeOn(ComputationScheduler.computation()).observeOn(Schedulers2.mainThread());
    }

    @Override
    public Observable<StuffBaseStruct> requestConfirm(@NonNull final List<InquiryPriceItemBean> needRequestList) {
        return Observable.<StuffBaseStruct>create(emitter -> {
            new DataReceiver() {
                @Override
                public void receive(StuffBaseStruct stuffBaseStruct) {
                    InstanceRegistry.unregister(this);
                    emitter.onNext(stuffBaseStruct);
                    emitter.onComplete();
                }

                @Override
                public void request() {
                    // Sends only the stock codes, to pageIdConfirmBuy. Unlike requestSubmit, this
                    // encoding step has no try/catch.
                    final String json = parseListCodesToJson(needRequestList);
                    RequestParams requestParams = RequestParamFactory.create(ParamEnum.NULL, null);
                    requestParams.put(2091, dealJsonParam(json));
                    requestParams.put(2219, request_type);
                    MiddlewareProxy.request(frameId
                            , pageIdConfirmBuy
                            , InstanceRegistry.getInstanceIdQuietly(this)
                            , requestParams.parseString());
                }
            }.request();
        }).subscribeOn(ComputationScheduler.computation()).observeOn(Schedulers2.mainThread());
    }

    // Base64-encodes the JSON text and strips the line breaks the encoder inserts.
    final String dealJsonParam(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.DEFAULT).replaceAll("\n", "");
    }

    /**
     * Maps each item to an object holding its raw stockCode, priceInputStr and numberInputStr
     * strings. For example, one item with "600000", "10.5" and "100" gives a one-element array
     * with code 600000, price 10.5 and amount 100. An item whose put throws is left out, and an
     * empty list gives "[]".
     */
    final String parseListToJson(List<InquiryPriceItemBean> list) {
        final JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            final InquiryPriceItemBean inquiryPriceItemBean = list.get(i);
            JSONObject item = new JSONObject();
            try {
                item.put("code", inquiryPriceItemBean.stockCode);
                item.put("price", inquiryPriceItemBean.priceInputStr);
                item.put("amount", inquiryPriceItemBean.numberInputStr);
                jsonArray.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Builds a flat array of codes, for example ["600000","000001"] for two items, with the same
     * order as the list.
     */
    final String parseListCodesToJson(List<InquiryPriceItemBean> list) {
        final JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            final InquiryPriceItemBean inquiryPriceItemBean = list.get(i);
            jsonArray.put(inquiryPriceItemBean.stockCode);
        }
        return jsonArray.toString();
    }
}
