/*
 * Shows a table of entries loaded from frameid and pageid and lets the user act on a row through a
 * two-step exchange with the server. Tapping a row sends REQ_CHEDAN_STR with the row position, and
 * the server answers with a text struct. receive() turns that struct into a dialog instead of
 * passing it to the table. Id 0xbd0 gives a confirm dialog whose OK sends an empty request to
 * pageid_confirm, and id 0xbc0 gives a prompt whose OK reloads the list. One dialog is held in
 * mHXDialog and is closed when the container goes to the background or the view is removed.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.TitleStruct;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

public class RzrqDBPChedan extends WeiTuoColumnDragableTableXY implements ComponentContainer {

    public int frameid = 2857;
    public int pageid = 1963;

    public int pageid_confirm = 1965;

    /**
     * Format string filled with the tapped row's position; for example, position 3 yields the
     * lines reqtype=196608, keydown=ok and index=3.
     */
    public static final String REQ_CHEDAN_STR = "reqtype=196608\n" + "keydown=ok\n" + "index=%1$s";

    public Dialog mHXDialog;

    public View mEmptyLayout;
    public ImageView mEmptyImg;

    public RzrqDBPChedan(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilterIds.clear();
    }

    public RzrqDBPChedan(Context context) {
        super(context);
        mFilterIds.clear();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        final RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setTransStock(null);
        }
        // mEmptyImg is assigned in onFinishInflate, so this relies on inflation having finished
        // before the view comes to the foreground. The icon is resolved through ThemeManager again
        // on each foreground.
        mEmptyImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_no_data_imge));
    }

    public void request(int pageid, String reqInfo) {
        MiddlewareProxy.request(frameid, pageid, getInstanceId(), reqInfo);
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id, EQBasicStockInfo stockInfo) {

        String reqInfo = String.format(REQ_CHEDAN_STR, position);
        request(pageid, reqInfo);
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTextStruct) {
            final StuffTextStruct struct = (StuffTextStruct) stuff;
            int id = struct.getId();
            // Only these two ids are intercepted. Every other struct, including other text
            // structs, goes to the table's own handling below.
            if (id == 0xbd0 || id == 0xbc0) {
                // post() runs the dialog creation on the view's UI thread, since receive() may be
                // called from another thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        createDialog(struct);
                    }
                });
                return;
            }
        }
        super.receive(stuff);
    }

    private void createDialog(StuffTextStruct struct) {
        if (struct == null) {
            return;
        }
        final int id = struct.getId();
        String title = struct.getCaption();
        String message = struct.getContent();
        // With neither caption nor content, the reply is dropped and no dialog appears.
        if (title == null && message == null) {
            return;
        }

        // A dialog still on screen is cancelled first, so the field only ever refers to the latest
        // one.
        if (mHXDialog != null && mHXDialog.isShowing()) {
            mHXDialog.cancel();
        }

        String btnTextOK = getResources().getString(R.string.button_ok);
        String btnTextCancel = getResources().getString(R.string.button_cancel);
        // 0xbd0 gets a two-button dialog whose cancel button just closes it. The other id that
        // reaches here, 0xbc0, gets a single OK button.
        if (id == 0xbd0) {
            mHXDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) message, btnTextCancel, btnTextOK);
            final Button hxCancelBtn = (Button) mHXDialog.findViewById(R.id.cancel_btn);
            hxCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHXDialog != null) {
                        mHXDialog.dismiss();
                    }
                }
            });
        } else {
            mHXDialog = DialogFactory.createPromptDialog(getContext(), title, message, btnTextOK);
        }
        // Both dialog kinds have ok_btn. The id captured above decides whether OK confirms through
        // pageid_confirm or reloads the list through request().
        final Button hxOkBtn = (Button) mHXDialog.findViewById(R.id.ok_btn);
        hxOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == 0xbd0) {
                    CbasTracker.logStockEventDefault(1, "ok", (EQBasicStockInfo) null);
                    request(pageid_confirm, "");//请求进行下一步的事情
                } else if (id == 0xbc0) {
                    request();//重新请求
                }

                if (mHXDialog != null) {
                    mHXDialog.dismiss();
                }
            }
        });
        mHXDialog.show();
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
        if (mHXDialog != null) {
            mHXDialog.dismiss();
        }
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Header sorting is turned off each time the table asks for its data description.
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, pageid, frameid, 8, null, null, null);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void initPopViewData() {
    }

    @Override
    public void request() {
        // An empty request reloads the list; this is also what OK in the 0xbc0 prompt calls.
        MiddlewareProxy.request(frameid, pageid, getInstanceId(), "");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 初始化
        mEmptyLayout = findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.empty_icon);
    }

    @Override
    public void onBackground() {
        super.onBackground();
    }

    @Override
    public void onRemove() {
        // Closing the dialog before super.onRemove() keeps it from outliving the removed view.
        if (mHXDialog != null && mHXDialog.isShowing()) {
            mHXDialog.cancel();
        }
        super.onRemove();

    }

    @Override
    public void setContentViewVisible(boolean isVisible, String tips) {
        // The empty-state layout is shown or hidden alongside the no-data handling that super
        // applies with the same flag and tips.
        if (mEmptyImg != null) {
            if (isVisible) {
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
        super.setContentViewVisible(isVisible, tips);
    }

}
