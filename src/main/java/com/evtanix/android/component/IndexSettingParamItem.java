/*
 * A settings row for one indicator parameter that keeps a number field and a seek bar in step.
 * onFinishInflate looks up the child views, themes them and wires a text watcher and a bar
 * listener, so it must run before setModel, which uses those views. setModel fills the labels from
 * an IndexParamModel and reads the lower and upper bounds from its scope text. It then sets the
 * bar's range so that progress p stands for the value p + minSeekBar. Typed text moves the bar,
 * and bar moves rewrite the text; mSkipTextSync and equality checks stop the two from bouncing.
 * After each text change the watcher calls the registered OnParamChangeListener, if one is set.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.DrawLine;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.IndexParamModel;

public class IndexSettingParamItem extends RelativeLayout
{

    public TextView index_param_declear;
    public TextView index_param_name;
    public EditText index_param_edit;
    public TextView index_param_edit_label;
    public TextView index_param_edit_scope;
    public TextView index_param_danwei;
    public TextView setparam_seekbar_min;
    public TextView setparam_seekbar_max;
    public DrawLine draw_line;
    public SeekBar setparam_seekbar;
    public OnParamChangeListener mOnParamChangeListener;
    public IndexParamModel model;
    /**
     * Bounds of the value the bar stands for: progress runs from 0 to maxSeekBar - minSeekBar. The
     * defaults 1 and 250 stay in place only until setModel reads digits from a scope.
     */
    public int maxSeekBar = 250;
    public int minSeekBar = 1;
    /**
     * True only around the watcher's setProgress(0) for below-range input, so onProgressChanged
     * leaves the typed text as it is.
     */
    private boolean mSkipTextSync = false;

    public IndexSettingParamItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public IndexSettingParamItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IndexSettingParamItem(Context context)
    {
        super(context);
    }

    /**
     * Pulls the first two digit runs out of the scope text, e.g. "1-250)" gives {"1","250"}. A run
     * at the very end is stored too, so "1-250" with nothing after also yields {"1","250"}.
     * A third run would overflow the two-slot array.
     */
    private String[] praseTime(String str)
    {
        // Returned unchanged for null or empty input, so both bounds then parse as 0.
        String[] time = new String[]
                { "0", "0" };
        if (str == null || "".equals(str))
        {
            return time;
        }
        String token = "";
        int index = 0;
        for (int i = 0; i < str.length(); i++)
        {
            // Only ASCII digits build a run, and any other character ends it. A run that reaches
            // the end of the text is stored after the loop.
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
            {
                token += str.charAt(i);
            }
            else
            {
                if (!"".equals(token))
                {
                    time[index++] = token;
                    token = "";
                }
            }
        }
        // The index check drops a trailing run when both slots are already filled.
        if (!"".equals(token) && index < time.length)
        {
            time[index] = token;
        }
        return time;
    }

    public IndexParamModel getModel()
    {
        return model;
    }

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate()
    {

        index_param_declear = (TextView) findViewById(R.id.index_param_declear);
        index_param_declear.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        index_param_declear.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.text_background_gray));

        index_param_name = (TextView) findViewById(R.id.index_param_name);
        index_param_name.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));

        index_param_edit = (EditText) findViewById(R.id.index_param_edit);
        index_param_edit_label = (TextView) findViewById(R.id.index_param_edit_label);
        index_param_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // With TalkBack off, text and bar sync both ways. With it on, the bar is hidden
                // from accessibility, so only an above-range value is clamped to maxSeekBar and
                // the bar is not moved from here.
                if(!HexinUtils.isTalkBackOpened())
                {
                if ("".equals(s.toString()))
                {
                    // An empty field puts the bar at 0, and onProgressChanged then leaves the
                    // field empty because its empty-at-0 check matches.
                    setparam_seekbar.setProgress(0);
                }
                else
                {
                    int input = Integer.valueOf(s.toString());
                    // num is the value the bar shows now. For example, with min 1 and progress 4,
                    // num is 5, so typing 5 causes no setProgress.
                    int num = setparam_seekbar.getProgress() + minSeekBar;
                    if (input >= minSeekBar && input <= maxSeekBar && num != input)
                    {
                        // With min 5 and max 60, typing 20 sets progress 15. onProgressChanged
                        // computes 15 + 5 = 20, which equals the text, so it rewrites nothing.
                        setparam_seekbar.setProgress(input - minSeekBar);

                    }
                    else if (input < minSeekBar)
                    {
                        // The bar drops to its lowest value but the text is kept. With min 5, a
                        // "1" typed on the way to "12" therefore stays in the field.
                        mSkipTextSync = true;
                        setparam_seekbar.setProgress(0);
                        mSkipTextSync = false;

                    }
                    else if (input > maxSeekBar)
                    {
                        // Replaces the text with the bar's current value. The watcher runs again
                        // on that in-range text, which equals num, so nothing more moves, and the
                        // listener is called on both passes.
                        index_param_edit.setText(String.valueOf(num));
                    }
                }
                } else {
                    if (!"".equals(s.toString()))
                    {
                        int input = Integer.valueOf(s.toString());
                        if (input > maxSeekBar)
                        {
                            // Clamps to the upper bound. The second pass through the watcher sees
                            // maxSeekBar, which is in range, and changes nothing.
                            index_param_edit.setText(String.valueOf(maxSeekBar));
                        }
                    }
                }
                // Puts the cursor at the end, after any rewrite made above.
                index_param_edit.setSelection(index_param_edit.getText().toString().length());
                if (mOnParamChangeListener != null)
                    mOnParamChangeListener.onParamChange();//变化后回调
            }
        });
        index_param_edit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.edit_set_param));
        index_param_edit
                .setTextColor(ThemeManager.getColor(getContext(),
                        R.color.hangqing_xuangu_rukou_textcolor));
        index_param_edit_scope = (TextView) findViewById(R.id.index_param_edit_scope);
        index_param_danwei = (TextView) findViewById(R.id.index_param_danwei);
        index_param_danwei.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        draw_line = (DrawLine) findViewById(R.id.draw_line);
        setparam_seekbar_min = (TextView) findViewById(R.id.setparam_seekbar_min);
        setparam_seekbar_max = (TextView) findViewById(R.id.setparam_seekbar_max);
        setparam_seekbar_min.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        setparam_seekbar_max.setTextColor(ThemeManager.getColor(getContext(),
                R.color.hangqing_xuangu_rukou_textcolor));
        setparam_seekbar = (SeekBar) findViewById(R.id.setparam_seekbar);

        // 拖动条及其上下限标签不参与无障碍读取
        if(Build.VERSION.SDK_INT >= 16){
            // setImportantForAccessibility exists from API 16, hence the version check.
            setparam_seekbar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            setparam_seekbar_min.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO) ;
            setparam_seekbar_max.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO) ;
        }

        setparam_seekbar.setProgressDrawable(getContext().getResources().getDrawable(
                ThemeManager.getDrawableRes(getContext(), R.drawable.seekbar_style)));
        setparam_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Maps bar position to parameter value, e.g. progress 0 with min 5 gives 5.
                int num = progress + minSeekBar;
                String num1 = index_param_edit.getText().toString();
                // Skips the update when the field already shows this value, is empty at
                // progress 0, or the watcher is moving the bar for below-range text, so an edit
                // made in the watcher does not bounce back and rewrite the user's text.
                if (mSkipTextSync || ("" + num).equals(num1) || ("".equals(num1) && progress == 0))
                {
                }
                else
                {
                    // Setting the text runs the watcher, which finds the text equal to the bar's
                    // value and does not move the bar again.
                    index_param_edit.setText("" + num);
                    index_param_edit.setSelection(index_param_edit.getText().toString().length());
                }
            }
        });
        super.onFinishInflate();
    }

    public void setModel(IndexParamModel m)
    {
        this.model = m;

        // The line view gets its index when the model has one, but it starts hidden in both
        // branches.
        if (!m.hasDrawLine)
        {
            draw_line.setVisibility(View.GONE);
        }
        else
        {
            draw_line.setIndex(m.lineIndex);
            draw_line.setVisibility(View.GONE); // 默认隐藏
        }

        String declear = m.declear;
        if (declear == null)
        {
            index_param_declear.setVisibility(View.GONE);
        }
        else
        {
            index_param_declear.setText(declear);
            index_param_declear.setVisibility(View.VISIBLE);
        }

        if (m.name == null)
        {
            index_param_name.setVisibility(View.GONE);
        }
        else
        {
            if (m.limitEms && m.emsCount > 0)
            {
                this.index_param_name.setEms(m.emsCount);
                this.index_param_name.setGravity(Gravity.LEFT);
            }
            index_param_name.setText(m.name);
            index_param_name.setVisibility(View.VISIBLE);
        }
        String str = m.scope;
        if (str == null)
        {
            index_param_edit_scope.setVisibility(View.GONE);
            // Without a scope, the labels read "1" and "250", but the range comes from the current
            // bound fields. These are 1 and 250 unless an earlier setModel call changed them.
            setparam_seekbar_min.setText("1");
            setparam_seekbar_max.setText("250");
            setparam_seekbar.setMax(maxSeekBar - minSeekBar);
        }
        else
        {
            index_param_edit_scope.setText(str);
            // For example, scope "(5-60)" gives {"5","60"}, so min is 5, max is 60 and the bar's
            // max is 55. A scope with no digits gives 0 and 0.
            String[] param = praseTime(m.scope);
            setparam_seekbar_min.setText(param[0]);
            setparam_seekbar_max.setText(param[1]);
            maxSeekBar = Integer.valueOf(param[1]);
            minSeekBar = Integer.valueOf(param[0]);
            setparam_seekbar.setMax(maxSeekBar - minSeekBar);
        }

        // The value is set after the bounds so the watcher this triggers maps it onto the new
        // range. It also calls the change listener.
        index_param_edit.setText(m.value);

        String danwei = m.unit;
        if (danwei == null)
        {
            index_param_danwei.setVisibility(View.GONE);
        }
        else
        {
            index_param_danwei.setText(danwei);

            // The spoken description joins the unit with the parsed bounds, so it must follow the
            // scope handling above.
            index_param_danwei.setContentDescription(this.getContext().getString(R.string.unit)+m.unit +"  "+this.getContext().getString(R.string.value_interval)+minSeekBar +this.getContext().getString(R.string.to)+maxSeekBar);
            index_param_danwei.setVisibility(View.VISIBLE);
        }

        String label = m.label;
        // With a null label the previous label text stays.
        if (label != null)
        {
            index_param_edit_label.setText(label);
        }
    }

    /**
     * Callback run by the text watcher after each edit of the value field.
     */
    public interface OnParamChangeListener
    {
        public void onParamChange();
    }

    public void setOnParamChangeListener(OnParamChangeListener onParamChangeListener)
    {
        this.mOnParamChangeListener = onParamChangeListener;
    }
}
