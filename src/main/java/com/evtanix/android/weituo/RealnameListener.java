/*
 * Bridges the account manager's real-name callback to a title builder by posting a
 * RealnameRefreshTask onto the title view, so the title is rebuilt on that view's thread.
 */
package com.evtanix.android.weituo;

import android.content.Context;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;

class RealnameListener implements WeituoAccountManager.OnUserRealnameReceivedListener {
    final WeituoTitleBuilder titleBuilder;
    final Context context;

    RealnameListener(WeituoTitleBuilder titleBuilder, Context context) {
        this.titleBuilder = titleBuilder;
        this.context = context;
    }

    @Override
    public void onUserRealnameReceived() {
        // The title view exists only after build has run, so a callback that arrives earlier is
        // ignored.
        if (titleBuilder.getTitleTextView() != null) {
            // 更新title
            titleBuilder.getTitleTextView().post(new RealnameRefreshTask(this));
        }
    }
}
