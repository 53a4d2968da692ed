/*
 * Shows a risk-assessment questionnaire in a WebView. request() asks the middleware for the page;
 * receive() decodes the reply from GBK JSON through Base64 into UTF-8 HTML and writes it to
 * app-private storage on a background thread. VerificationHandler then loads the file by a file
 * URL. When a page finishes loading, WebBrowserClient fetches the questions and pushes them into
 * the page's JavaScript. It also turns links clicked in the page into alert dialogs, refetches and
 * answer submissions. parseRuntimeParam must run before request(), and init() before anything that
 * touches the WebView, handler or client.
 */
package com.evtanix.android.component.zheshang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.DataReceiver2;
import unnamed.WebViewUtils;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * Serves as the view, the middleware data receiver and the component container at once. All state
 * lives in public fields that init() and parseRuntimeParam() fill in and onRemove() clears.
 */
public class RiskTestForNormal extends LinearLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer {
    // 加载 WebView
  public static final int HANDLER_UPDATE_WEBVIEW = 1;
    // 请示返回对话框
  public static final int HANDLER_SHOW_DIALOG = 2;
    // 根据分数更新 WebView
  public static final int HANDLER_UPDATE_SCORE = 3;
  // 获取试题
  public static final int FETCH_QUESTION_PAGE_ID = 21522;
    // 答案提交
  public static final int SUBMIT_ANS_PAGE_ID = 21523;
    // 获取试题请求参数
  public static final String GET_QUESTION_STR = "ctrlcount=1\r\n" +
          "ctrlid_0=32656\r\n" +
          "ctrlvalue_0=%s";
    // 提交答案请求参数
  public static final String ANS_SUBMIT_STR = "ctrlcount=2\r\n" +
          "ctrlid_0=32656\r\n" +
          "ctrlvalue_0=%s\r\n" +
          "ctrlid_1=32657\r\n" +
          "ctrlvalue_1=%s";
  /**
   * Joined with getFilesDir() and defHtmlPageName in VerificationHandler to build the URL of the
   * saved page.
   */
  public static final String SDCAR_PATH = "file://";


  /**
   * Its %s is filled with zs_htmlName in request(). parseRuntimeParam may replace it with
   * riskReqText, which holds the same text as shown.
   */
  public String reqText = "wt_url=param*html/fxpc/%s.html|cmd*ajax_html|&cmd=cmd_generic_dt&";

  public WebView verificationTestWv = null;
  public VerificationHandler handler = null;
  public VerificationNetworkClientTask verificationNetworkClientTask = null;
  public WebBrowserClient client = null;

    /**
     * Page name put into the request template. A runtime parameter of value type 19 switches it to
     * "sgt_zhishi_test".
     */
    public String zs_htmlName = "hkstock_risk_test";
    /**
     * Bytes produced by Base64-decoding the "data" field of the page reply.
     */
    public byte[] thre;
    /**
     * Decoded page text. saveHTMLInInternalStorage reads it later on its own thread, so it must be
     * set before that thread runs.
     */
    public String four;

  /**
   * File name used both to write the page and to load it back, so both sides see the same value.
   * It changes only through parseRuntimeParam.
   */
  public String defHtmlPageName = "risk_ask_new.html";

  public String riskReqText = "wt_url=param*html/fxpc/%s.html|cmd*ajax_html|&cmd=cmd_generic_dt&";

  public String risk_htmlName = "ggt_risk_test";

  public String riskHtmlPageName = "ggt_risk_test.html";

  /**
   * Goes into ctrlvalue_0 when fetching questions and into ctrlvalue_1 when submitting answers.
   */
  public String reqQuestionParam = "hgt_risk_param";

