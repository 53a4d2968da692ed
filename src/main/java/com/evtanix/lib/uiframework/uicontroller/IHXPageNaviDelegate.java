/*
 * Delegate contract for receiving one sub view to display and the attached HXPageNavi.
 */
package com.evtanix.lib.uiframework.uicontroller;

import android.view.View;

import unnamed.HxDelegate;

public interface IHXPageNaviDelegate extends HxDelegate {

    void displaySubView(View view);

    void onAttach(HXPageNavi pageNavi);

}
