/*
 * Runs on the title view's thread to recompute and redisplay a builder's title after real-name
 * data arrives.
 */
package com.evtanix.android.weituo;

class RealnameRefreshTask implements Runnable {
    final RealnameListener realnameListener;

    RealnameRefreshTask(RealnameListener listener) {
        this.realnameListener = listener;
    }

    @Override
    public void run() {
        // Clearing the title first lets loadAccountInfo recompute it, because loadAccountInfo only
        // fills a null title.
        realnameListener.titleBuilder.setTitleText(null);
        realnameListener.titleBuilder.loadAccountInfo(realnameListener.context);
        realnameListener.titleBuilder.getTitleTextView().setText(realnameListener.titleBuilder.getTitleText());
    }
}
