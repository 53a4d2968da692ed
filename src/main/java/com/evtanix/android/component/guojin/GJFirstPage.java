/*
 * Hosts a web page whose links act as commands. A Browser loads a URL taken from resources, and
 * FirstPageWebViewClient intercepts every link it tries to open. The client parses each link as
 * ^-separated key:value pairs instead of following it. Depending on pageid and requestType, it
 * sends a request frame carrying the link's url, refreshes the page, starts an external activity
 * through onResult, or stores a callback value. The client is a static nested class, so it reaches
 * the page's private state through the static accessors. Two buttons send fixed request frames,
 * and each finished page load asks the middleware to cancel its progress bar.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.HexinApplication;

import com.evtanix.middleware.MiddlewareProxy;
import unnamed.PageLifecycle3;
import unnamed.TextUtil;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.RequestSender;

public class GJFirstPage extends LinearLayout
  implements View.OnClickListener, PageLifecycle3
{
  /**
   * Checked by dismissProgressBar; while false, each finished load cancels the progress bar.
   */
  private boolean progressHidden = false;
  private Button firstButton;
  private Button secondButton;
  /**
   * Field initialisers run after the LinearLayout constructor, so getContext() is already
   * available when these two resource strings are read.
   */
  private String pageUrl = getContext().getResources().getString(2131297204);
  /**
   * Prefix placed before the url taken from a link, both when it is sent and when it is stored as
   * the callback value.
   */
  private String secondaryText = getContext().getResources().getString(2131296314);
  /**
   * Both constructors set the three codes the same way, and they are compared as strings against a
   * link's pageid. 2711 sends a request, 2602 refreshes, and 1 starts the external activity.
   */
  private String openFrameCode;
  private String refreshFrameCode;
  private String defaultCode;
  private Browser browser;
  /**
   * Set to the pageid just before dispatch and appended after '@' in the value that onResult
   * sends.
   */
  private String requestSuffix = null;
  /**
   * Set only when a link carries requestType 7 and no matching pageid.
   */
  private String callbackParam = null;

  public GJFirstPage(Context paramContext)
  {
    super(paramContext);
    this.openFrameCode = "2711";
    this.refreshFrameCode = "2602";
    this.defaultCode = "1";
  }

  public GJFirstPage(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.openFrameCode = "2711";
    this.refreshFrameCode = "2602";
    this.defaultCode = "1";
  }

  public static String getOpenFrameCode(GJFirstPage page)
  {
    return page.openFrameCode;
  }

  public static String setCallbackParam(GJFirstPage page, String value)
  {
    page.callbackParam = value;
    return value;
  }

  /**
   * Called from onFinishInflate after browser is looked up, since it dereferences it. The client
   * is installed before loadUrl, so even the first load's onPageFinished dismisses the progress
   * bar.
   */
  private void initBrowser()
  {
    WebSettings localWebSettings = this.browser.getSettings();
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setDefaultTextEncodingName("utf-8");
    localWebSettings.setCacheMode(0);
    this.browser.setGoBackEnable(true);
    this.browser.setFocusNeeded(true);
    this.browser.setWebViewClient(new FirstPageWebViewClient(this));
    Browser localBrowser = this.browser;
    localBrowser.loadUrl(this.pageUrl);
  }

  // Type 1 starts the external account-opening app, otherwise the value is sent as a request
  private void onResult(int paramInt, String paramString)
  {
    // The value goes through TextUtil.getOrDefault with an empty default. For any type other than
    // 1, an empty result sends nothing and leaves the page as it is.
    String str1 = TextUtil.getOrDefault(paramString, "");
    // Only a link with pageid 1 yields type 1. The target class is named inside this application's
    // own package, and the intent is started from the application context.
    if (paramInt == 1)
    {
      Intent localIntent = new Intent();
      localIntent.addFlags(268435456);
      localIntent.putExtra("License", "YURITjRFd0p1MDhxNnFXPU9jtHzMK1SoK1gSPxaCZGV5WSTGqGyhMBAKXKhCGSg5Ft7PyqIkgwU9MB1VYYJTO21dnIuCxQSRHce2jWXFIqz7uDYoKZcIl3pTQCd3B4zOGUigI03VPrWcIf9AFghTfTr9QVv9faQkOrFJXIFPTwD4u4S2RJUbveTfW8VNQATkOQFpDtaLSJVVPQNryJjkJ8VrMDUIrjeTKPuCYYnefKDwBmFuXcU9sBSsPuHajv5fhLC2GpewyGFju4MiKGI9FoSdm05mkUU8yE3jeMsmoY2vgiRqa9yiVpv6e2wkptjSA8EuC1TtzTG8Qb3tReTdvUo0mbZeOTF6KmNnazkqk53ayMckYThnxZqkbSRfwb7nJrY8");
      localIntent.putExtra("LN_organizationName", "examplesec");
      localIntent.putExtra("LN_countryName", "cn");
      String str2 = getResources().getString(2131296356);
      localIntent.putExtra("LN_pkcs9_emailAddress", str2);
      localIntent.setClassName(((HexinApplication)getContext().getApplicationContext()).getPackageName(), "com.zztzt.gjsckh.android.app.MainActivity");
      ((HexinApplication)getContext().getApplicationContext()).startActivity(localIntent);
    }
    else if ((str1 != null) && (!"".equals(str1)))
    {
      // Example: link pageid:2711^url:abc arrives as type 2711 with value secondaryText+"abc".
      // requestSuffix was set to "2711", so the sent value is secondaryText+"abc@2711", and the
      // browser then reloads pageUrl.
      RequestFrame localRequestFrame = new RequestFrame(1, 2075);
      EQGotoParam localRequestParam = new EQGotoParam(19, null);
      String str3 = str1 + "@" + this.requestSuffix;
      localRequestParam.setValue(str3);
      localRequestFrame.setParam(localRequestParam);
      RequestSender.send(localRequestFrame);
      Browser localBrowser = this.browser;
      String str5 = this.pageUrl;
      localBrowser.loadUrl(str5);
    }
  }

  public static void dispatchResult(GJFirstPage paramGJFirstPage, int paramInt, String paramString)
  {
    paramGJFirstPage.onResult(paramInt, paramString);
  }

  public static String getSecondaryText(GJFirstPage page)
  {
    return page.secondaryText;
  }

  public static String setRequestSuffix(GJFirstPage page, String value)
  {
    page.requestSuffix = value;
    return value;
  }

  /**
   * Sends frame 2602 (the same number as refreshFrameCode) with UI-thread running turned off, then
   * reloads pageUrl. Reached from links whose pageid is 2602.
   */
  private void refreshPage()
  {
    RequestFrame localRequestFrame = new RequestFrame(0, 2602);
    localRequestFrame.setRuningInUIThread(false);
    RequestSender.send(localRequestFrame);
    Browser localBrowser = this.browser;
    localBrowser.loadUrl(this.pageUrl);
  }

  public static String getCallbackParam(GJFirstPage page)
  {
    return page.callbackParam;
  }

  public static String getRefreshFrameCode(GJFirstPage page)
  {
    return page.refreshFrameCode;
  }

  public static void refresh(GJFirstPage page)
  {
    page.refreshPage();
  }

  public static String getDefaultCode(GJFirstPage page)
  {
    return page.defaultCode;
  }

  public int OnNotifyProcess(String paramString)
  {
    return 0;
  }

  /**
   * Runs from onPageFinished on every load; any exception from the middleware is printed rather
   * than passed back into the WebView callback.
   */
  public void dismissProgressBar()
  {
    try
    {
      if (!this.progressHidden)
      {
        MiddlewareProxy.cancelProgressbar();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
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
    // Each button sends its own fixed frame; clicks on any other view are ignored.
    if (paramView == this.firstButton)
      RequestSender.send(new RequestFrame(1, 2282));
    else if (paramView == this.secondButton)
      RequestSender.send(new RequestFrame(1, 2299));
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.firstButton = ((Button)findViewById(2131100239));
    this.firstButton.setOnClickListener(this);
    this.secondButton = ((Button)findViewById(2131099732));
    this.secondButton.setOnClickListener(this);
    // The browser must be found before initBrowser runs, because initBrowser reads its settings.
    this.browser = ((Browser)findViewById(2131100008));
    initBrowser();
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
   * 首页网页的链接都按协议串解析（以 ^ 分隔的 key:value）：pageid 为开户以外的页面时带上新闻地址发请求，
   * 为刷新页面时刷新，为开户时启动开户；requestType 为 7 时预先拼好返回地址
   */
  public static class FirstPageWebViewClient extends WebViewClient
  {
    /**
     * requestType value that makes a link store a callback value instead of acting.
     */
    public static final int REQUEST_TYPE_GOBACK = 7;

    private final GJFirstPage page;

    public FirstPageWebViewClient(GJFirstPage page)
    {
      this.page = page;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
      page.dismissProgressBar();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      String pageId = null;
      String dUrl = null;
      int requestType = -1;
      // Example: "pageid:1 ^ url:x" splits into two pairs, and trimming lets " url:x" match,
      // giving pageId "1" and dUrl "x". A null url leaves every value unset, so nothing happens.
      String[] pairs = url == null ? null : StringUtils2.split(url, "^");
      if (pairs != null)
      {
        for (String pair : pairs)
        {
          pair = pair.trim();
          if (pair.startsWith("pageid:") || pair.startsWith("pageId:"))
            pageId = pair.substring("pageid".length() + 1);
          else if (pair.startsWith("url:"))
            dUrl = pair.substring("url".length() + 1);
          else if (pair.startsWith("requestType"))
          {
            try
            {
              // Skips the name plus one separator character. A non-numeric value, or a pair with
              // nothing after the name, throws a RuntimeException that is printed and leaves
              // requestType at -1.
              requestType = Integer.parseInt(pair.substring("requestType".length() + 1));
            }
            catch (RuntimeException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      try
      {
        // The checks run in order and pageid wins. requestType 7 only counts when pageid is absent
        // or matches none of the three codes.
        if (pageId != null && pageId.equals(getOpenFrameCode(page)))
        {
          setRequestSuffix(page, pageId);
          // pageId is "2711" here, so onResult receives 2711 and takes its request branch.
          dispatchResult(page, Integer.parseInt(pageId), getSecondaryText(page) + dUrl);
        }
        else if (pageId != null && pageId.equals(getRefreshFrameCode(page)))
        {
          refresh(page);
        }
        else if (pageId != null && pageId.equals(getDefaultCode(page)))
        {
          // Passes type 1 with only the prefix as the value; onResult ignores the value for type 1
          // and starts the external activity.
          dispatchResult(page, Integer.parseInt(pageId), getSecondaryText(page));
        }
        else if (requestType == REQUEST_TYPE_GOBACK)
        {
          setCallbackParam(page, getSecondaryText(page) + dUrl);
        }
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
      // 网页不自行跳转，每个地址都按协议串处理
      return true;
    }
  }
}
