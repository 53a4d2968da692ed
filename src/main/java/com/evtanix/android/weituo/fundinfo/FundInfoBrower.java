/*
 * A Browser subclass that, once inflated, installs its own web view client and passes false to
 * setmChangeTitle. The installed client only writes page-load errors to the log, with the error
 * code, failing URL and description.
 */
package com.evtanix.android.weituo.fundinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;

import unnamed.Logger2;

public class FundInfoBrower extends Browser {
  public static final String TAG = "FundInfoBrower";

  public FundInfoBrower(Context context) {
    super(context);
  }

  public FundInfoBrower(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FundInfoBrower(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The client is replaced only after super.onFinishInflate has run, so this assignment is the
    // one left in place.
    webViewClient = new FundInfoClient();
    setWebViewClient(webViewClient);
    setmChangeTitle(false);
  }

  public class FundInfoClient extends SSLWebViewClient {
    @Override
    public void onReceivedError(WebView view, int errorCode,
        String description, String failingUrl) {
      // The base method is not called here, so logging is the only reaction to a load error.
      Logger2.i(TAG, "Browser_onReceivedError:" + errorCode + ",failingUrl="
          + failingUrl + ",description=" + description);
    }

  }
}
