/*
 * A selection popup view that, once inflated, wires a list of option rows plus cancel and OK
 * buttons, and takes its options and current index from an item through setValues, which also
 * remembers the hosting dialog. Tapping a row stores its index in both the adapter and mSelectNow
 * and redraws the list. OK hands mSelectNow to the registered listener and then dismisses the
 * dialog, while cancel only dismisses it. As a data receiver, it shows any text data it is sent in
 * an OK dialog posted to the UI thread. setValues needs the adapter that init creates, so it must
 * come after inflation.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class SmjjFenhongPopwindow extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, DataReceiver {
    public TextView cancel;
    public TextView ok;
    public ListView list;
    public Myadapter ad;
    public Dialog DialogParent;
    public int mSelectNow;
    /*************** Data ****************/
    public static final int COMPANY_ID = 36685;
    public static final int CODE_ID = 36676;
    public SmjjFhList.FhItem Smjjitem;

    public static final int FENHONG_ID = 36693;
    public OkClickListener mOkOclickListener;
    public String[] values;

    public SmjjFenhongPopwindow(Context context) {
        super(context);
    }

    public SmjjFenhongPopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init runs here because findViewById only finds the child views once inflation is done;
        // without inflation, list, ok and ad stay null and setValues would throw.
        init();
    }

    private void init() {
        list = (ListView) findViewById(R.id.list);
        cancel = (TextView) findViewById(com.torvora.app.sjkh.R.id.cancel);
        cancel.setOnClickListener(this);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        // Resource id 0 is never used to build rows, because getView inflates its own row layout.
        ad = new Myadapter(getContext(), 0);
        list.setAdapter(ad);
    }

    public void setOkonClickListener(OkClickListener okOclickListener) {
        mOkOclickListener = okOclickListener;
    }

    /**
     * mSelectNow is reset here to item's selected index, so pressing OK without tapping a row
     * reports the current choice.
     */
    public void setValues(Dialog dialog, SmjjFhList.FhItem item) {
        this.DialogParent = dialog;
        this.Smjjitem = item;
        // item must be non-null; if its options are null, getCount returns 0 and the list is
        // empty.
        this.ad.setValue(item.getOptions(), item.getSelectedIndex());
        this.mSelectNow = item.getSelectedIndex();
    }

    public class Myadapter extends ArrayAdapter<String> {
        public Context mContext;
        public String[] arrays;
        public int SelectNum;

        public Myadapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list, so the list can be drawn before setValue has been
            // called.
            return arrays != null ? arrays.length : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows may be recycled, so the text, color and click listener are set again on every
            // call to keep a reused row from holding an old position.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.view_smjj_fenhong_spinner_item, parent, false);

            }
            final int color_text_normal = getResources().getColor(R.color.hx_smjj_item_text_2);
            final int color_text_selected = getResources().getColor(R.color.hx_smjj_item_text_1);

            TextView tx = (TextView) view.findViewById(android.R.id.text1);
            tx.setText(arrays[position]);
            // For example, with SelectNum 2, row 2 gets hx_smjj_item_text_2 and every other row
            // gets hx_smjj_item_text_1.
            if (position == SelectNum)
                tx.setTextColor(color_text_normal);
            else
                tx.setTextColor(color_text_selected);
            // The click is caught on the row's TextView, and the captured position is used, so
            // tapping row 3 sets both SelectNum and mSelectNow to 3; notifyDataSetChanged then
            // recolors the visible rows.
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectNum = position;
                    mSelectNow = SelectNum;
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        public void setValue(String[] options, int selectedIndex) {
            this.arrays = options;
            this.SelectNum = selectedIndex;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel id comes from a different R class than the ok id, matching the lookup in
        // init.
        if (id == com.torvora.app.sjkh.R.id.cancel) {
            if (DialogParent != null)
                DialogParent.dismiss();
        } else if (id == R.id.ok) {
            // The listener runs before the dialog is dismissed; either step is skipped if its
            // target is null.
            if (mOkOclickListener != null)
                mOkOclickListener.onClick(mSelectNow);
            if (DialogParent != null)
                DialogParent.dismiss();
        }
    }

    public interface OkClickListener {
        public void onClick(int SelecitonIndex);
    }

    public int getInstanceId() {
        // -1 is returned when registration throws QueueFullException, so callers must check for
        // it.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Data of any other type is ignored. post runs the dialog on this view's UI thread,
        // whatever thread called receive.
        if (data instanceof StuffTextStruct) {
            final StuffTextStruct text = (StuffTextStruct) data;
            post(new Runnable() {
                public void run() {
                    DialogHelper.showOkDialog(getContext(),
                            getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                            text.getContent(),
                            getResources().getString(R.string.ok_str),
                            null
                            );
                }
            }
            );
        }
    }

    @Override
    public void request() {

    }

    public void removeRequestClient() {
        // With the listener cleared, a later OK press only dismisses the dialog.
        mOkOclickListener = null;
    }
}
