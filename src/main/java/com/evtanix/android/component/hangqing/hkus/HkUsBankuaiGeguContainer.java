/*
 * Lists the stocks of one US or Hong Kong sector, using the header, refresh view and list view
 * found in onFinishInflate. On foreground it creates the TableModel2 if none exists, stores a
 * default sort under control id 5000, and binds the header to the model and the refresh view.
 * Tapping a row saves the list on the model and opens frame 2360 for that stock. The container
 * registers as a user-info listener at inflate time and unregisters on removal. A user change
 * rebuilds the model, and a sid change recomputes permission 22.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.ComponentLifecycle2;
import unnamed.SortStateData;
import unnamed.TableModel2;
import unnamed.TitleStruct;
import unnamed.UserInfoListener;

/**
 * @see #mRefreshView
 * @see #mListView
 * 美股、港股板块个股
 */
public class HkUsBankuaiGeguContainer extends LinearLayout
        implements ComponentContainer, AdapterView.OnItemClickListener, UserInfoListener, ComponentLifecycle2 {
    public static int SORTID_DESC;
    public static final String TAG = "HkUsBankuaiGeguContainer";
    public DragableListViewItemExt mHeader;
    public ColumnDragableListView mListView;
    public HkUsBankuaiGeguRefreshView mRefreshView;

    public TableModel2 mModel;

    public HkUsBankuaiGeguContainer(Context context) {
        super(context);
    }

    public HkUsBankuaiGeguContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call makes a new model for control id 5000 from the refresh view's ids and heads and
     * hands it to the refresh view, replacing the old one there.
     */
    private void initModel() {
        mModel = new TableModel2(5000, HkUsBankuaiGeguRefreshView.IDS, HkUsBankuaiGeguRefreshView.TABLE_HEADS);
        mRefreshView.setModel(mModel);
    }

    private void initSortData() {
        SortStateData data = ColumnDragableTable.getSortStateData(5000);
        if (data == null) {
            // The default uses the refresh view's current sort order, column 34818, and the
            // request message formatted with that order.
            data = new SortStateData(mRefreshView.getSortOrder(), 34818, null, String.format(HkUsBankuaiGeguRefreshView.DEFAULT_REQUEST_MESSAGE, mRefreshView.getSortOrder()));
            ColumnDragableTable.addFrameSortData(5000, data);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public String getUserLicense() {
        return TAG;
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Hong Kong mode adds a refresh image whose tap re-requests through the refresh view; US
        // mode gets a search view only.
        View view = mRefreshView.isHk()
                ? TitleBarViewBuilder.buildRightImageWithSearch(
                getContext(), R.drawable.hk_refresh_img, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mRefreshView.request();
                CbasTracker.logEventWithToggle("refresh", true);
            }
        })
                : TitleBarViewBuilder.buildSearchView(getContext());
        titleStruct.setRightView(view);
        return titleStruct;
    }


    @Override
    public void onComponentContainerForeground() {
        // The model is created only once, so later foreground calls reuse it and the rows it
        // holds.
        if (mModel == null) {
            initModel();
        }
        initSortData();
        if (mHeader != null) {
            mHeader.initTheme();
            mHeader.setFontType(1);
            // Header clicks go to the refresh view, which receives the sort interaction.
            mHeader.setmDragableHeaderViewOnClickLister(mRefreshView);
            mHeader.setModel(mModel);
            mHeader.setValues(mModel.tableHeads, mModel.getFilterIndex());
            mHeader.reSetSelectView();
        }
        if (mListView != null) {
            mListView.setListHeader(mHeader);
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
        // mHeader is cleared inside this block, so a second removal skips all of it, including
        // listener removal. Dropping the stored sort for 5000 makes the next foreground store the
        // default again.
        if (mHeader != null) {
            mHeader.clearmDragableHeaderViewOnClickListener();
            mHeader = null;
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                userInfo.removeListener(this);
            }
            ColumnDragableTable.ctrlIdSortItemData.remove(Integer.valueOf(5000));
        }
    }


    @Override
    public String onComponentCreateCbasId(String oid) {
        // Gives, for example, "list_ganggubankuai_more" in Hong Kong mode.
        return "list_" + (mRefreshView.isHk() ? "ganggubankuai_more" : "meigubankuai_more");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mHeader = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        mRefreshView = (HkUsBankuaiGeguRefreshView) findViewById(R.id.hkus_bankuai_refresh_container);
        // mListView is set only when the refreshable view is a ColumnDragableListView.
        ListView listView = mRefreshView.mRefreshableView;
        if (listView instanceof ColumnDragableListView) {
            mListView = (ColumnDragableListView) listView;
        }
        mListView.setOnItemClickListener(this);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.addListener(this);
        }

        // Permission 22 is read once here and updated later only through onSidChanged.
        mRefreshView.setIsHkLevel2(HexinUtils.hasPermission(22));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        EQBasicStockInfo info = null;
        if (view instanceof DragableListViewItem) {
            DragableListViewItem item = (DragableListViewItem) view;
            info = item.getStockInfo();
        }
        if (info != null) {
            if (mRefreshView.getModel() != null) {
                // The flag is true for US mode or for Hong Kong with level-2 permission; Hong Kong
                // without it passes false.
                mRefreshView.getModel().saveTitleStock(position, !mRefreshView.isHk() || mRefreshView.isHkLevel2());
            }
            // The tracking position is one-based, so the first row logs "1".
            CbasTracker.logStockPageModel((position + 1) + "", 2360, null, true, info.mStockCode);
            EQAction action = new EQGotoUnknownFrameAction(1, 2360, (byte) 1, null);
            EQGotoParam param = new EQGotoParam(1, info);
            param.setUsedForAll();
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void onNameChanged(String oldName, String newName) {
        // Posted so the rebuild runs on the view's thread after the callback returns; the new
        // model replaces the old one and the list jumps back to the top.
        post(new Runnable() {
            @Override
            public void run() {
                initModel();
                // 如果发生了用户切换，重置股票list选中item
                mRefreshView.mRefreshableView.setSelection(0);
            }
        });
    }

    @Override
    public void onSidChanged(String previousSid, String currentSid) {
        // 如果发生了用户切换，重新设置港股相关的权限
        mRefreshView.setIsHkLevel2(
                HexinUtils.isUserHasPermission(currentSid, 22));
    }
}
