/*
 * Extends the shared spinner so a tap can show a full-width popup list of names beneath the
 * spinner's parent view. Each updateSpinner call builds a new list, adapter and PopupWindow,
 * stores the window in the inherited mPopupWindow, shows it and flips the arrow upward. Dismissing
 * the window flips the arrow back down and clears mPopupWindow. A tapped row is reported through
 * ItemClickListener as the caller's type plus the row index, and the popup does not close here on
 * a row tap. BankListAdapter marks the row whose name equals the spinner's current text.
 */
package com.evtanix.android.weituo.transfer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.plat.android.R;

import unnamed.ScreenUtils;

public class TransferSpinnerView extends HexinSpinnerView{

    public TransferSpinnerView(Context context) {
        super(context);
    }

    public TransferSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Only the text view is themed here. The arrow image is set by updateSpinner and the dismiss
     * listener.
     */
    @Override
    public void initTheme() {
        mTextView.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
        mTextView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.wt_yzzh_row_color));
    }

    /**
     * A null or empty bankNames does nothing: no popup is created and the arrow is unchanged.
     * listener is called without a null check, so it must be non-null by the time a row is tapped.
     */
    public void updateSpinner(String[] bankNames, final int type, final ItemClickListener listener) {
        if (bankNames != null && bankNames.length > 0) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_bank_list, null);
            ListView listView = (ListView) contentView.findViewById(com.weldera.R.id.list_view);
            BankListAdapter adapter = new BankListAdapter(bankNames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    listener.onItemClick(type, position);
                }
            });
            // A tap on the popup content that the list does not consume closes the window.
            contentView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            // On Android N and later, the height is set at show time to the space below the
            // anchor's visible bottom. For example, heightPixels 1920 and a bottom of 600 give
            // 1320, so the popup fills the rest of the screen. On older versions the WRAP_CONTENT
            // height set below stays in effect.
            mPopupWindow = new PopupWindow(contentView) {
                @Override
                public void showAsDropDown(View anchor, int xOff, int yOff) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);

                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor, xOff, yOff);
                }
            };
            mPopupWindow.setWidth(ScreenUtils.getScreenWidth());
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.headline_news_state_tag_back_color));
            // With a background drawable set, these let a touch outside the window or the back key
            // dismiss it, which in turn runs the dismiss listener.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);

            // Restoring the down arrow and nulling mPopupWindow on every dismissal keeps the arrow
            // in step with whether a popup is showing.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mArrowImg.setImageDrawable(getResources().
                            getDrawable(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_downward_transfer)));
                    mPopupWindow = null;
                }
            });

            // Anchored to the parent rather than to this view, so getParent() must be a ViewGroup.
            // The -2 offset moves the popup up 2 pixels.
            mPopupWindow.showAsDropDown((ViewGroup) getParent(), 0, -2);

            // Flipped only after showAsDropDown, and flipped back by the dismiss listener.
            mArrowImg.setImageDrawable(getResources().
                    getDrawable(ThemeManager.getDrawableRes(getContext(),R.drawable.icon_upward_transfer)));
        }
    }


    /**
     * Inner class so rows can read the spinner's mTextView to mark the current choice. getItemId
     * returns 0 for every row, and a null array counts as empty.
     */
    public class BankListAdapter extends BaseAdapter {

        public String[] mBankNames;

        private BankListAdapter(String[] banks) {
            mBankNames = banks;
        }

        @Override
        public int getCount() {
            return mBankNames == null ? 0 : mBankNames.length;
        }

        @Override
        public String getItem(int position) {
            return mBankNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Background and divider colors are applied only on first inflation, and recycled rows
            // keep them.
            if(convertView == null) {
                convertView = LayoutInflater
                        .from(getContext()).inflate(R.layout.item_list_transfer_bank, parent, false);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.bg_item_list_transfer_bank));
                convertView.findViewById(R.id.line_top).setBackgroundColor(
                        ThemeManager.getColor(getContext(),R.color.divide_bg));
                convertView.findViewById(R.id.line_bottom).setBackgroundColor(
                        ThemeManager.getColor(getContext(),R.color.divide_bg));
            }

            TextView tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
            tvBankName.setText(getItem(position));

            // The row matching the spinner's displayed text gets the visible check mark and the
            // highlight color. Other rows use INVISIBLE rather than GONE, so the mark's space is
            // kept and names stay aligned.
            ImageView selectImg = (ImageView) convertView.findViewById(R.id.bank_select_img);
            selectImg.setImageResource(R.drawable.checked_mark);
            if(mTextView.getText().equals(getItem(position))){
                selectImg.setVisibility(View.VISIBLE);
                tvBankName.setTextColor(ThemeManager.getColor(getContext(),R.color.jiao_collection_item_value_text_color));
            }else{
                selectImg.setVisibility(View.INVISIBLE);
                tvBankName.setTextColor(ThemeManager.getColor(getContext(),R.color.weituo_yzzz_chaxun_drls_text_color));
            }

            return convertView;
        }
    }

    /**
     * type is passed back unchanged from updateSpinner, and position is the index into the
     * bankNames array that was shown.
     */
    public interface ItemClickListener {

        void onItemClick(int type, int position);
    }
}
