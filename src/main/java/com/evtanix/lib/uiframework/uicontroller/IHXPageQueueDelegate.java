/*
 * Delegate contract used by HXPageQueue: child views first, then the queue itself, plus selection
 * callbacks.
 */
package com.evtanix.lib.uiframework.uicontroller;

import android.view.View;

import java.util.List;

import unnamed.HxDelegate;

public interface IHXPageQueueDelegate extends HxDelegate {

    void onSubPageSelected(int index);

    void onSubViewsAttach(List<View> views);

    void onAttach(HXPageQueue pageQueue);

}
