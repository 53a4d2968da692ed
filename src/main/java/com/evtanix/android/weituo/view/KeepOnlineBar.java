/*
 * Settings row for staying online in the trading session: a checkbox for the auto keep-alive flag
 * and a time label that opens a dialog with a seek bar to choose the keep-online time. Both values
 * are saved through SharedPrefUtils and read back in init and refresh. Seek bar progress is offset
 * by 5, so progress 0 to 175 maps to times 5 to 180. Views are bound in onFinishInflate, so the
 * bar must be inflated from XML.
 */
package com.evtanix.android.weituo.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

public class KeepOnlineBar extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Used as the seek bar's maximum progress, not the maximum time; the longest selectable time
     * is 175 + 5 = 180.
     */
    public static final int defalutMaxKeepTime = 175;
    public static final int defalutMinKeepTime = 5;
    public CheckBox cbKeepOnline;
    public int color;
    public Dialog confirmDialog;
    public TextView keeptimeformin;
    public View llShowTime;
    public SeekBar seekBarkeeptime;
    public TextView showTime;

    public KeepOnlineBar(Context context) {
        super(context);
    }

    private int getKeepOnlineTime() {
        // Falls back to 30 when no value has been saved.
        return SharedPrefUtils.getInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", 30);
    }

    private void init() {
        this.color = getResources().getColor(R.color.dw_blue);
        this.llShowTime = findViewById(R.id.ll_showtime);
        this.llShowTime.setOnClickListener(this);
        this.cbKeepOnline = (CheckBox) findViewById(R.id.keep_online);
        this.cbKeepOnline.setOnCheckedChangeListener(this);
        this.showTime = (TextView) findViewById(R.id.tv_showtime);
        setShowTime(getKeepOnlineTime());
        // If the saved flag differs from the box's current state, setChecked fires
        // onCheckedChanged, which saves the same value again.
        this.cbKeepOnline.setChecked(isTransAutoKeepAlive());
    }

    private boolean isTransAutoKeepAlive() {
        return SharedPrefUtils.getBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", true);
    }

    /**
     * The dialog is built once and reused; each opening resets the maximum and progress from the
     * saved time. A saved 30 gives progress 25, and the label shows 30.
     */
    private void popSetKeepOnLineWindow() {
        if (this.confirmDialog == null || !this.confirmDialog.isShowing()) {
            if (this.confirmDialog == null) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_keeponline, (ViewGroup) null);
                viewGroup.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                this.seekBarkeeptime = (SeekBar) viewGroup.findViewById(R.id.seekBar_keeptime);
                this.seekBarkeeptime.setOnSeekBarChangeListener(this);
                this.keeptimeformin = (TextView) viewGroup.findViewById(R.id.tv_keeptimeformin);
                // The title reads "set keep-online time" and the single confirm button saves the
                // choice; the dialog has no cancel path besides that button.
                this.confirmDialog = DialogFactory.createTwoBtnDialogWithListener(getContext(), "设置保持在线时间", viewGroup, null, "确认", new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        // The seek bar starts at the minimum keep time of 5
                        KeepOnlineBar.this.showTime.setText(Html.fromHtml("<font color=\"" + KeepOnlineBar.this.color + "\">" + (KeepOnlineBar.this.seekBarkeeptime.getProgress() + 5) + "<font>"));
                        // Saves progress + 5, the same offset used when loading, so reopening
                        // shows the value just confirmed.
                        KeepOnlineBar.this.setKeepOnlineTime(KeepOnlineBar.this.seekBarkeeptime.getProgress() + 5);
                        dialog.dismiss();
                    }
                });
                this.confirmDialog.findViewById(R.id.content_layout).setMinimumHeight((int) (getResources().getDimension(com.evtanix.biometric.R.dimen.hx_dialog_title_height) * 2.5d));
                // Outside taps and the back key are both disabled, so the dialog closes only
                // through its button.
                this.confirmDialog.setCanceledOnTouchOutside(false);
                this.confirmDialog.setCancelable(false);
            }
            this.seekBarkeeptime.setMax(175);
            // SeekBar clamps out-of-range progress, so a saved value below 5 starts at progress 0.
            this.seekBarkeeptime.setProgress(getKeepOnlineTime() - 5);
            // Programmatic setProgress does not refresh the label, because onProgressChanged
            // handles only user changes, so it is set explicitly here.
            setKeepTimeText(this.seekBarkeeptime.getProgress());
            this.confirmDialog.show();
        }
    }

    private void setKeepOnlineTime(int i) {
        SharedPrefUtils.saveInt(getContext(), "_sp_quitweituo_timeout", "quitweituo_timeout", i);
    }

    private void setKeepTimeText(int i) {
        if (this.keeptimeformin != null) {
            // Shows progress + 5 in the theme colour; progress 0 displays 5.
            this.keeptimeformin.setText(Html.fromHtml("<font color=\"" + this.color + "\">" + (i + 5) + "<font>"));
        }
    }

    private void setShowTime(int i) {
        this.showTime.setText(i + "");
    }

    private void setTransAutoKeepAlive(boolean z) {
        SharedPrefUtils.saveBoolean(getContext(), "_sp_config_transaction", "is_trans_auto_keep_alive", z);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (compoundButton == this.cbKeepOnline) {
            setTransAutoKeepAlive(z);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.llShowTime == view) {
            popSetKeepOnLineWindow();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only user drags update the label; the dialog setup sets it itself.
        if (z) {
            setKeepTimeText(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reloads both saved values into the label and checkbox without opening the dialog.
     */
    public void refresh() {
        setShowTime(getKeepOnlineTime());
        this.cbKeepOnline.setChecked(isTransAutoKeepAlive());
    }

    public KeepOnlineBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public KeepOnlineBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
