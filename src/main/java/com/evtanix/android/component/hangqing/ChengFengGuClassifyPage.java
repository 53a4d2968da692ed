/*
 * A deprecated column-draggable table page whose container hooks are all empty. It provides no
 * footer, title, bottom bar, data collector or extra request string, and its lifecycle callbacks
 * do nothing. All table behaviour comes from ColumnDragableTable.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.ui.ComponentContainer;

import unnamed.TitleStruct;

@Deprecated
public class ChengFengGuClassifyPage extends ColumnDragableTable implements ComponentContainer {


    public ChengFengGuClassifyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChengFengGuClassifyPage(Context context) {
        super(context);
    }


    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {

        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {

        return null;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        return false;
    }


    @Override
    public BaseDataCollect getBaseDataCollect() {

        // Returns no data collector, so this class adds none to the table.
        return null;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public String getExtrRequestStr(boolean flag) {

        // The flag is ignored and no extra request string is supplied.
        return null;
    }
}
