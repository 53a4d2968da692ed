/*
 * Shows entry items as four-column grid pages with four items per page, plus an image bound to the
 * node's icon URL. requestCache records whether that URL is valid. updateImageView then runs on
 * the UI thread: it either sizes the image, loads it and makes a tap open the node URL, or hides
 * the image and paints the title-bar color. Content updates and theme changes both end in
 * updateImageView, which also reports the measured height to a registered listener.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.GlideUtils;

import java.util.ArrayList;

import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;
import unnamed.UiThreadHelper2;
import unnamed.YunYingAdListener;

/**
 * 一级首页四入口首Item布局
 */
public class EntryListFourQs extends EntryListQs {

    /**
     * Both counts are static and not final, so a change applies to every instance.
     */
    public static int PAGE_COUNT = 4;
    public static int PAGE_COLUMN_COUNT = 4;

    public FrameLayout viewPagerLay;
    public ImageView imageView;
    /**
     * Raised to at least the computed image height by initImageViewLayout; reset to 0 by onRemove.
     */
    public int mVpHeight = 0;
    public YunYingAdListener entryListFourListener;
    public boolean isIconUrlValid;
    public FrameLayout.LayoutParams imgLayoutParam;

    public EntryListFourQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void generateGridView() {
        // The page count is the item count divided by PAGE_COUNT, rounded up: 9 items give 2 full
        // pages plus 1, so 3 grids, each with an adapter for its own page index.
        int count = mEntryItems.size() / PAGE_COUNT;
        if (mEntryItems.size() % PAGE_COUNT != 0) {
            count += 1;
        }
        for (int i = 0; i < count; i++) {
            GridView girdView = new GridView(getContext());
            girdView.setNumColumns(PAGE_COLUMN_COUNT);
            GridViewAdapter adapter = new GridViewAdapter(mEntryItems, i);
            girdView.setAdapter(adapter);
            girdView.setClipChildren(false);
            girdView.setClickable(true);
            girdView.setFocusable(true);
            girdView.setSelector(R.color.transparent);
            mViews.add(girdView);
        }
        // The pager adapter is notified only after all pages are added, and the page indicator
        // gets the same count.
        mEntryListViewPageAdapter.notifyDataSetChanged();
        mPageIndex.setCount(count);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.entrylist_image);
        viewPagerLay = (FrameLayout) findViewById(R.id.viewpager_lay);
        initImageViewLayout();
    }

    public void initImageViewLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        int width = dm.widthPixels;
        // Height scales the screen width by an integer resource over 375; with a 1080 px width and
        // a resource value of 150, the height is 1080*150/375 = 432 px. Without a window manager,
        // the metrics stay zero and the height is 0.
        int height = width * getResources().getInteger(R.integer.firstpage_entry_list_four_image_height) / 375;
        if (height > mVpHeight) {
            mVpHeight = height;
        }
        imgLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    public void updateImageView() {
        UiThreadHelper2.runOnUiThread(this, new Runnable() {

            @Override
            public void run() {
                // Load errors fall back to the icon drawable.
                if (isIconUrlValid) {
                    imageView.setLayoutParams(imgLayoutParam);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            JumpUtils.jump(MiddlewareProxy.getActivity(),
                                    firstpageNodeEnity.url, "");
                        }
                    });
                    GlideUtils.loadImage(firstpageNodeEnity.iconUrl, imageView,
                            new GlideUtils.BitmapLoadErrorListener() {

                                @Override
                                public void onBitmapLoadError(
                                        String viewTagUrl,
                                        ImageView unsetImageView, Exception e) {
                                    unsetImageView
                                            .setImageResource(R.drawable.icon);
                                }
                            }, null);
                } else {
                    setBackgroundColor(ThemeManager.getColor(getContext(),
                            R.color.titlebar_background_color));
                    imageView.setVisibility(View.GONE);
                }
                if (entryListFourListener != null) {
                    // Both measure specs end up unspecified, so the measured height is the view's
                    // full content height, which is then passed to the listener.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, FrameLayout.LayoutParams.MATCH_PARENT);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    measure(childWidthSpec, childHeightSpec);
                    entryListFourListener.notifyHeight(getMeasuredHeight());
                }
            }
        });
    }

    @Override
    public void setGridViewItemTextColor(TextView titleText) {
        titleText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.white_text));
    }

    @Override
    public void onContentUpdate(Object value) {
        if (value instanceof ArrayList<?>) {
            ArrayList<EntryItem> entryItems = (ArrayList<EntryItem>) value;
            EntryItem tEntryItem = entryItems.get(entryItems.size() - 1);
            // A trailing item whose action is modify is removed in place before the parent sees
            // the list, so the caller's list loses it too.
            if ("modify".equals(tEntryItem.action)) {
                entryItems.remove(entryItems.size() - 1);
            }
        }
        super.onContentUpdate(value);
        updateImageView();
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        updateImageView();
    }

    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity,
                             NodeDataCallback dataCallback) {
        // Recorded before delegating, so the next updateImageView uses this node's state.
        isIconUrlValid = URLUtil.isValidUrl(nodeEntity.iconUrl);
        super.requestCache(nodeEntity, dataCallback);
    }

    public void setEntryListFourListener(YunYingAdListener entryListFourListener) {
        this.entryListFourListener = entryListFourListener;
    }

    @Override
    public void onRemove() {
        // Drops the listener and the height before the parent's teardown.
        entryListFourListener = null;
        mVpHeight = 0;
        super.onRemove();
    }
}
