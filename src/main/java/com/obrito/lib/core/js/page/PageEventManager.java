package com.obrito.lib.core.js.page;

public class PageEventManager {
    public static PageEventManager sInstance;
    public static synchronized PageEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new PageEventManager();
        }
        return sInstance;
    }
    public void onPageFinish(com.obrito.lib.core.js.page.PageFinishInfo p0) {
    }
}
