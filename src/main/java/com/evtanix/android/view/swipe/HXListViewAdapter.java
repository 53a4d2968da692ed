/*
 * Adapter type that HXSlideListView reads; it adds nothing to its parent interface.
 */
package com.evtanix.android.view.swipe;

import com.evtanix.android.lgt.FenshiListBaseContent;

public interface HXListViewAdapter extends FenshiListBaseContent.Adapter2 {

}
