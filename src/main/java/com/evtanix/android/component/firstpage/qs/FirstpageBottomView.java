/*
 * Shows a static footer node with a line on each side of a text view. It requests nothing and
 * ignores content updates, so its only behavior is a fixed 5dp top margin and theme coloring. The
 * colors are applied once at inflate and again each time notifyThemeChanged runs.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;

public class FirstpageBottomView extends AbsFirstpageNodeQs {
    public TextView mTextContent;

    public FirstpageBottomView(Context context) {
        super(context);
    }

    public FirstpageBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestCache(FirstpageNodeEntity entry,
                             NodeDataCallback callback) {
        //do nothing
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Colors are applied once the child views exist after inflation.
        notifyThemeChanged();
    }
    
    @Override
    public int getNodeTopMargin() {
    	return getResources().getDimensionPixelOffset(R.dimen.dp_5);
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entry,
                           NodeDataCallback callback) {
        //do nothing
    }

    @Override
    public void onContentUpdate(Object data) {
        //do nothing
    }
    
    @Override
    public void notifyThemeChanged() {
    	// The same theme gray colors both lines and the text.
    	int textColor = ThemeManager.getColor(getContext(), R.color.gray_ABAEB4);
    	findViewById(R.id.vw_left_line).setBackgroundColor(textColor);
    	findViewById(R.id.vw_right_line).setBackgroundColor(textColor);
    	
    	// The text view is looked up on the first call and kept for later theme changes.
    	if (mTextContent == null) {
    		mTextContent = (TextView) findViewById(R.id.tv_text);
    	}
    	mTextContent.setTextColor(textColor);
    	
    }
}
