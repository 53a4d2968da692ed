/*
 * Shows a bottom-anchored dialog that can be cancelled by touching outside it. It lists BottomMenu
 * titles as tappable rows, each preceded by a thin divider. Callers build it with with() and then
 * chain setMenus and setOnMenuClickListener. Both must be set before convertView runs, because
 * that is where the rows and their click handlers are created. Tapping a row dismisses the dialog,
 * then reports the tapped view and its BottomMenu to the listener if one is set.
 */
package com.jalvirex.framework.support.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvirex.framework.support.R;
import com.jalvirex.framework.support.model.BottomMenu;
import com.jalvirex.framework.support.util.TKDensityUtil;

import java.util.ArrayList;

public class TkBottomMenu extends BaseNiceDialog<TkBottomMenu> {



    /**
     * Factory that stores a "type" argument for onCreate to read back. It enables outside-touch
     * cancel and bottom placement, then returns the instance for chaining.
     */
    public static TkBottomMenu with() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "type");
        TkBottomMenu dialog = new TkBottomMenu();
        dialog.setArguments(bundle);
        dialog.setOutCancel(true);
        dialog.setShowBottom(true);
        return dialog;
    }

    public String type;

    @Override
    public int intLayoutId() {
        return R.layout.tk_framework_support_dialog_bottom_menu_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // type stays null when no arguments bundle exists, because the early return skips this
        // read.
        type = bundle.getString("type");

    }

    public ArrayList<BottomMenu> menuArrayList;
    /**
     * Keeps the list reference as given, so entries added to that list before convertView runs
     * still become rows.
     */
    public TkBottomMenu setMenus(ArrayList<BottomMenu> menuArrayList) {
        this.menuArrayList = menuArrayList;
        return this;
    }

    public OnMenuClickListener mOnMenuClickListener;

    public TkBottomMenu setOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
        return this;
    }

    /**
     * Appends one divider and then one inflated row per menu, in list order, so three menus add
     * six children to ll_parent. A null list adds nothing.
     */
    @Override
    public void convertView(ViewHolder holder, TkBottomMenu dialog) {
        LinearLayout ll_parent = (LinearLayout) holder.getView(R.id.ll_parent);
        if (menuArrayList != null) {
            for (int i=0; i<menuArrayList.size(); i++) {
                View lineView = new View(getContext());
                // The divider is 0.5 dp converted to pixels and spans the full width.
                lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TKDensityUtil.dp2px(0.5f)));
                lineView.setBackgroundColor(0xFFECECEC);
                TextView tvMenu = (TextView) mInflater.inflate(R.layout.tk_framework_support_menu_item_textview, null);
                BottomMenu bottomMenu = menuArrayList.get(i);
                tvMenu.setText(bottomMenu.getTitle());
                ll_parent.addView(lineView);
                ll_parent.addView(tvMenu);
                // Each row gets its own listener holding its BottomMenu, so the callback knows
                // which entry was tapped without an index lookup.
                tvMenu.setOnClickListener(new MyOnClickListener(bottomMenu));
            }
        }
    }

    public class MyOnClickListener implements View.OnClickListener{

        public BottomMenu bottomMenu;

        public MyOnClickListener(BottomMenu bottomMenu) {
            this.bottomMenu = bottomMenu;
        }

        @Override
        public void onClick(View view) {
            // Dismiss runs before the callback, so the listener is called with the dialog already
            // closing.
            dismiss();
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.onClick(view, bottomMenu);
            }
        }


    }

    public interface OnMenuClickListener {

        public void onClick(View view, BottomMenu bottomMenu);

    }
}
