/*
 * Announcement node whose tid depends on a QsInfoManager flag, while both cases use the same
 * layout.
 */
package com.evtanix.android.component.firstpage.qs.node;

import com.evtanix.plat.android.R;

import unnamed.QsInfoManager;

/**
 * 公告
 */

public class AnnouncementNode extends BaseNode  {

    @Override
    public int getTid() {

        // KEY_ANNOUNCEMENT (144) when the flag is set, otherwise KEY_ANNOUNCEMENT_ZY (35).
        return QsInfoManager.getInstance().isNormalAnnouncement?KEY_ANNOUNCEMENT:KEY_ANNOUNCEMENT_ZY ;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstpage_node_announcement_zy;
    }
}
