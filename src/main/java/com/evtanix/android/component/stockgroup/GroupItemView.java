/*
 * A horizontal, centered LinearLayout that implements Checkable with its own flag. The static
 * helper splits long group names into two lines.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 编辑所属分组对话框中的一个分组项：可勾选，显示分组名。
 */
public class GroupItemView extends LinearLayout implements Checkable {

    /** 分组名超过这个字数时分两行显示 */
    public static final int MAX_SINGLE_LINE_LENGTH = 3;

    public boolean mChecked;

    public GroupItemView(Context context) {
        super(context);
        init();
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * 分组名的显示形式：超过 MAX_SINGLE_LINE_LENGTH 个字时从中间断成两行(前一行多一字)，空名原样返回
     */
    public static String getDisplayedBKName(String name) {
        // Names that are null, empty, at most three characters, or already split by a newline are
        // returned unchanged.
        if (TextUtils.isEmpty(name) || name.length() <= MAX_SINGLE_LINE_LENGTH || name.contains("\n")) {
            return name;
        }
        // Rounding up puts the extra character on the first line: 5 characters split 3 and 2, and
        // 4 split 2 and 2.
        int half = (name.length() + 1) / 2;
        return name.substring(0, half) + "\n" + name.substring(half);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is recomputed only when the value actually changes.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
