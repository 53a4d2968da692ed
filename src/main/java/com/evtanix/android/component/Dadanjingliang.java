/*
 * Shows a dismissible explanation banner whose text toggles between a short and a full form. On
 * inflation a shared-preference flag, true by default, decides whether it themes its views and
 * wires listeners or just hides itself. Tapping the text flips isExpanded and the line limit,
 * renders the text again and logs an event named after the current tab. The close button hides the
 * banner and stores false under the same key, so later inflations stay hidden.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.widget.GGPriceButtonBar;
import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;
import unnamed.CbasTracker;

/**
 * 大单净量说明
 */

public class Dadanjingliang extends RelativeLayout {

    public TextView mTheoryTextView;
    public ImageView mCloseButton;
    public ImageView mDivider;
    public boolean isExpanded = false;

    public final String EXTRA_MORE = "更多";
    public final String EXTRA_COLLAPSE = "收起";

    public Dadanjingliang(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the HTML for the text: c1 in the theme's dark text colour, two non-breaking spaces,
     * then c2 in a fixed blue.
     */
    private String getContent(String c1, String c2) {
        StringBuffer sb = new StringBuffer();
        int c1Color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        sb.append("<font color=\"").append(c1Color).append("\">").append(c1).append("</font>");
        sb.append("&nbsp;").append("&nbsp;");
        String c2Color = "#5197EE";
        sb.append("<font color=\"").append(c2Color).append("\">").append(c2).append("</font>");
        return sb.toString();
    }

    /**
     * Returns null when the parent is not a ViewGroup or holds no GGPriceButtonBar with that id;
     * callers then skip event logging.
     */
    private String getTabName(){
        ViewParent viewParent = getParent();
        if(viewParent instanceof ViewGroup){
            View tab = ((ViewGroup) viewParent).findViewById(R.id.navi_buttonbar);
            if(tab instanceof GGPriceButtonBar){
                return ((GGPriceButtonBar) tab).getCurrentCbas();
            }
        }
        return null;
    }

    /**
     * Uses the same preference file and key that the close handler writes to false.
     */
    private boolean isShow(){
        return SharedPrefUtils.getBoolean(getContext(),
                "_sp_show_dadanjingliang",
                "sp_key_show_dadanjingliang", true);
    }

    /**
     * The expanded state shows the full text with the collapse label, and the collapsed state
     * shows the short text with the more label.
     */
    private void setTheoryText() {
        String theory = null;
        String extra = null;
        if(isExpanded){
            theory = getContext().getString(R.string.theory_ddjl);
            extra = EXTRA_COLLAPSE;
        }else{
            theory = getContext().getString(R.string.theory_ddjl_short);
            extra = EXTRA_MORE;
        }
        mTheoryTextView.setText(Html.fromHtml(getContent(theory, extra)));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if(isShow()){
            int bkg = ThemeManager.getColor(getContext(), R.color.global_bg);
            setBackgroundColor(bkg);

            mTheoryTextView = (TextView) findViewById(R.id.theory);
            mTheoryTextView.setTextColor(
                    ThemeManager.getColor(getContext(), R.color.text_light_color));
            setTheoryText();

            mDivider = (ImageView) findViewById(R.id.divider);
            mDivider.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));

            mCloseButton = (ImageView) findViewById(R.id.close_img);

            mTheoryTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The line limit is set from the state before the flip: tapping while
                    // collapsed sets 100 lines and logs "open", then isExpanded becomes true.
                    String cbas = "close";
                    if (isExpanded) {
                        mTheoryTextView.setMaxLines(2);
                        cbas = "close";
                    } else {
                        mTheoryTextView.setMaxLines(100);
                        cbas = "open";
                    }
                    isExpanded = !isExpanded;
                    setTheoryText();
                    String tab = getTabName();
                    // Logs, for example, tab + ".desddjl.open" when expanding.
                    if(tab != null) CbasTracker.logEventWithToggle(tab + ".desddjl." + cbas, false);
                }
            });
            mCloseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dadanjingliang.this.setVisibility(GONE);
                    SharedPrefUtils.saveBoolean(getContext(),
                            "_sp_show_dadanjingliang",
                            "sp_key_show_dadanjingliang", false);
                    String tab = getTabName();
                    if(tab != null) CbasTracker.logEventWithToggle(tab + ".desddjl.shut", false);
                }
            });
        }else {
            // When hidden this way, the view lookups are skipped and the view fields stay null.
            setVisibility(View.GONE);
        }
    }
}
