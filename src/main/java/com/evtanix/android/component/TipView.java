/*
 * Shows a tip text that can be expanded and collapsed, plus a close icon, all set up once in
 * onFinishInflate. A function switch chooses between raw text, filled in with String.format, and
 * an HTML string that colors the tip and its toggle label; the night theme swaps in night strings
 * when they are not empty. Tapping the text flips isExpanded, changes the line limit and rebuilds
 * the text. The close icon hides the view and stores false in shared preferences.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

/**
 * 融资融券理论提示框
 */

public class TipView extends RelativeLayout {

    public TextView mTheoryTextView;
    public ImageView mDivider;
    public ImageView mCloseButton;
    public boolean isExpanded = false;
    public String content_short;
    public String content_long;
    /**
     * Label shown after the short text; EXTRA_COLLAPSE is shown after the long text.
     */
    public final String EXTRA_MORE = "\u66f4\u591a";
    public final String EXTRA_COLLAPSE = "\u6536\u8d77";
    public boolean isUseRawText;

    /**
     * In raw mode contentShort is a format pattern with extra as its argument, so the label
     * appears only if the string has a placeholder such as %s. Otherwise two font spans are joined
     * by two non-breaking spaces, and the first span uses the theme's new_red color.
     */
    private String getContent(String contentShort, String extra) {
        if (isUseRawText) {
            return String.format(contentShort, extra);
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<font color=\"")
                .append(ThemeManager.getColor(getContext(), R.color.new_red)).append("\">")
                .append(contentShort).append("</font>").append("&nbsp;").append("&nbsp;")
                .append("<font color=\"").append("#5197EE").append("\">").append(extra)
                .append("</font>");

        return buffer.toString();
    }

    private void setTheoryText() {
        String text = getContent(isExpanded ? content_long : content_short,
                isExpanded ? EXTRA_COLLAPSE : EXTRA_MORE);
        // Html.fromHtml runs only in HTML mode, so in raw mode any markup is shown as plain
        // characters.
        mTheoryTextView.setText(isUseRawText ? text : Html.fromHtml(text));
    }

    public TipView(Context context) {
        super(context);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Raw mode is on only when the function value equals 10000; the default 0 gives HTML mode.
        if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_hyzq_pl_tip_raw_text", 0)) {
            isUseRawText = true;
        } else {
            isUseRawText = false;
        }

        content_short = getContext().getString(R.string.tip_short);
        content_long = getContext().getString(R.string.tip_long);
        if (ThemeManager.getCurrentTheme() == 1) {
            String shortStr = getContext().getString(R.string.tip_short_night);
            String longStr = getContext().getString(R.string.tip_long_night);
            // A night string replaces the day string only if it is not empty, so each of the two
            // texts falls back on its own.
            if (shortStr.length() > 0) {
                content_short = shortStr;
            }
            if (longStr.length() > 0) {
                content_long = longStr;
            }
        }
        if (!isUseRawText) {
            // Newlines become <br> only in HTML mode, where fromHtml would otherwise drop the line
            // breaks; the short text is not converted.
            content_long = content_long.replace("\n", "<br>");
        }
        // An empty short text hides the whole view and skips all wiring, which leaves the child
        // view fields null.
        if (!TextUtils.isEmpty(content_short)) {

            setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            mTheoryTextView = (TextView) findViewById(R.id.theory);
            setTheoryText();
            mDivider = (ImageView) findViewById(R.id.divider);
            mDivider.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));
            mCloseButton = (ImageView) findViewById(R.id.close_img);

            mTheoryTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        // Collapsing goes back to two lines and expanding allows up to 100. The
                        // flag flips after the limit is set, so setTheoryText then picks the
                        // matching text.
                        mTheoryTextView.setMaxLines(2);
                    } else {
                        mTheoryTextView.setMaxLines(100);
                    }
                    isExpanded = !isExpanded;

                    setTheoryText();
                }
            });
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(View.GONE);
                    SharedPrefUtils.saveBoolean(TipView.this.getContext(), "_sp_show_dadanjingliang", "sp_key_show_dadanjingliang", false);
                }
            });
            // In raw mode the close icon and divider are hidden, so the tip cannot be closed from
            // this view.
            if (isUseRawText) {
                mCloseButton.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