  public RiskTestForNormal(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RiskTestForNormal(Context context) {
    super(context);
  }

  @Override
  public void lock() {}

  @Override
  public void unlock() {}

  @Override
  public boolean getBottomVisiable() {
    return false;
  }

  /**
   * A title is set only after parseRuntimeParam has switched defHtmlPageName to riskHtmlPageName.
   * Otherwise an empty TitleStruct is returned.
   */
  @Override
  public TitleStruct getTitleStruct() {
    TitleStruct titleStruct = new TitleStruct();

    if (defHtmlPageName.equals(riskHtmlPageName)) {
      titleStruct.setTitle("港股通风险测评");
    }
    return titleStruct;
  }

  @Override
  public void onActivity() {

  }

  /**
   * Dereferences verificationTestWv, so init() must already have run through onPageFinishInflate.
   */
  @Override
  public void onForeground() {
    verificationTestWv.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
  }

  @Override
  public void onBackground() {

  }

  /**
   * Setting handler to null here also stops a save thread that is still running from loading the
   * page after removal. client is unregistered but keeps its reference.
   */
  @Override
  public void onRemove() {
    //注销
    InstanceRegistry.unregister(this);

    if(verificationNetworkClientTask != null) {
      verificationNetworkClientTask.onRemove();
      verificationNetworkClientTask = null;
    }

    if (client != null) {
      InstanceRegistry.unregister(client);
    }

    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  /**
   * With value type 19 the value is taken as a String: reqQuestionParam becomes that string and
   * zs_htmlName becomes "sgt_zhishi_test". For any other type the value must be an Integer, or the
   * cast throws. A value of 1 sets defHtmlPageName to "ggt_risk_test.html" and reqQuestionParam to
   * "ggt_risk_param". zs_htmlName stays "hkstock_risk_test", so request() still asks for that
   * page.
   */
  @Override
  public void parseRuntimeParam(RuntimeParam runtimeParam) {
    if (runtimeParam != null) {
      if (runtimeParam.getValueType() == 19){
        reqQuestionParam = (String)runtimeParam.getValue();
        zs_htmlName = "sgt_zhishi_test";
      } else {
        if (((int) runtimeParam.getValue()) == 1) {// 1代表为港股通页面
          defHtmlPageName = riskHtmlPageName;
          reqText     = riskReqText;
          reqQuestionParam="ggt_risk_param";
        }
      }
    }
  }

  @Override
  public void onPageFinishInflate(HXUIController hxuiController) {
    init();
  }

  /**
   * With the defaults the payload is
   * "wt_url=param*html/fxpc/hkstock_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&". Each call
   * registers this instance again.
   */
  @Override
  public void request() {
    MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184, String.format(reqText, zs_htmlName));
  }

  /**
   * Only resource replies are handled. Any exception along the way, such as bad JSON, a missing
   * field or a bad Base64 string, ends up in the catch below. In that case nothing is saved and
   * the WebView is not loaded.
   */
  @Override
  public void receive(StuffBaseStruct object) {
    if (object instanceof StuffResourceStruct) {
      byte[] data = ((StuffResourceStruct) object).getBuffer();
      try {
        //解码
          String jsonStr = new String(data,"GBK");
          String ret = parseHTMlData(jsonStr);
          thre= Base64Weituo.decode(ret, 0);
          four = new String(thre, "utf-8");
          // The decoded page is cut just after the first "</html>" (end + 7 covers the 7
          // characters of the tag), dropping anything after it; if the tag is absent, the page
          // is kept whole.
          int end = four.indexOf("</html>");
          if (end >= 0) {
            four = four.substring(0, end + 7);
          }
        // 保存到内部存储后加载页面
        saveHTMLInInternalStorage();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns -1 when the registry queue is full, and the request is still sent with that id.
   */
  private int getInstanceId() {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.register(this);
    } catch (QueueFullException e) {
      e.printStackTrace();
    }
    return instanceId;
  }

  /**
   * Returns null for null or empty input or for invalid JSON. If "extend_return" is missing, the
   * optString call throws a NullPointerException, which the caller's catch handles.
   */
  private String parseHTMlData(String jsonStr) {
    String retJson = null;
    if (jsonStr != null && !"".equals(jsonStr)) {
      try {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject jsonObjectExtend = jsonObject.optJSONObject("extend_return");
        retJson = jsonObjectExtend.optString("data");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return retJson;
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onComponentContainerForeground() {

  }

  @Override
  public void onComponentContainerBackground() {

  }

  @Override
  public void onComponentContainerRemove() {

  }

  @Override
  public int OnNotifyProcess(String data) {
    return 0;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    return false;
  }

  /**
   * Works as the WebView's client and also as the receiver for question and answer replies.
   * instanceId holds the id from the latest registration.
   */
  public class WebBrowserClient extends WebViewClient implements DataReceiver, DataReceiver2 {
    public int instanceId;

    public WebBrowserClient() {}

    //动态拉试卷
    public void fetchQuestionDynamic() {
      try {
        instanceId = InstanceRegistry.register(this);
      } catch (QueueFullException e) {
        e.printStackTrace();
      }

      MiddlewareProxy.request(2601, FETCH_QUESTION_PAGE_ID, instanceId, 1245184,
              String.format(GET_QUESTION_STR, reqQuestionParam));
    }

    /**
     * Runs through the view's post, so the JavaScript call happens on the UI thread. The text is
     * placed raw inside render_question(...), so it must already be a valid JavaScript expression
     * such as JSON.
     */
    public void setQuestionsToHtml(String data) {
      if (data != null && !"".equals(data)) {
        final String text = data;
        post(new Runnable() {
          @Override
          public void run() {
            WebViewUtils.loadUrl(verificationTestWv, "javascript:render_question(" + text + ");");
          }
        });

      }
    }

    @Override
    public void onPageStarted(WebView wb, String str, Bitmap bitmap) {
      super.onPageStarted(wb, str, bitmap);
    }

    @Override
    public void request() {
    }

    /**
     * Always returns true, so the WebView never follows a link by itself. Actions are acted on
     * only while logged in. For example, a decoded URL "...action=risk_ask_alert^line1-line2"
     * splits on '^' and shows "line1-line2" as a two-line dialog.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      if(AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
        try {
          String decodeUrl = URLDecoder.decode(url);

          String[] split = StringUtils2.split(decodeUrl, "^");

          // The checks run in order, so a URL holding more than one action takes the first match.
          // Alert and submit also need a '^' part, or they are ignored.
          if (decodeUrl.contains("action=risk_ask_alert") && split.length >= 2) {
            showRetMsgDialog(split[1]);
          } else if (decodeUrl.contains("action=risk_ask_retest")) {
            fetchQuestionDynamic();
          } else if (decodeUrl.contains("action=risk_ask_submit") && split.length >= 2) {
            //答案提交
            instanceId = InstanceRegistry.register(this);
            // split[1] carries the answers as ctrlvalue_0. If registration above throws, the outer
            // catch skips the submit.
            String requestStr = String.format(ANS_SUBMIT_STR, split[1], reqQuestionParam);
            MiddlewareProxy.request(2601, SUBMIT_ANS_PAGE_ID, instanceId, requestStr);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      return true;
    }

    /**
     * Every finished page load triggers a new question fetch, and then the WebView theme script is
     * applied.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      fetchQuestionDynamic();
      super.onPageFinished(view, url);

      // 应用 WebView 主题
      WebViewUtils.loadUrl(verificationTestWv, ThemeManager.getWebviewThemeFunction());
    }

    @Override
    public void receiveData(StuffBaseStruct object, NetWorkClientTask netClientTask) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    /**
     * A resource reply holds the questions under extend_return.risk_questions_data. A text reply
     * is shown as a dialog through handleTextDate.
     */
    @Override
    public void receive(StuffBaseStruct struct) {
      if (struct instanceof StuffResourceStruct) {

        byte[] data = ((StuffResourceStruct) struct).getBuffer();
        String jsonStr = null;
        try {
          jsonStr = new String(data,"GBK");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        if (jsonStr != null && !"".equals(jsonStr)) {

          JSONObject jsonObject = null;
          try {
            jsonObject = new JSONObject(jsonStr);
          } catch (JSONException e) {
            e.printStackTrace();
          }

          // If the JSON failed to parse or "extend_return" is absent, no questions are set.
          JSONObject jsonObjectExtend = jsonObject == null ? null : jsonObject.optJSONObject("extend_return");
          if (jsonObjectExtend != null) {
            String questions_data = jsonObjectExtend.optString("risk_questions_data");
            setQuestionsToHtml(questions_data);
          }

        }
      } else if (struct instanceof StuffTextStruct) {
        final StuffTextStruct textStruct = (StuffTextStruct) struct;
        handleTextDate(textStruct);

      }
    }
  }

  /**
   * Every '-' becomes a line break, so "a-b" is shown on two lines. Unlike handleTextDate, it does
   * not post itself, so callers must already be on the UI thread.
   */
  public void showRetMsgDialog(String message) {
    String text = message.replace('-', '\n');
    final HexinDialog verificationDialog = DialogFactory.createPromptDialog(getContext(), "提示", text, "确定");
    final Dialog dialog = verificationDialog;
    View saveBtn = verificationDialog.findViewById(R.id.ok_btn);
    saveBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        dialog.dismiss();
      }
    });

    verificationDialog.show();
  }

  /**
   * Builds and shows the dialog inside a post so it runs on the UI thread. A reply id of 3004 or
   * 3008 runs EQBackAction(7504) once the dialog is dismissed. Other ids only close the dialog.
   */
  public void handleTextDate(StuffTextStruct response) {
    if (response == null) {
      return;
    }

    final String messageText = response.getContent().replace('-', '\n');
    final int messageId = response.getId();
    post(new Runnable() {
      @Override
      public void run() {
        final HexinDialog verificationDialog = DialogFactory.createPromptDialog(getContext(), "提示", messageText, "确定");
        final Dialog dialog = verificationDialog;
        View saveBtn = verificationDialog.findViewById(R.id.ok_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            dialog.dismiss();
          }
        });

        verificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            if (messageId == 3004 || messageId == 3008) {
              MiddlewareProxy.executorAction(new EQBackAction(7504));
            }
          }
        });
        verificationDialog.show();
      }
    });
  }

  /**
   * Created in init() with the no-argument constructor, so it is bound to the Looper of the thread
   * that ran init().
   */
  public class VerificationHandler extends Handler {
    @Override
    public void handleMessage(final Message msg) {
      switch(msg.what) {
        case HANDLER_UPDATE_WEBVIEW:
          String path = SDCAR_PATH + getContext().getFilesDir() + "/" + defHtmlPageName;
          verificationTestWv.loadUrl(path);
          break;
        case HANDLER_UPDATE_SCORE:
          if (msg.obj == null) {
            return;
          }
          // obj must be a String[] with at least two items. Fewer items are ignored.
          String[] multiple = (String[])msg.obj;

          if (multiple.length >= 2) {
            WebViewUtils.loadUrl(verificationTestWv, "javascript:" + "displayAnswer(" + multiple[0] + "," + multiple[1] + ")");
          }

          break;

        // obj must be a String. A null obj, as handleCtrlDate produces when the control is
        // missing, shows nothing.
        case HANDLER_SHOW_DIALOG:
          if(msg.obj == null) {
            return;
          }

          String messageText = (String)msg.obj;

          showRetMsgDialog(messageText);
          break;

        default :
          break;
      }
    }
  }

  /**
   * Relies on client, which init() creates before this task. A text reply triggers a question
   * refetch, and a control reply shows the score text.
   */
  public class VerificationNetworkClientTask extends NetWorkClientTask {
    public ScheduledFuture<?> taskFuture = null;
    public long delay = 20;
    public TimeUnit unit = TimeUnit.MILLISECONDS;
    @Override
    public void receive(StuffBaseStruct response) {
      if (response instanceof  StuffTextStruct) {
        client.fetchQuestionDynamic();
      } else if (response instanceof  StuffCtrlStruct) {
        handleCtrlDate((StuffCtrlStruct) response);
      }

    }

    @Override
    public void request() {
      Runnable task = new Runnable() {

        @Override
        public void run() {

        }
      };
      // The pending task is cancelled before a new one is scheduled, so at most one is waiting
      // after the 20 ms delay.
      ThreadPoolManager.cancel(taskFuture, true);
      taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
    }

    @Override
    public void onRemove() {
      InstanceRegistry.unregister(this);
      ThreadPoolManager.cancel(taskFuture, true);
      taskFuture = null;
    }

  }
  /**
   * Sends the text of control CTRL_DATA_SCORE to the handler so the dialog is shown on the
   * handler's thread. It needs handler, which is set in init() and cleared in onRemove().
   */
  public void handleCtrlDate(StuffCtrlStruct response) {
    if (response == null) {
      return;
    }
    String content = response.getCtrlContent(CTRL_DATA_SCORE);
    Message msg = Message.obtain();
    msg.what = HANDLER_SHOW_DIALOG;
    msg.obj = content;
    handler.sendMessage(msg);
  }

  public static final int CTRL_DATA_SCORE = 36730;

  /**
   * Must run before onForeground, receive and any client callback, because they all use the fields
   * set here. client is created before verificationNetworkClientTask because that task calls
   * client.
   */
  public void init() {
    verificationTestWv = (WebView)findViewById(R.id.verification_test);

    WebSettings webSettings = verificationTestWv.getSettings();
    webSettings.setDefaultTextEncodingName("UTF-8");
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setJavaScriptEnabled(true);
    // setSavePassword is only called on API levels up to 17.
    if (Build.VERSION.SDK_INT <= 17) webSettings.setSavePassword(false);

    //去除有风险的接口～
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      webSettings.setAllowUniversalAccessFromFileURLs(false);
      webSettings.setAllowFileAccessFromFileURLs(false);
    }
    //去除远程代码执行漏洞，远程代码执行漏洞基于Webkit的searchBoxJavaBridge_、accessibility和accessibilityTraversal默认存在漏洞
    if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
      verificationTestWv.removeJavascriptInterface("searchBoxJavaBridge_");
      verificationTestWv.removeJavascriptInterface("accessibility");
      verificationTestWv.removeJavascriptInterface("accessibilityTraversal");
    }

    client = new WebBrowserClient();
    verificationTestWv.setWebViewClient(client);

    verificationNetworkClientTask = new VerificationNetworkClientTask();
    handler = new VerificationHandler();
  }

  /**
   * Starts a new thread on each call. MODE_PRIVATE replaces any earlier file with the same name.
   * The text written is whatever four holds when the thread runs.
   */
  public void saveHTMLInInternalStorage() {

    Thread th = new Thread(new Runnable() {
      @Override
      public void run() {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try {
          fos = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
          osw = new OutputStreamWriter(fos, "UTF-8");
          osw.write(four);
          osw.flush();
          osw.close();
          // Sent only after the writer is flushed and closed, so the WebView never loads a partly
          // written file; handler is null after onRemove, in which case no message is sent.
          VerificationHandler h = handler;
          if (h != null) {
            h.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            if(osw!= null) {
              osw.close();
            }
            if (fos != null) {
              fos.close();
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    });
    th.start();
  }

}
