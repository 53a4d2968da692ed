/*
 * Lists OTC orders and cancels one after the user confirms it. initMTableAdapter draws each row as
 * a "name(code)" heading above a two-column grid of the row's label/value pairs. Tapping a row
 * whose table has column 2606 opens a dialog listing that row's pairs, except the ids in a
 * resource array. Confirming sends request 22279 with four cells from the tapped row. A 3008 text
 * reply shows a notice, and closing it calls request0() to load the list again.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.RequestParamFactory;
import unnamed.ViewHolder;

/**
 * 委托列表，点击条目后确认撤单
 */
public class OTCCD extends MTabLinearLayout {

    public OTCCD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRequest() {
        FRAME_ID = 3640;
        PAGE_ID = 22260;//委托
    }

    /**
     * These two columns go to getRowPairsIncluding when each row's grid is built.
     */
    public static final int[] dataId = {
            2607//产品名称
            , 2606//基金代码
    };

    @Override
    public MTableAdapter initMTableAdapter(Context context) {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int redTextColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int itemBg = ThemeManager.getColor(getContext(), R.color.list_item_bg);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        MTableAdapter tableAdapter = new MTableAdapter(getContext(), R.layout.view_otc_cd_list_item) {
            @Override
            public void setValue(ViewHolder v, MTableAdapter.TableRow2 tblRow, final int index) {
                // Example: name "A" and code "001" give the heading "A(001)", drawn in the red
                // theme color.
                v.setText2(R.id.name, new StringBuilder().append(mTable.getCell(index, 2607)).append("(")
                        .append(mTable.getCell(index, 2606)).append(")"));//基金名称
                v.setTextColor2(R.id.name, redTextColor);
                v.getItemView().setBackgroundColor(itemBg);
                v.setBackgroundColor2(R.id.divide, divideColor);

                List<String> gridData = mTable.getRowPairsIncluding(index, dataId);
                GridView gridView = (GridView) v.getView(R.id.gridView);
                // Two columns set the label/value strings two to a line.
                gridView.setNumColumns(2);
                gridView.setAdapter(new ArrayAdapter<String>(OTCCD.this.getContext(), R.layout.view_otc_cc_gridview_text, gridData) {
                    // Each grid cell is recolored when it is drawn; the instanceof check leaves
                    // any view that is not a TextView uncolored.
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(textColor);
                        }
                        return view;
                    }
                });
            }
        };
        return tableAdapter;
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct data) {
        boolean handled = false;
        switch (data.getId()) {
            // Only id 3008 is handled, and it returns true.
            case 3008:
                HexinDialog dialog = DialogFactory.createSimpleDialog(getContext(), getResources()
                                .getString(com.evtanix.qrcodelib.R.string.revise_notice), data.getContent(),
                        getResources().getString(R.string.ok_str));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The list reloads however the notice is closed, by its button or by
                        // dismissal.
                        request0();
                    }
                });
                dialog.show();

                handled = true;
                break;
        }
        return handled;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // If the table has no fund-code column, a tap does nothing.
        if (!ta.mTable.hasColumn(2606)) {
            return;
        }
        // Rows are shown except the ids listed in weituo_otc_confrim_dialog_showid.
        final List<String> dialogData = ta.mTable.getRowPairsExcluding(position, getResources().getIntArray(R.array.weituo_otc_confrim_dialog_showid));
        View dialogContenView = LayoutInflater.from(getContext()).inflate(R.layout.weituo_confirm_dialog_otc_cd, null);
        final HexinDialog dialog = DialogFactory.createSwitchableViewDialog(getContext(),
                "撤单确认", dialogContenView, "取消", "确认撤单", true);
        // The list needs a vertical LinearLayoutManager before its adapter is set, or nothing is
        // laid out.
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.confrim_dialog_gridView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ConfirmDialogAdapter adapter = new ConfirmDialogAdapter();
        recyclerView.setAdapter(adapter);
        // setItem does not call notifyDataSetChanged, so the data has to be set before the dialog
        // is shown.
        adapter.setItem(dialogData);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // The four ids pair by position with the cells from the tapped row; position
                    // is captured final so the listener reads that row.
                    int[] ids = new int[]{36676, 36770, 36771, 36772};
                    String[] values = new String[]{ta.mTable.getCell(position, 2606)
                            , ta.mTable.getCell(position, 2135)
                            , ta.mTable.getCell(position, 2141)
                            , ta.mTable.getCell(position, 2631)
                    };
                    request0(22279, RequestParamFactory.create(ids, values).parseString());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Binds the pair strings to confirmation rows; a null list counts as zero items.
     */
    public class ConfirmDialogAdapter extends RecyclerView.Adapter<ConfirmDialogVh> {
        public List<String> datas;

        @Override
        public int getItemCount() {
            return datas != null ? datas.size() : 0;
        }

        public void setItem(List<String> data) {
            datas = data;
        }


        @Override
        public void onBindViewHolder(ConfirmDialogVh holder, int position) {
            holder.bind(datas.get(position));
        }

        @Override
        public ConfirmDialogVh onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_otc_cd_dialog_gridview_text, parent, false);
            return new ConfirmDialogVh(view);
        }
    }

    public class ConfirmDialogVh extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public AutoScaleTextView valueTv;

        public ConfirmDialogVh(View itemView) {
            super(itemView);
            int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            // The title view comes from com.evtanix.R and the value view from the platform R.
            titleTv = (TextView) itemView.findViewById(com.evtanix.R.id.title);
            titleTv.setTextColor(textColor);
            valueTv = (AutoScaleTextView) itemView.findViewById(R.id.values);
            valueTv.setTextColor(textColor);
        }

        public void bind(String content) {
            // Each entry is split at its first ":" into label and value, so a value that itself
            // contains ":" is kept whole. Entries without ":" are not shown.
            String[] datas = content.split(":", 2);
            if (datas == null || datas.length != 2) {
                return;
            }
            // Example: "状态:已报" gives the label "状态:" with the colon added back, and the value
            // "已报".
            titleTv.setText(datas[0] != null ? datas[0] + ":" : "");
            valueTv.setText(datas[1] != null ? datas[1] : "");
        }
    }

}
