package com.evtanix.android.weituo.xtlc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;

/**
 * A query list that extends WeiTuoQueryComponentBase. When the page is inflated, init() points the
 * base at frame 3045 and page 20344, and registers this view as the listener for row clicks.
 * parseRuntimeParam keeps a type-12 parameter whose value is a target frame id. A row click builds
 * stock info from the row's values for ids 2102 and 2631 and opens that frame. onRemove releases
 * this view's registry entry.
 */
public class XtlcKrg extends WeiTuoQueryComponentBase implements WeiTuoQueryComponentBase.OnComponentListItemClickListener {

    public static final int FRAME_ID = 3045;
    public static final int PAGE_ID = 20344;
    public static final int PAGE_ID_OPEN_OR_CANCEL = 20725;

    /**
     * Kept only when its type is 12. Its value is read as an Integer frame id on row clicks.
     */
    public RuntimeParam param;

    public XtlcKrg(Context context) {
        this(context, null);
    }

    public XtlcKrg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        // The base class uses these fields to build its query request.
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
        setOnComponentListItemClickListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 != null && arg0.getValueType() == 12) {
            param = arg0;
        }
    }

    @Override
    public void onRemove() {
        InstanceRegistry.release(this);
    }

    @Override
    public void onItemClick(TableModel2 tableModel, int index) {
        String code = tableModel.getValueById(index, 2102);
        String marker = tableModel.getValueById(index, 2631);
        // Both values are needed to build the stock info. If either is empty, the click is
        // ignored.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(marker)) {
            // Without a stored type-12 parameter a click does nothing.
            if (param != null && param.getValueType() == 12) {
                EQAction action =
                        new EQGotoFrameAction(1, ((Integer) param.getValue()).intValue());
                EQBasicStockInfo info = new EQBasicStockInfo("", code, marker);
                action.setParam(new RuntimeParam(1, info));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        super.receive(arg0);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        super.onPageFinishInflate(arg0);
        init();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

}
