package com.evtanix.android.component.firstpage.feedflow;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The material {@link TabLayout} with what the app adds: separate text size and boldness for the
 * selected and the other tabs, listeners that can be put at a given place in the call order, a
 * way to stop the indicator's scroll animation, and tabs that can be selected without telling the
 * listeners ({@link Tab#select(int)}). Every tab of this layout is an {@link ExpandedTabLayout.Tab}.
 */
public class ExpandedTabLayout extends TabLayout {

    /** Mode of {@link Tab#select(int)}: select and tell the listeners, as {@code select()}. */
    public static final int SELECT_NOTIFY = 0;
    /** Mode of {@link Tab#select(int)}: only move the selection and the indicator. */
    public static final int SELECT_SILENT = 1;

    /** A tab of this layout. */
    public static class Tab extends TabLayout.Tab {

        /**
         * Selects this tab; with {@link #SELECT_SILENT} the tab-selected listeners of the layout
         * are not called (used when the selection follows a scroll the page made itself).
         */
        public void select(int mode) {
            if (mode == SELECT_SILENT && parent instanceof ExpandedTabLayout) {
                ExpandedTabLayout layout = (ExpandedTabLayout) parent;
                layout.silent = true;
                try {
                    select();
                } finally {
                    layout.silent = false;
                }
            } else {
                select();
            }
        }
    }

    /** A listener that gets this layout's own {@link Tab}s. */
    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    private boolean silent;

    private int normalTextSize = -1;
    private int selectedTextSize = -1;
    private boolean normalBold;
    private boolean selectedBold;
    private boolean textStyleSet;

    /**
     * All listeners added after construction, in call order; TabLayout itself only knows
     * {@link #orderedDispatcher}, which calls them unless a silent selection runs.
     */
    private final List<BaseOnTabSelectedListener> orderedListeners = new ArrayList<>();
    private BaseOnTabSelectedListener orderedDispatcher;

    private final TabLayout.OnTabSelectedListener styleUpdater = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            applyTextStyle(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            applyTextStyle(tab, false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public ExpandedTabLayout(Context context) {
        this(context, null);
    }

    public ExpandedTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public ExpandedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.addOnTabSelectedListener(styleUpdater);
        orderedDispatcher = new OrderedDispatcher();
        super.addOnTabSelectedListener(orderedDispatcher);
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        TabLayout.Tab pooled = super.createTabFromPool();
        return pooled instanceof Tab ? pooled : new Tab();
    }

    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    /** Text sizes in pixels for the tabs that are not selected and the selected one. */
    public void setTabTextSize(int normalSizePx, int selectedSizePx) {
        normalTextSize = normalSizePx;
        selectedTextSize = selectedSizePx;
        textStyleSet = true;
        applyTextStyleToAll();
    }

    public void setTabTextBold(boolean normalBold, boolean selectedBold) {
        this.normalBold = normalBold;
        this.selectedBold = selectedBold;
        textStyleSet = true;
        applyTextStyleToAll();
    }

    @Override
    public void addTab(TabLayout.Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTextStyle(tab, tab.isSelected());
    }

    /** Adds a listener at the end of the call order. */
    @Override
    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (orderedDispatcher == null) {
            // Called from TabLayout's constructor, before this layout is set up.
            super.addOnTabSelectedListener(listener);
            return;
        }
        addOnTabSelectedListener(listener, orderedListeners.size());
    }

    /** Adds a listener at {@code index} in the call order (clamped), so index 0 is told first. */
    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener, int index) {
        if (listener == null || orderedListeners.contains(listener)) {
            return;
        }
        orderedListeners.add(Math.max(0, Math.min(index, orderedListeners.size())), listener);
    }

    @Override
    public void removeOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (orderedListeners.remove(listener)) {
            return;
        }
        super.removeOnTabSelectedListener(listener);
    }

    @Override
    public void clearOnTabSelectedListeners() {
        orderedListeners.clear();
    }

    /** Stops the running indicator scroll animation, if any, where it is. */
    public void cancelAnimator() {
        try {
            Field field = TabLayout.class.getDeclaredField("scrollAnimator");
            field.setAccessible(true);
            Object animator = field.get(this);
            if (animator instanceof android.animation.ValueAnimator
                    && ((android.animation.ValueAnimator) animator).isRunning()) {
                ((android.animation.ValueAnimator) animator).cancel();
            }
        } catch (Exception e) {
            // A TabLayout without that field has nothing to cancel this way.
        }
    }

    private void applyTextStyleToAll() {
        int selected = getSelectedTabPosition();
        for (int i = 0; i < getTabCount(); i++) {
            applyTextStyle(getTabAt(i), i == selected);
        }
    }

    private void applyTextStyle(TabLayout.Tab tab, boolean selected) {
        if (!textStyleSet || tab == null) {
            return;
        }
        TextView textView = findTextView(tab.view);
        if (textView == null) {
            return;
        }
        int size = selected ? selectedTextSize : normalTextSize;
        if (size > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL),
                (selected ? selectedBold : normalBold) ? Typeface.BOLD : Typeface.NORMAL);
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final class OrderedDispatcher implements TabLayout.OnTabSelectedListener {
        @Override
        @SuppressWarnings("unchecked")
        public void onTabSelected(TabLayout.Tab tab) {
            if (silent) {
                return;
            }
            for (BaseOnTabSelectedListener l : new ArrayList<>(orderedListeners)) {
                l.onTabSelected(tab);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onTabUnselected(TabLayout.Tab tab) {
            if (silent) {
                return;
            }
            for (BaseOnTabSelectedListener l : new ArrayList<>(orderedListeners)) {
                l.onTabUnselected(tab);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onTabReselected(TabLayout.Tab tab) {
            if (silent) {
                return;
            }
            for (BaseOnTabSelectedListener l : new ArrayList<>(orderedListeners)) {
                l.onTabReselected(tab);
            }
        }
    }
}
