/*
 * Shows the password-recovery web page from a resource URL inside a Browser, with a back button
 * that calls the host activity's goBack. ForgetPasswordWebViewClient reports page start and finish
 * as messages 13 and 15 to ForgetPasswordHandler, which shows or cancels one ProgressDialog on the
 * host context. onFinishInflate sets the context and browser that the handler and client rely on,
 * and onRemove destroys the browser.
 */
package com.evtanix.android.component.guojin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import unnamed.PageLifecycle3;
import unnamed.RuntimeParam;

public class GJForgetPassword extends LinearLayout
  implements View.OnClickListener, PageLifecycle3
{
  public static final String TAG = "ForgetPassword";
  private Browser browser;
  private Button backButton;
  private LoginAndRegisterActivity activity;
  private Context hostContext;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the view, so
   * handleMessage runs on that thread even when the WebView callbacks send the messages.
   */
  public Handler handler = new ForgetPasswordHandler(this);

  public GJForgetPassword(Context paramContext)
  {
    super(paramContext);
  }

  public GJForgetPassword(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public static Context getHostContext(GJForgetPassword paramGJForgetPassword)
  {
    return paramGJForgetPassword.hostContext;
  }

  public static Browser getBrowser(GJForgetPassword paramGJForgetPassword)
  {
    return paramGJForgetPassword.browser;
  }

  public int OnNotifyProcess(String paramString)
  {
    return 0;
  }

  public void cancelProgressbar()
  {
    Message localMessage = new Message();
    localMessage.what = 15;
    this.handler.sendMessage(localMessage);
  }

  @Override
  public void lock()
  {
  }

  @Override
  public void onActivity()
  {
  }

  @Override
  public void onBackground()
  {
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView == this.backButton)
      this.activity.goBack();
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.activity = ((LoginAndRegisterActivity)getContext());
    // The handler reads this context; until it is set, requests to show the dialog are ignored.
    this.hostContext = getContext();
    this.backButton = ((Button)findViewById(2131100238));
    this.backButton.setOnClickListener(this);
    this.browser = ((Browser)findViewById(2131100008));
    // Pages are decoded as GBK. Cache mode 1 serves a cached copy, when one exists, before going
    // to the network.
    this.browser.getSettings().setDefaultTextEncodingName("gbk");
    this.browser.getSettings().setCacheMode(1);
    this.browser.setFocusNeeded(true);
    ForgetPasswordWebViewClient localForgetPasswordWebViewClient = new ForgetPasswordWebViewClient(this);
    this.browser.setWebViewClient(localForgetPasswordWebViewClient);
    Browser localBrowser = this.browser;
    String str = getContext().getResources().getString(2131297154);
    localBrowser.loadUrl(str);
  }

  @Override
  public void onForeground()
  {
  }

  @Override
  public void onPageFinishInflate()
  {
  }

  @Override
  public void onRemove()
  {
    // After this, getBrowser returns null, so the view must not be shown again.
    this.browser.destroy();
    this.browser = null;
  }

  @Override
  public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
  {
  }

  @Override
  public void unlock()
  {
  }

  /**
   * 进度框：13 显示（文字取自消息的 progressDialigBody），15 取消
   */
  public static class ForgetPasswordHandler extends Handler
  {
    private final GJForgetPassword page;
    private ProgressDialog dialog = null;

    public ForgetPasswordHandler(GJForgetPassword page)
    {
      this.page = page;
    }

    @Override
    public void handleMessage(Message msg)
    {
      Context context = getHostContext(page);
      if (msg.what == 13)
      {
        // A new dialog is only created when none is showing, so several page starts in a row, such
        // as redirects, leave a single dialog. The last two arguments make it indeterminate and
        // cancelable by the user.
        if (context != null && (dialog == null || !dialog.isShowing()))
          dialog = ProgressDialog.show(context, null, msg.getData().getString("progressDialigBody"), true, true);
      }
      else if (msg.what == 15)
      {
        if (dialog != null && dialog.isShowing())
          dialog.cancel();
      }
    }
  }

  /**
   * 网页开始加载时（页面可见）显示进度框，加载完成时取消
   */
  public static class ForgetPasswordWebViewClient extends WebViewClient
  {
    private final GJForgetPassword page;

    public ForgetPasswordWebViewClient(GJForgetPassword page)
    {
      this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      // Loads that begin while the view is hidden get no dialog, but their finish still sends 15,
      // which does nothing when no dialog is showing.
      if (view.isShown())
      {
        Message msg = Message.obtain();
        msg.what = 13;
        // This key must match the one handleMessage reads, character for character.
        msg.getData().putString("progressDialigBody",
            view.getResources().getString(com.evtanix.plat.android.R.string.waiting_dialog_notice));
        page.handler.sendMessage(msg);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      page.cancelProgressbar();
    }
  }
}
