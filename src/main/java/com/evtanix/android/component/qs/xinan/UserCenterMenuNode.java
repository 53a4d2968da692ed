/*
 * Supplies BaseNode with the user-center list layout to inflate and the fixed type id 5 for this
 * node.
 */
package com.evtanix.android.component.qs.xinan;

import com.evtanix.android.component.firstpage.qs.node.BaseNode;
import com.evtanix.plat.android.R;

public class UserCenterMenuNode extends BaseNode {

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_user_center_list;
    }

    @Override
    public int getTid() {
        return 5;
    }
}
