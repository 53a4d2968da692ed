/*
 * Shows a cash-sign agreement page in a WebView and, after the agreement step, a form where the
 * user gives an address and postal code to open signing. request() asks the user to log in if
 * needed, and otherwise submits a query on frame 3042, page 20265. receive() handles three
 * replies: a binary reply holding base64 HTML inside JSON is loaded into the WebView; a
 * QuoteMessage goes to UiHandler, which swaps the WebView for the user-info form and fills it; a
 * text reply becomes a dialog. The agree button shows a progress dialog, submits page 20269 and
 * sends a goto packet. The open-sign button checks the form and then submits page 20266.
 * progressIdle ties the progress dialog to dismissProgressBar, which closes it either after a
 * binary reply or when the WebView finishes a page.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.Base64Util;
import unnamed.BinaryResponse;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.DialogOkListener;

 public class JhlcCashSign extends LinearLayout implements View.OnClickListener, PageLifecycle, DataReceiver
 {
   /**
    * The literal frame and page ids passed to RequestSender.submit in this class equal FRAME_ID
    * and the constants 20265, 20266 and 20269.
    */
   public static final int FRAME_ID = 3042;
   public static final int PAGE_ID = 20251;
   public static final int PAGE_ID_CASH_ZHUANGTAI_CHAXUN = 20265;
   public static final int PAGE_ID_CASH_SIGN_QINGQIU = 20266;
   public static final int PAGE_ID_CASH_SIGNUSER_CHAXUN = 20267;
   public static final int PAGE_ID_CASH_SIGN_XIEYI_CHAXUN = 20269;
   public static final int PAGE_ID_CASH_SIGN_XIEYI_QINGQIU = 20270;
   private WebView webView;
   private Button backButton;
   private Button agreeButton;
   private SignWebClient webClient;
					  private String pendingData = null;
					  /**
					   * Set in receive from a binary reply: the decoded bytes, and the HTML text
					   * cut after its closing html tag.
					   */
					  private byte[] htmlBytes;
					  private String htmlContent;
					/**
					 * UiHandler reacts to HANDLER_LOGIN_FIRST and to the literal code 3 sent by
					 * receive; any other code falls to default and does nothing.
					 */
					public static final int HANDLER_UPDATE_WEBVIEW = 1;
					public static final int HANDLER_LOGIN_FIRST = 2;
					private UiHandler uiHandler;

					  private TextView userNameView;
					  private TextView cardTypeView;
					  private TextView cardNumberView;
					  private EditText addressEdit;
					  private EditText postalCodeEdit;
					  private LinearLayout userInfoLayout;
					  private Button openSignButton;
					  /**
					   * False only while a progress dialog opened by ShowProgressRunnable may be
					   * showing; dismissProgressBar cancels only in that state.
					   */
					  private boolean progressIdle = true;

							  public static Button getAgreeButton(JhlcCashSign page)
							{
								return page.agreeButton;
							}

					  /**
					   * The postal code field is looked up under R.id.subscription_money_value.
					   * The WebView gets JavaScript enabled, UTF-8 as the default encoding and
					   * this object exposed to page scripts under the name risktestobj.
					   */
					  private void initViews()
					  {
					    this.backButton = ((Button)findViewById(R.id.btnFh));
					    this.backButton.setOnClickListener(this);
					    this.agreeButton = ((Button)findViewById(R.id.btnAgree));
					    this.agreeButton.setOnClickListener(this);
					    this.webView = ((WebView)findViewById(R.id.webview));
					    this.userNameView = ((TextView)findViewById(R.id.user_name));
					    this.cardTypeView = ((TextView)findViewById(R.id.card_type));
					    this.cardNumberView = ((TextView)findViewById(R.id.card_number_tv));
					    this.addressEdit = ((EditText)findViewById(R.id.et_address));
					    this.postalCodeEdit = ((EditText)findViewById(R.id.subscription_money_value));
					    this.userInfoLayout = ((LinearLayout)findViewById(R.id.sign_user_info));
					    this.openSignButton = ((Button)findViewById(R.id.button_open_cash_sign));


					    this.openSignButton.setOnClickListener(this);
					    WebSettings localWebSettings = this.webView.getSettings();
					    localWebSettings.setDefaultTextEncodingName("UTF-8");
					    // Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK.
					    localWebSettings.setCacheMode(1);
					    localWebSettings.setJavaScriptEnabled(true);
					    this.webClient = new SignWebClient(this, null);
					    this.webView.addJavascriptInterface(this, "risktestobj");
					    this.webView.setWebViewClient(this.webClient);
					    this.uiHandler = new UiHandler(this);
					  }

					  /**
					   * Only StuffTextStruct replies with non-null content open a dialog, which
					   * has a single OK button and a default title when the caption is missing.
					   */
					  private void showResultDialog(StuffBaseStruct paramDataPacket)
					  {
					    if ((paramDataPacket != null) && ((paramDataPacket instanceof StuffTextStruct)))
					    {
					      StuffTextStruct localErrorResponse = (StuffTextStruct)paramDataPacket;
					      String caption = localErrorResponse.getCaption();
					      String content = localErrorResponse.getContent();
					      int id = localErrorResponse.getId();
					      if (content != null)
					      {
					        if (caption == null)
					          caption = "提示:";

					        new AlertDialog.Builder(getContext()).setTitle(caption).setMessage(content).setPositiveButton(getResources().getString(R.string.label_ok_key), new DialogOkListener(this)).create().show();
					      }
					    }
					  }

					  // each value may come as "label\nvalue"; the part after the first line break is shown
					  private void fillUserInfo(QuoteMessage paramQuoteMessage)
					  {
					    if (paramQuoteMessage != null)
					    {
					      // Ids 36753 to 36757 fill name, card type, card number, address and
					      // postal code in that order; e.g. "label\nvalue" shows "value", and a
					      // value without a line break is shown as it is.
					      String userName = paramQuoteMessage.getValue(36753);
					      if (userName != null)
					      {
					        String[] arrayOfString = userName.split("\n");
					        String text;
					        if ((arrayOfString != null) && (arrayOfString.length > 1))
					          text = arrayOfString[1];
					        else
					          text = userName;
					        this.userNameView.setText(text);
					      }

					      String cardType = paramQuoteMessage.getValue(36754);
					      if (cardType != null)
					      {
					        String[] arrayOfString = cardType.split("\n");
					        String text;
					        if ((arrayOfString != null) && (arrayOfString.length > 1))
					          text = arrayOfString[1];
					        else
					          text = cardType;
					        this.cardTypeView.setText(text);
					      }

					      String cardNumber = paramQuoteMessage.getValue(36755);
					      if (cardNumber != null)
					      {
					        String[] arrayOfString = cardNumber.split("\n");
					        String text;
					        if ((arrayOfString != null) && (arrayOfString.length > 1))
					          text = arrayOfString[1];
					        else
					          text = cardNumber;
					        this.cardNumberView.setText(text);
					      }

					      String address = paramQuoteMessage.getValue(36756);
					      if (address != null)
					      {
					        String[] arrayOfString = address.split("\n");
					        String text;
					        if ((arrayOfString != null) && (arrayOfString.length > 1))
					          text = arrayOfString[1];
					        else
					          text = address;
					        this.addressEdit.setText(text);
					      }

					      String postalCode = paramQuoteMessage.getValue(36757);
					      // "\n\n".split("\n") yields an empty array, so without this check the
					      // raw line breaks would be written into the field; such a value leaves
					      // the field as it was.
					      if ((postalCode != null) && (!("\n\n".equals(postalCode))))
					      {
					        String[] arrayOfString = postalCode.split("\n");
					        String text;
					        if ((arrayOfString != null) && (arrayOfString.length > 1))
					          text = arrayOfString[1];
					        else
					          text = postalCode;
					        this.postalCodeEdit.setText(text);
					      }
					    }
					  }

					  public static void forwardResult(JhlcCashSign page, StuffBaseStruct paramDataPacket)
					  {
					    page.showResultDialog(paramDataPacket);
					  }

					  public static void forwardUserInfo(JhlcCashSign page, QuoteMessage paramQuoteMessage)
					  {
					    page.fillUserInfo(paramQuoteMessage);
					  }

					  /**
					   * Null or empty messages show nothing; SignAlertDismissListener chooses
					   * which field gets focus once the alert closes.
					   */
					  private void showAlert(String message)
					  {
					    if ((message != null) && (!("".equals(message))))
					    {
					      Dialog localDialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message).setPositiveButton("确定", new DialogOkListener(this)).create();
					      localDialog.setOnDismissListener(new SignAlertDismissListener(this));
					      localDialog.show();
					    }
					  }

					  /**
					   * Returns its argument so callers can chain it; it only writes the flag.
					   */
					  public static boolean setProgressIdle(JhlcCashSign page, boolean paramBoolean)
					  {
					    page.progressIdle = paramBoolean;
					    return paramBoolean;
					  }


					  /**
					   * Each call registers with InstanceRegistry again and returns the new id, or
					   * -1 when registration throws; nothing here keeps the id.
					   */
					  private int requestSession()
					  {
					    int instanceId = -1;
					    try
					    {
					      instanceId = InstanceRegistry.register(this);
					    }
					    catch (RequestException localRequestException)
					    {
					      localRequestException.printStackTrace();
					    }
					    return instanceId;
					  }

					  public static WebView getWebView(JhlcCashSign page)
					  {
					    return page.webView;
					  }

					  /**
					   * Expects a reply like {"extend_return":{"data":"..."}} and returns the data
					   * string; null or empty input, or text that is not valid JSON, gives null.
					   */
					  private String extractData(String result)
					  {
					    String data = null;
					    if ((result != null) && (!("".equals(result))))
					    {
					      try
					      {
				                    JSONObject jsonObject = new JSONObject(result);
					        if (jsonObject != null)
					        {
					          JSONObject localJSONObject2 = jsonObject.optJSONObject("extend_return");
					          data = localJSONObject2.optString("data");
					        }
					      }
					      catch (JSONException e)
					      {
					        e.printStackTrace();
					      }
					    }
					    return data;
					  }

   public static LinearLayout getUserInfoLayout(JhlcCashSign page)
					  {
					    return page.userInfoLayout;
					  }

					  /**
					   * Message 2 makes UiHandler show a login-first toast, and packet 2602 is
					   * sent with setRuningInUIThread(false).
					   */
					  private void requestLogin()
					  {
					    Message localMessage = new Message();
					    localMessage.what = 2;
					    this.uiHandler.sendMessage(localMessage);
					    RequestPacket localRequestPacket = new RequestPacket(0, 2602);
					    localRequestPacket.setRuningInUIThread(false);
					    RequestSender.send(localRequestPacket);
					  }

					  public static int getSessionId(JhlcCashSign page)
					  {
					    return page.requestSession();
					  }

					  public int OnNotifyProcess(String paramString)
					  {
					    return 0;
					  }

					  /**
					   * Cancels only when progressIdle is false, so a second call, or a call with
					   * no dialog opened, does nothing; errors from the middleware are printed and
					   * swallowed.
					   */
					  public void dismissProgressBar()
					  {
					    try
					    {
					      if (!(this.progressIdle))
					      {
					        MiddlewareProxy.cancelProgressbar();
					      }
					    }
					    catch (Exception e)
					    {
					      e.printStackTrace();
					    }
					  }

			    /**
			     * Checks only for exactly six characters, not for digits: "12345" alerts and
			     * returns false, "12a456" passes.
			     */
			    public boolean judgeYzbm(String postalCode)
			    {
			      boolean judge = true;
			      if (postalCode.length() != 6)
			      {
			        showAlert("请输入6位邮政编码");
			        judge = false;
			      }
			      return judge;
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


				    /**
				     * The back button sends BackEvent(1); the agree and open-sign buttons each
				     * trigger their own requests.
				     */
				    @Override
				    public void onClick(View paramView)
				    {
				      if (paramView == this.backButton)
				      {
				        RequestSender.dispatchEvent(new BackEvent(1));
				      }
				      else
				      {
				        String postalCode;
				        if (paramView.getId() == R.id.btnAgree)
				        {
				          // The progress dialog is posted before the submission, then page 20269
				          // is submitted and a packet for 3020 with goto frame 3014 is sent, in
				          // that order.
				          post(new ShowProgressRunnable(this));

				          RequestSender.submit(3042, 20269, requestSession(), "");

				          RequestPacket localRequestPacket = new RequestPacket(0, 3020);
				          localRequestPacket.setParam(new EQGotoParam(5, Integer.valueOf(3020)));
				          localRequestPacket.setGotoFrameId(3014);
				          RequestSender.send(localRequestPacket);
				        }
				        else if (paramView == this.openSignButton)
				        {
				          // The postal code is checked before the address, so at most one alert
				          // shows per click. The body carries two controls: 36815 with the address
				          // and 36816 with the postal code.
				          postalCode = this.postalCodeEdit.getText().toString();
				          if (judgeYzbm(postalCode))
				          {
				            if ("".equals(this.addressEdit.getText().toString()))
				            {
				              showAlert("请输入联系地址");
				            }
				            else
				            {
				              StringBuilder localStringBuilder = new StringBuilder();
				              localStringBuilder.append("ctrlcount=2\r\nctrlid_0=36815\r\nctrlvalue_0=")
				                .append(this.addressEdit.getText())
				                .append("\r\nctrlid_1=36816\r\nctrlvalue_1=")
				                .append(this.postalCodeEdit.getText());

				              System.out.println(localStringBuilder.toString());

				              RequestSender.submit(3042, 20266, requestSession(), localStringBuilder.toString());
				            }
				          }
				        }
				      }
				    }

					  /**
					   * Views are bound before the parent's onFinishInflate runs.
					   */
					  @Override
					  protected void onFinishInflate()
					  {
					    initViews();
					    super.onFinishInflate();
					  }

				    @Override
				    public void onForeground()
				    {
				    }

				    @Override
				    public void onPageFinishInflate()
				    {
				    }

					  /**
					   * Unregisters from InstanceRegistry only; views and the handler stay as they
					   * are.
					   */
					  @Override
					  public void onRemove()
					  {
					    InstanceRegistry.unregister(this);
					  }

					  @Override
					  public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
					  {
					  }

					  /**
					   * The QuoteMessage goes through uiHandler and the text reply through post,
					   * so view changes for both run on the UI thread.
					   */
					  @Override
					  public void receive(StuffBaseStruct paramDataPacket)
					  {
					    if ((paramDataPacket instanceof QuoteMessage))
					    {
					      QuoteMessage localQuoteMessage = (QuoteMessage)paramDataPacket;
					      Message localMessage = new Message();
					      // Code 3 makes UiHandler hide the WebView and agree button and show the
					      // user-info form.
					      localMessage.what = 3;
					      localMessage.obj = localQuoteMessage;
					      this.uiHandler.sendMessage(localMessage);
					    }
					    else if ((paramDataPacket instanceof StuffTextStruct))
					    {
					      post(new ShowSignErrorRunnable(this, paramDataPacket));
					    }
					    else if ((paramDataPacket instanceof BinaryResponse))
					    {
					      byte[] arrayOfByte = ((BinaryResponse)paramDataPacket).getBytes();
					      try
					      {
					        // Hiding the progress dialog is posted before decoding, so it runs
					        // even if decoding throws below.
					        post(new HideProgressRunnable(this));
					        // the agreement page arrives as base64-encoded GB2312 HTML inside a JSON reply
					        htmlBytes = Base64Util.decode(extractData(new String(arrayOfByte, "GBK")));

					        // Cutting at indexOf plus 7 keeps the 7-character closing html tag and
					        // drops anything after it; e.g. a tag at index 100 keeps characters 0
					        // to 106. Without a tag the full text is loaded.
					        htmlContent = new String(htmlBytes, "gb2312");
					        int closingTagIndex = this.htmlContent.indexOf("</html>");
					        if (closingTagIndex >= 0)
					          this.htmlContent = this.htmlContent.substring(0, closingTagIndex + 7);
					        // A final copy so the posted Runnable loads the text as it was at this
					        // point, even if htmlContent is overwritten by a later reply.
					        final String html = this.htmlContent;
					        post(new Runnable()
					        {
					          @Override
					          public void run()
					          {
					            JhlcCashSign.this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					          }
					        });
					      }
					      catch (Exception localException)
					      {
					        localException.printStackTrace();
					      }
					    }
					  }

					  /**
					   * Logged-out users get the login prompt and packet 2602 instead of the
					   * query; logged-in users get a submission to page 20265 under a new session.
					   */
					  @Override
					  public void request()
					  {
					    boolean isLogin = AccountManager.getInstance().getCurrentUser().isLoggedIn();

					   if (!isLogin){
					      requestLogin();
					   }else{
					      RequestSender.submit(3042, 20265, requestSession(), "");
					    }
					  }

					  @Override
					  public void unlock()
					  {
					  }

   public JhlcCashSign(Context paramContext)
					  {
					    super(paramContext);
					  }

					  public JhlcCashSign(Context paramContext, AttributeSet paramAttributeSet)
					  {
					    super(paramContext, paramAttributeSet);
					  }

  /**
   * 界面线程中处理页面消息：提示先登录；收到签约用户信息后由协议页换到填写页
   */
  static class UiHandler extends Handler {
    private final JhlcCashSign page;

    UiHandler(JhlcCashSign page) {
      this.page = page;
    }

    /**
     * Runs on the thread of the Looper the handler was created on, which is the thread that ran
     * initViews.
     */
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case HANDLER_LOGIN_FIRST:
          Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
          break;
        // Code 3 hides the agreement and its button before filling the form, so only the form
        // stays on screen.
        case 3:
          getWebView(page).setVisibility(View.GONE);
          getAgreeButton(page).setVisibility(View.GONE);
          getUserInfoLayout(page).setVisibility(View.VISIBLE);
          forwardUserInfo(page, (QuoteMessage) msg.obj);
          break;
        default:
          break;
      }
    }
  }

  /**
   * 协议页面内的链接不跳转；页面载入完成后关闭进度框
   */
  static class SignWebClient extends WebViewClient {
    private final JhlcCashSign page;

    SignWebClient(JhlcCashSign page, Object unused) {
      this.page = page;
    }

    /**
     * Returning true tells the WebView not to load the clicked URL, and nothing else is done with
     * it, so links inside the agreement do nothing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return true;
    }

    /**
     * Closes the progress dialog once the agreement has loaded; dismissProgressBar ignores this if
     * the dialog was already hidden.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      page.dismissProgressBar();
    }
  }

  /**
   * 输入提示框关闭后，光标回到需要补填的输入框
   */
  static class SignAlertDismissListener implements DialogInterface.OnDismissListener {
    private final JhlcCashSign page;

    SignAlertDismissListener(JhlcCashSign page) {
      this.page = page;
    }

    /**
     * The open-sign click checks the postal code first, so a length other than 6 means that check
     * failed; otherwise the empty address caused the alert.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
      if (page.postalCodeEdit.length() != 6) {
        page.postalCodeEdit.requestFocus();
      } else {
        page.addressEdit.requestFocus();
      }
    }
  }

  /**
   * 界面线程中显示等待框
   */
  static class ShowProgressRunnable implements Runnable {
    private final JhlcCashSign page;

    ShowProgressRunnable(JhlcCashSign page) {
      this.page = page;
    }

    /**
     * Marking the page not idle is what lets a later dismissProgressBar close this dialog.
     */
    @Override
    public void run() {
      MiddlewareProxy.showProgressbar(null,
          page.getResources().getString(R.string.waiting_dialog_title),
          page.getResources().getString(R.string.waiting_dialog_notice));
      setProgressIdle(page, false);
    }
  }

  /**
   * 界面线程中关闭等待框
   */
  static class HideProgressRunnable implements Runnable {
    private final JhlcCashSign page;

    HideProgressRunnable(JhlcCashSign page) {
      this.page = page;
    }

    /**
     * The order matters: dismissProgressBar only cancels while progressIdle is false, so the flag
     * is reset after the dialog is closed.
     */
    @Override
    public void run() {
      page.dismissProgressBar();
      setProgressIdle(page, true);
    }
  }

  /**
   * 界面线程中弹出服务端的返回信息
   */
  static class ShowSignErrorRunnable implements Runnable {
    private final JhlcCashSign page;
    private final StuffBaseStruct packet;

    ShowSignErrorRunnable(JhlcCashSign page, StuffBaseStruct packet) {
      this.page = page;
      this.packet = packet;
    }

    @Override
    public void run() {
      forwardResult(page, packet);
    }
  }
}
