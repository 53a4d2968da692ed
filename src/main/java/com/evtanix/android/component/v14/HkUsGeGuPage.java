/*
 * Binds its child views by id once inflation finishes and keeps them in public fields. The other
 * overrides delegate to GGBasePage, and clicks are accepted but produce no action.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class HkUsGeGuPage extends GGBasePage implements View.OnClickListener {

    public View mHKUSProdView;
    public View mHKUSBuyProdZone;
    public View mHKUSProdClose;
    public TextView mHKUSAdText;
    public TextView mHKUSProdJumpText;
    public View mFenshiMargin;


    public HkUsGeGuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate so the children exist. A missing id leaves its field
        // null, and the TextView casts throw if those ids refer to views of another type.
        mHKUSProdView = findViewById(R.id.buy_prod_entry);
        mFenshiMargin = findViewById(R.id.hkus_fenshi_margin);
        mHKUSProdClose = findViewById(R.id.prod_close_image);
        mHKUSBuyProdZone = findViewById(R.id.buy_prod_click_zone);
        mHKUSAdText = (TextView) findViewById(R.id.prod_ad);
        mHKUSProdJumpText = (TextView) findViewById(R.id.prod_jump_word);
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
    }

    public HkUsGeGuPage(Context context) {
        super(context);
    }

    public HkUsGeGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
    }
}
