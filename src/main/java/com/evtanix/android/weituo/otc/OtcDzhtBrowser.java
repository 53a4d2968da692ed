/*
 * A browser view that sends URLs ending in a configured suffix to HxURLIntent.handlePDF along with
 * a detail string, and loads every other URL normally. urlIntent is created in onFinishInflate, so
 * a suffix match needs the view to be inflated first.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.Browser;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

public class OtcDzhtBrowser extends Browser{

    public HxURLIntent urlIntent;
    public static final String TAG = "OtcDzhtBrowser";
    public String endFilter;
    public OtcDzhtBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        endFilter = getResources().getString(R.string.pdf_otcdzht);

    }
    public OtcDzhtBrowser(Context context) {
        super(context);
        endFilter = getResources().getString(R.string.pdf_otcdzht);
    }
    public OtcDzhtBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        endFilter = getResources().getString(R.string.pdf_otcdzht);
    }
    
    private boolean isPdfUrl(String url){
        // A plain, case-sensitive suffix match against the resource string.
        if(url.endsWith(endFilter)){
            return true;
        }
        return false;
    }
    
    @Override
    public void loadCustomerUrl(String url) {
        Logger2.log(TAG,"loadCustomerUrl url##"+url);
        // A null URL is ignored.
        if (url != null) {
            if(isPdfUrl(url)){
                urlIntent.handlePDF(url, getResources().getString(R.string.pdf_otcdetail));
            }else{
                loadUrl(url);
            }
        }
    }
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        urlIntent = new HxURLIntent();
    }

}
