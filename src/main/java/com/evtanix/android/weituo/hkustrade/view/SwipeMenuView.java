/*
 * Builds one vertical button container per SwipeMenuItem, in item order, inside a horizontal row,
 * and routes every button's click to onClick. Each container's id is its item index, so the id
 * doubles as the index passed to the OnSwipeItemClickListener. Clicks are forwarded only when the
 * owning SwipeMenuLayout, set through setLayout, is open.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The buttons of one row's swipe menu, laid out left to right from the {@link SwipeMenu}'s items
 * (width, background, icon, title). A tap on a button is reported with the button's index.
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private SwipeMenuLayout layout;
    private OnSwipeItemClickListener onItemClickListener;
    /**
     * Adapter position of the row this menu belongs to. It is set through
     * SwipeMenuLayout.setPosition and passed on in click callbacks.
     */
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView, View contentView) {
        super(menu.getContext());
        this.listView = listView;
        this.menu = menu;
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        int id = 0;
        for (SwipeMenuItem item : items) {
            addItem(item, id++);
        }
    }

    private void addItem(SwipeMenuItem item, int id) {
        // A height of zero or less makes the button fill the row's height. The width is used as
        // given.
        int height = item.getHeight() > 0 ? item.getHeight() : LayoutParams.MATCH_PARENT;
        LayoutParams params = new LayoutParams(item.getWidth(), height);
        LinearLayout parent = new LinearLayout(getContext());
        // The id is the item's index, so the third item gets 2, which onClick reports as the
        // index.
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(VERTICAL);
        parent.setLayoutParams(params);
        if (item.getBackground() != null) {
            parent.setBackground(item.getBackground());
        }
        parent.setOnClickListener(this);
        addView(parent);
        // The icon sits above the title because the container is vertical, and either one is
        // skipped when absent.
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            parent.addView(icon);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(16);
            title.setTextColor(item.getTitleColor());
            parent.addView(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless the row is open, so a partly shown menu doesn't react.
        if (onItemClickListener != null && layout != null && layout.isOpen()) {
            onItemClickListener.onItemClick(this, menu, v.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLayout(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    public SwipeMenuListView getListView() {
        return listView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
