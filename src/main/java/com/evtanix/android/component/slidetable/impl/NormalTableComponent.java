/*
 * A slide table view that reads its column setup from XML attributes, sends requests through the
 * middleware under its registry id, and renders the table data it receives. receive may run on any
 * thread and posts table structs to a main-looper handler. handleTableData then rebuilds the
 * columns from the local config and the server headers, builds a table model, notifies the
 * delegate listener, measures widths and refreshes the adapter. An optional int-array resource
 * lists header ids that are never auto-added as columns. Most Component callbacks do nothing, and
 * onRemove unregisters the view from the instance registry.
 */
package com.evtanix.android.component.slidetable.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.IntStream;
import com.evtanix.android.component.slidetable.widget.SlideTableView;
import com.evtanix.android.component.slidetable.widget.adapter.SlideTableAdapter;
import com.evtanix.android.component.slidetable.widget.adapter.SlideTableSimpleAdapter;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.ColumnInfo;
import unnamed.DataReceiver;
import unnamed.HoldingsRequestPresenter;
import unnamed.RuntimeParam;
import com.evtanix.android.component.listview.OnItemClickListener;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.NormalTableDataDelegatListener;
import unnamed.RequestParams;

/**
 * <p>
 * 内置接口实现
 * 所有的请求参数统一放到parseString函数中
 * </p>
 */
@SuppressLint("ResourceType")
@SuppressWarnings("unused")
public class NormalTableComponent extends SlideTableView implements Component, HoldingsRequestPresenter, DataReceiver {

    public static final int HANDLE_TABLE_DATA = 1;

    /**
     * Columns currently shown. This starts as the local list and is replaced on every table
     * update.
     */
    public List<ColumnInfo> mColumnList;

    public List<ColumnInfo> mLocalColumnList;

    /**
     * Header ids that are excluded from auto-added columns. Null when the attribute is absent or
     * the array is empty.
     */
    public List<Integer> mIdsFilterList;

    public SlideTableAdapter mSlideTableAdapter;

    public NormalTableDataDelegatListener mNormalTableDataDelegatListener;

    /**
     * Bound to the main looper, so handleTableData and the adapter refresh run on the UI thread
     * whichever thread called receive.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_TABLE_DATA) {
                Object obj = msg.obj;
                // Messages with this code whose object is not a table struct are ignored.
                if (obj instanceof StuffTableStruct) {
                    StuffTableStruct table = (StuffTableStruct) obj;
                    handleTableData(table);
                }
            }
        }
    };

    public NormalTableComponent(Context context) {
        this(context, null);
    }

    public NormalTableComponent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTableComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        initViews();
    }

    private void handleTableData(StuffTableStruct table) {
        // mShowAllDataByAdjustLocal comes from the parent view. When it is false and local columns
        // exist, only a copy of the local list is used.
        mColumnList = NormalTableParser.buildColumnList(table, mLocalColumnList,
                mShowAllDataByAdjustLocal, mIdsFilterList);
        NormalTableModel tableModel = NormalTableParser.createTableModel(table);
        // The listener gets the model before column widths are measured.
        if (mNormalTableDataDelegatListener != null) {
            mNormalTableDataDelegatListener.onTableModelUpdate(tableModel);
        }
        // Measuring must follow buildColumnList, because only columns with a nonzero data id are
        // widened and buildColumnList is what sets that id.
        NormalTableParser.measureColumnWidths(table, mColumnList);
        // Columns are set before the adapter gets the new model and is notified.
        setColumnInfoList(mColumnList);
        mSlideTableAdapter.setTableModel(tableModel);
        mSlideTableAdapter.notifyDataSetChanged();
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NormalTableComponent,
                defStyleAttr, 0);
        // Styleable index 1 holds the column config strings and index 0 holds the filter array
        // resource.
        CharSequence[] idTitlesStringArray = typedArray.getTextArray(1);
        // -1 marks the filter attribute as absent.
        int idsFilterId = typedArray.getResourceId(0, -1);
        if (idsFilterId != -1) {
            int[] idsArray = context.getResources().getIntArray(idsFilterId);
            if (idsArray.length > 0) {
                mIdsFilterList = IntStream.of(idsArray).boxed().collect(Collectors.toList());
            }
        }
        typedArray.recycle();
        // A null text array gives an empty list, so getLocalColumnNum falls back to the parent's
        // count.
        mLocalColumnList = NormalTableParser.parseColumnInfoList(idTitlesStringArray);
        // Both fields refer to the same list object until the first table arrives.
        mColumnList = mLocalColumnList;
    }

    private void initViews() {
        // Every instance of this component shares one layout manager.
        setLayoutManager(NormalLayoutManager.getInstance());
        mSlideTableAdapter = new SlideTableSimpleAdapter();
        setAdapter(mSlideTableAdapter);
        setColumnInfoList(mLocalColumnList);
    }

    /**
     * Replaces the adapter. An item click listener set earlier stays on the old adapter, so call
     * setOnItemClickListener after this.
     */
    public void setNormalTableAdapter(SlideTableAdapter slideTableAdapter) {
        mSlideTableAdapter = slideTableAdapter;
        setAdapter(mSlideTableAdapter);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mSlideTableAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public int getLocalColumnNum() {
        if (mLocalColumnList != null && mLocalColumnList.size() > 0) {
            return mLocalColumnList.size();
        } else {
            return super.getLocalColumnNum();
        }
    }

    /**
     * Shows the new local columns at once. mColumnList keeps its old value until the next table
     * update.
     */
    public void setLocalColumnList(CharSequence[] titleStringArray) {
        mLocalColumnList = NormalTableParser.parseColumnInfoList(titleStringArray);
        setColumnInfoList(mLocalColumnList);
    }

    /////////// Component

    @Override
    public void request() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    /**
     * Always returns 0.
     */
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void setOpenSupportLoadMore(boolean openSupportLoadMore) {

    }

    /////////// DataReceiver

    @Override
    public void receive(StuffBaseStruct param) {
        // Only table structs are posted to the UI thread. Every struct of any type is also handed
        // straight to the listener on the calling thread.
        if (param instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) param;
            // obtain reuses a pooled Message instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = table;
            mHandler.sendMessage(msg);
        }
        if (mNormalTableDataDelegatListener != null) {
            mNormalTableDataDelegatListener.onDataReceived(param);
        }
    }

    public void setNormalTableDataDelegatListener(NormalTableDataDelegatListener validTableDataDelegatListener) {
        mNormalTableDataDelegatListener = validTableDataDelegatListener;
    }

    /**
     * 可以不设置或者设置为null即移除
     */
    public void removeNormalTableDataDelegatListener() {
        mNormalTableDataDelegatListener = null;
    }

    ///////// HoldingsRequestPresenter

    public void request(int functionId, int resourceId, String parseString) {
        // Forwards the request to the middleware together with this view's instance-registry id.
        MiddlewareProxy.request(functionId, resourceId, InstanceRegistry.getInstanceIdQuietly(this), parseString);
    }

    @Override
    public void request0(int functionId, int resourceId, RequestParams requestParams) {
        // Null params send an empty parse string.
        request(functionId, resourceId, requestParams == null ? "" : requestParams.parseString());
    }
}
