/*
 * A checkable list row that keeps a boolean checked flag and mirrors it onto its CheckedTextView,
 * and that themes its name, code, drag handle and two edit boxes once inflated. A TextWatcher on
 * the price box deletes the character before the cursor whenever the price text stops matching
 * both digit patterns, keeping it to a whole number or one with up to two decimals. The volume box
 * is themed but not filtered.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChicangSettingItemView extends LinearLayout implements Checkable {

    /**
     * One to eight digits and nothing else: "12345678" matches, a ninth digit fails.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[0-9]{1,8}");

    /**
     * One to eight digits, a dot, then up to two decimals: "12." and "12.34" match, "12.345" and
     * ".5" do not.
     */
    public static final Pattern DIGITAL_PATTERN2 = Pattern.compile("[0-9]{1,8}\\.[0-9]{0,2}$");

    public String description = "ChicangSettingItem";

    public Drawable mCheckMarkDrawable;

    public EditText edit_stockvolume;

    public EditText priceText;

    public boolean checked = false;

    public CheckedTextView checkedTextView;

    public StockListModel model;

    public ChicangSettingItemView(Context context) {
        super(context);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getClassType() {
        return 0;
    }

    public View getClickView() {
        return null;
    }

    public String getReqStr() {
        return null;
    }

    public ChicangSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // Children are looked up here, after the layout's children exist; the ids must be present
        // or the calls below dereference null.
        mCheckMarkDrawable = getContext().getResources().getDrawable(
                R.drawable.btn_check);

        checkedTextView = (CheckedTextView) findViewById(R.id.view_touchinterceptor_removeflag);
        checkedTextView.setCheckMarkDrawable(mCheckMarkDrawable);

        priceText = (EditText) findViewById(R.id.edit_stockprice);
        priceText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        priceText.addTextChangedListener(mTextWatcher);
        priceText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        ImageView dragView = (ImageView) findViewById(R.id.view_touchinterceptor_dragger);
        dragView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selfcode_edit_drag));

        edit_stockvolume = (EditText) findViewById(R.id.edit_stockvolume);
        edit_stockvolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        edit_stockvolume.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView stockNameView = (TextView) findViewById(R.id.view_touchinterceptor_stockname);
        stockNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView stockCodeView = (TextView) findViewById(R.id.view_touchinterceptor_stockcode);
        stockCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_table_stockcode_color));

        super.onFinishInflate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // setChecked and toggle both go through stateChanged so the visible tick always follows
        // the flag; checkedTextView is set only in onFinishInflate, so calling either before that
        // dereferences null.
        stateChanged();
    }

    private void stateChanged() {
        checkedTextView.setChecked(isChecked());
    }

    @Override
    public void toggle() {
        checked = !checked;
        stateChanged();
    }

    public void setEqModel(StockListModel model) {

    }

    public StockListModel getEqModel() {
        return model;
    }

    public TextWatcher mTextWatcher = new TextWatcher() {
        public int editStart;

        public int editEnd;

        public CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "5" after "12.34" with the cursor at 6 gives "12.345", which fails both
            // patterns, so characters 5 to 6 are deleted, leaving "12.34" with the cursor at 5.
            editStart = priceText.getSelectionStart();
            editEnd = priceText.getSelectionEnd();
            // Skipped when the recorded text is empty; editStart of at least 1 ensures there is a
            // character before the cursor to remove.
            if (temp != null && !"".equals(temp)) {
                if (!isDigital(priceText.getText().toString())) {
                    if (editStart >= 1) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart - 1;
                        // setText fires the watcher again; after a single bad keystroke the
                        // shortened text matches, so the second pass changes nothing.
                        priceText.setText(s);
                        priceText.setSelection(tempSelection);
                    }
                }
            }
        }

        // True only when the whole text matches one of the two patterns; null and the empty string
        // both give false.
        public boolean isDigital(CharSequence temp) {
            if (temp != null) {
                Matcher matcher = DIGITAL_PATTERN.matcher(temp);
                Matcher matcher2 = DIGITAL_PATTERN2.matcher(temp);
                if (matcher.matches() || matcher2.matches()) {
                    return true;
                }
            }
            return false;
        }
    };

    public void updateModel(StockListModel model) {
        setEqModel(model);
    }

}
