/*
 * Shows a list of strategy-construction holdings and lets the user act on one row through a bottom
 * popup with two actions, "查看成分合约" and "解除组合策略". Tapping a row stores its index in mSelectIndex
 * and opens the popup. Choosing an action closes the popup and jumps to the page paired with that
 * action, passing the selected row's ZHBH_ID value. The activity window is dimmed to half opacity
 * while the popup is shown and restored when it is dismissed. The popup is built once and reused
 * until onRemove drops it.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.plat.android.R;

import unnamed.EventDispatcher;

public class StockOptionCiCangForStrategyConstruction extends WeiTuoQueryComponentBase {
    /**
     * Same value the constructor assigns to DRWT_PAGE_ID.
     */
    public static final int PAGEID = 22045;

    /**
     * 选中行中作为跳转参数的字段id
     */
    public static final int ZHBH_ID = 2135;
    /**
     * Created on the first showPopWindow call and reused after that; onRemove dismisses it and
     * sets it back to null, so the next call builds a new one.
     */
    public PopupWindow mPopupWindow = null;
    public View mPopview;
    public ListView mPoplistview;
    /**
     * Labels shown in the popup list; label i is paired with SPINNER_PAGEIDS[i], so both arrays
     * must keep the same length and order.
     */
    public final String[] SPINNERSTRS = new String[] { "查看成分合约", "解除组合策略"};
    /**
     * Index of the last tapped list row, set in onItemClick before the popup opens and read when
     * an action is chosen.
     */
    public int mSelectIndex;
    /**
     * 0、查看成分合约；1、解除组合策略
     */
    public final int[] SPINNER_PAGEIDS = new int[] { 3585, 3582 };

    public StockOptionCiCangForStrategyConstruction(Context context, AttributeSet attrs) {
         super(context, attrs);
        // Replaces the base component's page and frame ids with the ids for this screen.
        DRWT_PAGE_ID = 22045;
        DRWT_FRAME_ID = 3601;
    }

    /**
     * Does nothing when strings is null or empty. Each call rebinds the cancel button, the adapter
     * and the listeners, so the reused popup always shows the latest strings.
     */
    private void showPopWindow(final View parent,final String[] strings , final int spinnerIndex) {

        if (strings != null && strings.length > 0) {
            if (mPopupWindow == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mPopview = inflater.inflate(
                        R.layout.popwindow_list, null);
                mPopupWindow = new PopupWindow(mPopview,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mPoplistview = (ListView) mPopview
                    .findViewById(R.id.spinner_listview);
            TextView cancel = (TextView) mPopview
                    .findViewById(com.torvora.app.sjkh.R.id.cancel);

            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            PopListAdapter popListAdapter = new PopListAdapter(getContext(),strings);
            mPoplistview.setAdapter(popListAdapter);
            mPopupWindow.setOutsideTouchable(false);
            // Focusable so the popup takes key and touch input while it is shown.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            // Dims the activity window to half opacity while the popup is up; the dismiss listener
            // below restores it to 1.
            changeBackgroundForPopWindow(0.5f);

            mPoplistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positionOption, long id) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    // Reads the ZHBH_ID field of the row saved in mSelectIndex. For example,
                    // tapping row 2 and then the first action opens page 3585 with row 2's value.
                    EQGotoParam goTo = new EQGotoParam(6,
                            model.getValueById(mSelectIndex, ZHBH_ID));
                    EventDispatcher.gotoFrameWithParam(SPINNER_PAGEIDS[positionOption], goTo);

                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeBackgroundForPopWindow(1f);
                }
            });
        }
    }

    /**
     * Requires the component's context to be an Activity, otherwise the cast throws.
     */
    private void changeBackgroundForPopWindow(float alpha) {
        WindowManager.LayoutParams lp = ((Activity)getContext()).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity)getContext()).getWindow().setAttributes(lp);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSelectIndex = position;
        // The row is recorded before the popup opens so that the action chosen later uses this
        // row's data.
        showPopWindow(this,SPINNERSTRS, 1);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Dismissing here also fires the dismiss listener, which resets the window alpha to 1
        // before the reference is dropped.
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * List adapter over the given labels; a null array gives zero rows.
     */
    public class PopListAdapter extends BaseAdapter {

        public Context context;
        public String[] items;

        public PopListAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return null != items ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row inflates the layout and stores its holder as the tag,
            // and a recycled row reads the holder back, which avoids repeated findViewById calls.
            ViewHolder holderView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_bottom_item,
                        null);
                holderView = new ViewHolder();
                convertView.setTag(holderView);
                holderView.textView = (TextView) convertView.findViewById(R.id.text1);

            } else {
                holderView = (ViewHolder) convertView.getTag();
            }
            holderView.textView.setText(items[position]);
            // The colour is resolved through ThemeManager on every bind, so it follows the current
            // theme.
            holderView.textView.setTextColor(ThemeManager.getColor(context, R.color.blue_4691EE));

            return convertView;
        }

    }

    public static class ViewHolder {
        public TextView textView;
    }

}
