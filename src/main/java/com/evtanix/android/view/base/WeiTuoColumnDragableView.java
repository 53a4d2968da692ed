/*
 * Shows trading table data in a column-draggable list with a fixed header, and swaps the list for
 * a no-data tip when asked. Inflation triggers init, which registers the view in InstanceRegistry
 * to get an id, builds the layout and wires the list and header. Requests go to MiddlewareProxy
 * tagged with that id. Replies arrive through receive, which wraps each table, control or text
 * struct in a Message so NetWorkClinetHandler handles it on the thread that created the handler.
 * onRemove undoes the registration and drops queued messages.
 */
package com.evtanix.android.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.ViewEventListener;
import unnamed.UserItemClickListener;
import unnamed.DataReceiver;
import unnamed.HoldingsRequestPresenter;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

public class WeiTuoColumnDragableView extends ColumnDragableTableWeiTuo implements Component,
        DataReceiver,
        ViewEventListener,
        HoldingsRequestPresenter
{
    
    /**
     * Message codes that receive sets as Message.what and that NetWorkClinetHandler switches on,
     * one per reply struct type.
     */
    public static final int HANDLE_TABLE_DATA = 1;
    public static final int HANDLE_CTRL_DATA = 2;
    public static final int HANDLE_TEXT_DATA = 3;
    
    
    /**
     * Column ids read from the table model in onItemClick to fill the stock code and name passed
     * to the click listener.
     */
    public static final int STOCK_CODE = 2102;
    public static final int STOCK_NAME = 2103;

    /**
     * Id from InstanceRegistry.register in init, sent with every request0 call; it stays -1 if
     * registration throws QueueFullException.
     */
    public int instanceId = -1;
    /**
     * Frame and page sent by request0; request() sends nothing while either is -1, and PAGE_ID
     * starts at -1, so it must be set before request() does anything.
     */
    public int FRAME_ID = 3640;
    public int PAGE_ID = -1;
    // 当前页面的请求参数
    public String Default_Request = "";

    // 暂无内容数据View
    public TextView mNoDataTipsView;
    public LinearLayout mLlNoData;

    public WeiTuoColumnDragableView(Context context)
    {
        super(context);
    }

    public WeiTuoColumnDragableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Model passed to handleTableDataReply for each table reply.
     */
    public TableModel model = new TableModel();
    /**
     * Created in init; receive and onRemove use it, so both expect the view to have been inflated
     * first.
     */
    public NetWorkClinetHandler mNetWorkClinetHandler;

    /**
     * Runs reply handling on the looper of the thread that created it in init, so struct handling
     * happens there and not on the thread that called receive.
     */
    public class NetWorkClinetHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Each instanceof check drops a message whose obj does not match its code rather than
            // failing on the cast.
            case HANDLE_TABLE_DATA:
                if (msg.obj instanceof StuffTableStruct)
                {
                    handleTableDataReply(
                            (StuffTableStruct) msg.obj,
                            model
                    );
                }
                break;
            case HANDLE_CTRL_DATA:
                if (msg.obj instanceof StuffCtrlStruct)
                {
                    handleCtrlDataReply((StuffCtrlStruct) msg.obj);
                }
                break;
            case HANDLE_TEXT_DATA:
                if (msg.obj instanceof StuffTextStruct)
                {
                    StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
                    handleTextDataReply(stuffTextStruct);
                }
                break;
            }
        }
    }

    /**
     * Runs once from onFinishInflate and inflates the header-plus-list layout into this view
     * before any findViewById lookup.
     */
    private void init()
    {
        mNetWorkClinetHandler = new NetWorkClinetHandler();
        try
        {
            // On QueueFullException the error is only printed and instanceId keeps -1, which is
            // then sent with requests.
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        setOrientation(VERTICAL);
        //set default header and listview view
        LinearLayout.inflate(getContext(),
                R.layout.component_columndragable_listview_with_header,
                this);

        mNoDataTipsView = (TextView) findViewById(R.id.nodata_tips);//暂无内容
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);//暂无内容

        // The list reports scroll, item clicks and drag touches back to this view through the
        // listeners set here.
        simpleListAdapter = new SimpleListAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        //添加分割线
        listview.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                R.color.list_divide_color)));
        listview.setDividerHeight(1);

        // Header sorting is turned off and the header is given the inherited mHandler for its
        // messages.
        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(mHandler);
        header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    /**
     * Empties the adapter and notifies it so the list redraws with no rows.
     */
    public void clearListViewData()
    {
        simpleListAdapter.clearData();
        simpleListAdapter.notifyDataSetChanged();
    }

    public ColumnDragableListView getListView()
    {
        return listview;
    }

    /**
     * Optional receiver of row clicks; onItemClick skips the callback when it is null, and
     * onRemove clears it.
     */
    public UserItemClickListener mOnItemClickUserDefinedListener; //自定义listitem的监听

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Setup happens here and not in the constructors, so a view built without inflation never
        // registers or gets its handler.
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);

        SimpleListAdapter adapter = (SimpleListAdapter) parent.getAdapter();
        TableModel items = adapter.getItems();
        if (items == null)
        {
            return;
        }
        // Clicks outside the rows the model holds are ignored: with scrollPos 20 and rows 10,
        // positions 20 to 29 pass and 30 returns.
        int scroll = items.scrollPos;
        if (position < scroll || position >= scroll + items.rows)
        {
            return;
        }

        // Converts the list position to a row index in the model: position 25 with scroll position
        // 20 gives row 5; with scroll position 0 the position is used as is.
        int realPos = position;
        int scrollPos = items.getScrollPos();
        if (scrollPos > 0)
        {
            realPos = position - scrollPos;
        }
        // Only code and name are filled from the row, and the listener gets the converted row
        // index, not the raw list position.
        EQBasicStockInfo info = new EQBasicStockInfo();
        info.mStockCode = items.getValueById(realPos, STOCK_CODE);
        info.mStockName = items.getValueById(realPos, STOCK_NAME);

        if (mOnItemClickUserDefinedListener != null)
        {
            mOnItemClickUserDefinedListener.performOnItemClickUserDefined(parent,
                    view,
                    realPos,
                    id,
                    info);
        }
    }

    @Override
    public void onRemove()
    {
        // Unregistering and clearing both handlers' queues keeps replies that were already posted
        // from being handled after removal.
        InstanceRegistry.unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        mNetWorkClinetHandler.removeCallbacksAndMessages(null);
        removeOnItemClickUserDefinedListener();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data)
    {
        ;
    }

    @Override
    public int OnNotifyProcess(String data)
    {
        return 0;
    }

    /**
     * Called with reply structs; each supported type is posted to NetWorkClinetHandler, and any
     * other type is dropped.
     */
    @Override
    public void receive(StuffBaseStruct obj)
    {
        if (obj instanceof StuffTableStruct)
        {
            StuffTableStruct tableData = (StuffTableStruct) obj;
            Message msg = Message.obtain();
            msg.what = HANDLE_TABLE_DATA;
            msg.obj = tableData;
            mNetWorkClinetHandler.sendMessage(msg);
        }
        else if (obj instanceof StuffCtrlStruct)
        {
            Message msg = Message.obtain();
            msg.what = HANDLE_CTRL_DATA;
            msg.obj = obj;
            mNetWorkClinetHandler.sendMessage(msg);
        }
        else if (obj instanceof StuffTextStruct)
        {
            Message msg = Message.obtain();
            msg.what = HANDLE_TEXT_DATA;
            msg.obj = obj;
            mNetWorkClinetHandler.sendMessage(msg);
        }
    }

    /**
     * 
     * removeOnItemClickUserDefinedListener(移除listitem的点击事件监听器){在onRemove()调用}
     */
    public void removeOnItemClickUserDefinedListener()
    {
        mOnItemClickUserDefinedListener = null;
    }

    /**
     * 
     * setOnItemClickUserDefinedListener(添加listitem的点击事件监听器){这里添加监听器，我们可以在具体的业务中添加想要的逻辑代码}
     * 
     * @param onItemClickUserDefinedListener
     *            监听器
     */
    public void setOnItemClickUserDefinedListener(@NonNull UserItemClickListener
                                                          onItemClickUserDefinedListener)
    {
        mOnItemClickUserDefinedListener = onItemClickUserDefinedListener;
    }

    @Override
    public void onForeground()
    {
        ;
    }

    @Override
    public void onBackground()
    {
        ;
    }

    @Override
    public void onActivity()
    {
        ;
    }

    @Override
    public void lock()
    {
        ;
    }

    @Override
    public void unlock()
    {
        ;
    }

    /**
     * Sends Default_Request to FRAME_ID and PAGE_ID only once both are set, unlike the request0
     * overloads, which send without checking.
     */
    @Override
    public void request()
    {
        if ((FRAME_ID != -1) && (PAGE_ID != -1))
        {
            request0(Default_Request);
        }
    }

    @Override
    public void request0()
    {
        request0(Default_Request);
    }

    /**
     * Every overload ends in MiddlewareProxy.request with instanceId; those taking fewer arguments
     * fill in FRAME_ID, PAGE_ID or Default_Request.
     */
    @Override
    public void request0(String params)
    {
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, params);
    }

    @Override
    public void request0(int pageID, String params)
    {
        MiddlewareProxy.request(FRAME_ID, pageID, instanceId, params);
    }

    @Override
    public void request0(int frameID, int pageId, String params)
    {
        MiddlewareProxy.request(frameID, pageId, instanceId, params);
    }

    /**
     * Turns params into its string form, or uses Default_Request when params is null, and passes
     * it to request0(String), which sends to FRAME_ID and PAGE_ID.
     */
    @Override
    public void request0(int frameID, int pageId, RequestParams params)
    {
        String params0 = Default_Request;
        if (params != null)
        {
            params0 = params.parseString();
        }
        request0(params0);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController)
    {
    }

    /**
     * Control replies reach this empty method; a subclass overrides it to act on them.
     */
    public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct)
    {

    }

    @Override
    public void setContentViewVisible(boolean isVisible, String text)
    {
        // When visible, shows the tip with the given text and its container and hides the list,
        // changing nothing if the tip view is null; when hidden, does the reverse, checking each
        // view for null.
        if (isVisible)
        {
            if (null != mNoDataTipsView)
            {
                mNoDataTipsView.setText(text);

                mNoDataTipsView.setVisibility(View.VISIBLE);
                if (null != mLlNoData)
                {
                    mLlNoData.setVisibility(View.VISIBLE);
                }
                if (null != getListView())
                {
                    getListView().setVisibility(View.GONE);
                }
            }
        }
        else
        {
            if (null != mNoDataTipsView)
            {
                mNoDataTipsView.setVisibility(View.GONE);
            }
            if (null != getListView())
            {
                getListView().setVisibility(View.VISIBLE);
            }
            if (null != mLlNoData)
            {
                mLlNoData.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOpenSupportLoadMore(boolean isOpen)
    {
    }
}
