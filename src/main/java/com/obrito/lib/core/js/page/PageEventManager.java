/*
 * Shared registry that forwards each page-finish event to every registered listener in
 * registration order.
 */
package com.obrito.lib.core.js.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 开户页面关闭事件的分发
 */
public class PageEventManager {
    private static final PageEventManager INSTANCE = new PageEventManager();

    private final List<OnPageFinishListener> listeners = new ArrayList<>();

    public interface OnPageFinishListener {
        void onPageFinish(PageFinishInfo info);
    }

    public static PageEventManager getInstance() {
        return INSTANCE;
    }

    public void addOnPageFinishListener(OnPageFinishListener listener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(listener);
    }

    public void onPageFinish(PageFinishInfo info) {
        // Iterating over a copy lets a listener register others during dispatch without a
        // ConcurrentModificationException; listeners added that way only receive later events.
        for (OnPageFinishListener listener : new ArrayList<>(listeners)) {
            listener.onPageFinish(info);
        }
    }
}
