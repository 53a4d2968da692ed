/*
 * Builds a 38dp header bar with an optional logo icon and a title text. The icon is read from the
 * keyboard configuration only while the view is built, so a later configuration change does not
 * affect a header that already exists. setTitleText works on the title view found during
 * construction.
 */
package com.android.jalvirex.framework.keyboard2.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.keyboard.KeyboardManager;
import com.android.jalvirex.framework.util.ResourceUtil;
import com.android.jalvirex.framework.util.ScreenUtil;

/**
 * 仿IOS键盘头部
 */
public class IOSKeyboardHeader extends BaseKeyHeader {

    public ImageView imageIcon;
    public TextView titleView;

    public Context context;
    public int headerHeight;

    public IOSKeyboardHeader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View buildView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.tk_keyboard2_ios_type_header, null);
        headerHeight = (int) ScreenUtil.dpToPx(context, 38);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        imageIcon = parent.findViewById(R.id.tk_keyboard_log_icon);

        // The configured value is a drawable resource name that is looked up by name at runtime. A
        // null or empty name hides the icon with GONE, so it takes no space in the bar.
        String iOSKeyboardIcon = KeyboardManager.getConfig_iOSKeyboardIcon();
        if (!TextUtils.isEmpty(iOSKeyboardIcon)){
            imageIcon.setVisibility(View.VISIBLE);
            imageIcon.setImageResource(ResourceUtil.getResourceID(context,"drawable",iOSKeyboardIcon));
            imageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }else{
            imageIcon.setVisibility(View.GONE);
        }

        titleView = parent.findViewById(R.id.tv_header_title);

        return parent;
    }

    @Override
    public int getHeight() {
        return headerHeight;
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

}
