/*
 * Shows a risk-assessment HTML page in a WebView. parseRuntimeParam turns an integer frame id into
 * a local file name and a title. Once the user is logged in, request asks for the page; receive
 * unwraps the JSON reply, Base64-decodes it, trims it after the closing html tag, writes it to the
 * app's files directory on a worker thread and then has RiskHandler load that file. The page talks
 * back through URLs that RiskWebViewClient intercepts, and the parsed replies go back into the
 * page's afterTest JavaScript function. frameId, pageName and htmlSaved are shared with the nested
 * classes through static accessors, and a successful submit moves the view to the next frame.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.Base64Util;
import unnamed.BackEvent;
import unnamed.BinaryResponse;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class KFSJJRiskTest extends LinearLayout implements
		View.OnClickListener, PageLifecycle, DataReceiver {
	/**
	 * Holds 2642, the id of the first page, and is also the first argument of every sendRequest
	 * call in this class, including those made for frames 2643 to 2645.
	 */
	public static final int FRAME_ID = 2642;
	
	/**
	 * Message codes handled by RiskHandler: 1 loads the saved page into the WebView and 2 shows
	 * the login-first toast.
	 */
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	
	/**
	 * Local file names under getFilesDir, one per frame: 2642 uses ht_ask_new.html, 2643
	 * ht_risk_level_new.html, 2644 get_risk_data.html and 2645 get_risk_level.html.
	 */
	public static final String SAVEDRISKASKPAGENAME = "ht_ask_new.html";
	public static final String SAVEDRISKLEVELNEWPAGENAME = "ht_risk_level_new.html";
	public static final String SAVEDRISKDATAPAGENAME = "get_risk_data.html";
	public static final String SAVEDRISKLEVELPAGENAME = "get_risk_level.html";

        private WebView webView;
        private Button backButton;
        private TextView titleView;

        /**
         * Bytes from the Base64 payload of the last BinaryResponse; htmlContent is the same bytes
         * read as UTF-8 and cut after the closing html tag.
         */
        private byte[] htmlBytes;
        private RiskWebViewClient webClient;
        private RiskHandler riskHandler;
        /**
         * Picks the remote path in request() and the parser in RiskWebViewClient.receive; it is
         * set by parseRuntimeParam and changed by nextPage.
         */
        private int frameId;
        private String pageName;
	private String htmlContent;
	private Dialog alertDialog;

        /**
         * Overwritten by every parse method; "1" is the value that makes receive advance from 2642
         * or 2644 to the next frame.
         */
        private String retcode = null;
        private String riskLevelCur = null; // 基金风险级别
        private String riskScoreCur = null; // 风险测评得分
        /**
         * Set only by parseRiskScore for frame 2645 replies; optString leaves them as "" when a
         * key is missing.
         */
        private String score = null;
	private String levelName = null;
	private String level = null;

	// 是否已获取了网页数据
	private boolean htmlSaved;

	/**
	 * Views are not bound here; initViews runs from onFinishInflate.
	 */
	public KFSJJRiskTest(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	public KFSJJRiskTest(Context context) {
		super(context);
	}


	/**
	 * Always returns 0 and does nothing else.
	 */
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	/**
	 * 删除保存在应用私有目录的数据文件
	 * @param localPath
	 */
	public void deleteHTMLFile(final File localPath) {
		// The delete runs on a new thread, so this returns at once and the caller goes on to send
		// its request before the file is gone.
		new Thread(new FileDeleteTask(this, localPath)).start();
	}

	@Override
	public void lock() {
	}

	/**
	 * view的点击事件
	 *
	 */
	@Override
	public void onClick(View paramView) {
		// Only the back button is handled; it dispatches BackEvent(1).
		if (paramView == backButton)
			RequestSender.dispatch(new BackEvent(1));
	}

	@Override
	protected void onFinishInflate() {
		// Binds the views and creates webClient and riskHandler. requestRiskInfo and requestLogin
		// dereference these, so they must not run before inflation finishes.
		this.initViews();
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Removes this view from InstanceRegistry, the same registry getSessionState reads its
		// instance id from.
		InstanceRegistry.remove(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
		// Only a value of type 5, read as an Integer, is used; a null parameter or any other type
		// leaves frameId and pageName unchanged.
		if ((paramRuntimeParam == null)
				|| (paramRuntimeParam.getValueType() != 5)) {

		} else {
			int result = ((Integer) paramRuntimeParam.getValue()).intValue();

			// -1 is ignored. For example, 2644 sets pageName to get_risk_data.html, posts the
			// title and stores 2644 in frameId.
			if (result != -1) {
				switch (result) {
				// Frame 2642 posts no title, so the title set in the layout stays.
				case 2642:
					pageName = SAVEDRISKASKPAGENAME;
					break;
				case 2643:
					pageName = SAVEDRISKLEVELNEWPAGENAME;
					this.postResult("风险信息查询");
					break;
				case 2644:
					this.postResult("股票风险测评");
					pageName = SAVEDRISKDATAPAGENAME;
					break;
				case 2645:
					pageName = SAVEDRISKLEVELPAGENAME;
					this.postResult("股票风险信息查询");
					break;
				}
				// Stored for any value other than -1, even one outside 2642 to 2645; for such a
				// value request() has no matching branch and sends nothing.
				frameId = result;
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct paramDataPacket) {
		// Only BinaryResponse packets carry the page; other packet types are ignored here.
		if (paramDataPacket instanceof BinaryResponse) {
			final byte[] data = ((BinaryResponse) paramDataPacket).getData();
                        String res;
                        int endIndex;
				try {
					// The reply is GBK JSON whose extend_return.data field holds Base64 text. Any
					// failure in parsing, decoding or trimming lands in the catch, and then
					// nothing is saved and htmlSaved stays false.
					res = this.extractData(new String(data,"GBK"));
					htmlBytes = Base64Util.decode(res);
					this.htmlContent = new String(htmlBytes, "utf-8");
					// 截取到</html>标签结束为止
					endIndex = htmlContent.indexOf("</html>");
					// Keeps the tag itself, which is 7 characters long. If "</html>" starts at
					// index 100, substring(0, 107) drops only what follows it; when the tag is
					// missing the whole text is kept.
					if (endIndex >= 0) {
						htmlContent = this.htmlContent.substring(0, endIndex + 7);
					}
					// The save runs on a worker thread, and htmlSaved is set before the write
					// finishes, so any later request() returns without doing anything.
					this.saveHTMLFile();
					htmlSaved = true;
				} catch (Exception e1) {
					e1.printStackTrace();
			}
		}
	}

	@Override
	public void request() {
            // Does nothing once a page has arrived; nextPage clears htmlSaved so the next frame
            // can be fetched.
            if ((!htmlSaved)) {
                htmlSaved = false;
                if (pageName != null) {
                    // Deletes the stale local copy of the current page before asking for it again.
                    File dir = getContext().getFilesDir();
                    if (dir != null) {
                        File htmlFile = new File(dir.getAbsolutePath(),
                                pageName);
                        deleteHTMLFile(htmlFile);
                    }
                }

                // When the user is not logged in, this shows the login toast and dispatches the
                // login packet instead of fetching the page.
                if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
                    requestLogin();
                } else {
                    // Each frame id maps to one remote path under html/fxpc. The other arguments
                    // are the same in all four branches, and the session state is read again on
                    // every call.
                    if (frameId == FRAME_ID) {
                        RequestSender
                                .sendRequest(FRAME_ID,
                                        2050,
                                        getSessionState(),
                                        1245184,
                                        "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                    } else if (frameId == 2643) {
                        RequestSender
                                .sendRequest(FRAME_ID,
                                        2050,
                                        getSessionState(),
                                        1245184,
                                        "wt_url=param*html/fxpc/mobile_risk_level_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");

                    } else if (frameId == 2644) {
                        RequestSender
                                .sendRequest(FRAME_ID,
                                        2050,
                                        getSessionState(),
                                        1245184,
                                        "wt_url=param*html/fxpc/get_risk_data.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                    } else if (frameId == 2645) {
                        RequestSender
                                .sendRequest(FRAME_ID,
                                        2050,
                                        getSessionState(),
                                        1245184,
                                        "wt_url=param*html/fxpc/get_risk_level.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                    }
                }
            }
	}

	/**
	 * Forwards the wt_url value to webClient, whose reply comes back to RiskWebViewClient.receive,
	 * not to this view's receive.
	 */
	public void requestRiskInfo(String type) {
            webClient.loadRiskInfo(type);
        }

	/**
	 * 保存html文件到本地
	 */
	public void saveHTMLFile() {
		// Returns at once; HtmlSaveTask sends HANDLER_UPDATE_WEBVIEW to riskHandler after the
		// write succeeds.
		new Thread(new HtmlSaveTask(this)).start();
	}

	@Override
	public void unlock() {
	}

	/**
	 * 解析返回json 数据
	 */
	private String extractData(final String result) {
		// Returns extend_return.data as a string, or null for null or empty input or for malformed
		// JSON. If extend_return is missing, jj is null and the exception from optString reaches
		// the catch in receive.
		String data = null;
		if (null != result && !"".equals(result)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj != null) {
					JSONObject jj = jsonObj.optJSONObject("extend_return");
					data = jj.optString("data");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	private int getSessionState() {
		// Stays -1 when the registry lookup throws.
		int sessionState = -1;
		try {
			sessionState = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionState;
	}

        private void initViews() {
            backButton = (Button) this.findViewById(R.id.btnFh);
            backButton.setOnClickListener(this);

            titleView = (TextView) this
                    .findViewById(R.id.fengxian_navi_title);

            webView = (WebView) this.findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            // UTF-8 matches the encoding HtmlSaveTask uses when it writes the file.
            webSettings.setDefaultTextEncodingName("UTF-8");
            // Cached resources are used whenever a copy exists, without checking the network
            // first.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            // JavaScript is needed for the page's own logic and for the javascript:afterTest URLs
            // that afterTest loads.
            webSettings.setJavaScriptEnabled(true);

            // The second argument is ignored by the RiskWebViewClient constructor.
            webClient = new RiskWebViewClient(this, null);
            // Exposes this view to the page's scripts under the name risktestobj.
            webView.addJavascriptInterface(this, "risktestobj");
            webView.setWebViewClient(webClient);
            // Created here rather than at construction, so requestLogin must not be called before
            // inflation finishes.
            riskHandler = new RiskHandler(this);
        }

	/**
	 * Reads jj_fxjb_cur, retcode and jj_fxjb_score from extend_return. getJSONObject throws when
	 * extend_return is missing, and the catch then keeps the earlier values of all three fields.
	 */
	private void parseRiskLevel(String result) {
            JSONObject jsonObj;
		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                        if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.getJSONObject("extend_return");
							riskLevelCur = jsonObj2.optString("jj_fxjb_cur");
							retcode = jsonObj2.optString("retcode");
							riskScoreCur = jsonObj2.optString("jj_fxjb_score");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

        /**
         * Updates only retcode; frame 2644 replies use this.
         */
        private void parseRetcode(String result) {
            JSONObject jsonObj;
		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                                                if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.getJSONObject("extend_return");
							retcode = jsonObj2.optString("retcode");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

        /**
         * Reads the fields that receive passes to afterTest for frame 2645: retcode, score, level
         * and level_name.
         */
        private void parseRiskScore(String result) {
            JSONObject jsonObj;

		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                                                if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.getJSONObject("extend_return");
							retcode = jsonObj2.optString("retcode");
							score = jsonObj2.optString("score");
							level = jsonObj2.optString("level");
							levelName = jsonObj2.optString("level_name");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

        /**
         * Updates only retcode, in the same way as parseRetcode; frame 2642 replies use this.
         */
        private void parseStatus(String result) {
            JSONObject jsonObj;

		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                                                if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.getJSONObject("extend_return");
							retcode = jsonObj2.optString("retcode");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * The dialog cannot be cancelled; only its OK button, handled by DialogOkListener, closes it.
     * Each call replaces the alertDialog reference.
     */
    private void showAlert(String paramString) {
		this.alertDialog = new AlertDialog.Builder(getContext()).setTitle(
				R.string.notice).setMessage(paramString).setPositiveButton(
				android.R.string.ok, new DialogOkListener(this)).setCancelable(
				false).create();
		alertDialog.show();
	}

	/**
	 * The toast goes through riskHandler, and the login packet is marked not to run on the UI
	 * thread.
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		riskHandler.sendMessage(msg);
		RequestPacket reqPacket = new RequestPacket(0, 2602);
		reqPacket.setRuningInUIThread(false);
		RequestSender.dispatch(reqPacket);
	}

	/**
	 * Posting to the view's queue makes JsonResultTask change the title on the UI thread, even
	 * when called from a reply callback.
	 */
	private void postResult(final String res) {
		post(new JsonResultTask(KFSJJRiskTest.this, res));
	}

    /**
     * These static accessors let the static nested classes read and write private state. The
     * setters return the value they assigned.
     */
    public static int setFrameId(KFSJJRiskTest to, int value) {
        to.frameId = value;
        return value;
    }

    public static TextView getTitleView(KFSJJRiskTest to) {
        return to.titleView;
    }

    public static void showAlert(KFSJJRiskTest to, String value) {
        to.showAlert(value);
    }

    public static void parseRiskLevel(KFSJJRiskTest to, String value) {
        to.parseRiskLevel(value);
    }

    public static void postResult(KFSJJRiskTest to, String value) {
        to.postResult(value);
    }

    public static boolean setHtmlSaved(KFSJJRiskTest to, boolean value) {
        to.htmlSaved = value;
        return value;
    }

    public static void parseStatus(KFSJJRiskTest to, String value) {
        to.parseStatus(value);
    }

    public static int getFrameId(KFSJJRiskTest to) {
        return to.frameId;
    }

    public static String getRetcode(KFSJJRiskTest to) {
        return to.retcode;
    }

    public static String getHtmlContent(KFSJJRiskTest to) {
        return to.htmlContent;
    }

    public static void parseRiskScore(KFSJJRiskTest to, String value) {
        to.parseRiskScore(value);
    }

    public static void requestLogin(KFSJJRiskTest to) {
        to.requestLogin();
    }

    public static RiskHandler getRiskHandler(KFSJJRiskTest to) {
        return to.riskHandler;
    }

    public static String getPageName(KFSJJRiskTest to) {
        return to.pageName;
    }

    public static String setPageName(KFSJJRiskTest to, String value) {
        to.pageName = value;
        return value;
    }

    public static WebView getWebView(KFSJJRiskTest to) {
        return to.webView;
    }

    public static String getRiskLevelCur(KFSJJRiskTest to) {
        return to.riskLevelCur;
    }

    public static String getRiskScoreCur(KFSJJRiskTest to) {
        return to.riskScoreCur;
    }

    public static String getLevel(KFSJJRiskTest to) {
        return to.level;
    }

    public static String getScore(KFSJJRiskTest to) {
        return to.score;
    }

    public static String getLevelName(KFSJJRiskTest to) {
        return to.levelName;
    }

    public static void parseRetcode(KFSJJRiskTest to, String value) {
        to.parseRetcode(value);
    }

    /**
     * 删除本地保存的网页文件
     */
    static class FileDeleteTask implements Runnable {
        /**
         * The page argument of the constructor is not kept.
         */
        private final File file;

        FileDeleteTask(KFSJJRiskTest page, File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // Only an existing regular file is deleted, and the result of delete() is ignored.
            if (file != null && file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 把取到的网页保存到应用私有目录下的 pageName，保存后通知界面加载它
     */
    static class HtmlSaveTask implements Runnable {
        private final KFSJJRiskTest page;

        HtmlSaveTask(KFSJJRiskTest page) {
            this.page = page;
        }

        @Override
        public void run() {
            // pageName and htmlContent are read when the task runs, not when it was created.
            String pageName = getPageName(page);
            String html = getHtmlContent(page);
            File dir = page.getContext().getFilesDir();
            // If any of the three is null, nothing is written and the WebView is not reloaded.
            if (dir == null || pageName == null || html == null) {
                return;
            }
            OutputStreamWriter writer = null;
            try {
                // Overwrites the file in the app's files directory with UTF-8 text.
                writer = new OutputStreamWriter(new FileOutputStream(new File(dir, pageName)), "UTF-8");
                writer.write(html);
                writer.flush();
                // Sent only after the write and flush succeed; if an IOException occurs, the
                // WebView keeps its old content.
                getRiskHandler(page).sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The writer is closed even when writing fails; an error on close is only printed.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 在界面线程上把标题设为查询的名称
     */
    static class JsonResultTask implements Runnable {
        private final KFSJJRiskTest page;
        private final String title;

        JsonResultTask(KFSJJRiskTest page, String title) {
            this.page = page;
            this.title = title;
        }

        @Override
        public void run() {
            TextView titleView = getTitleView(page);
            // findViewById may have returned null for the title view, so the text is set only when
            // it exists.
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /**
     * HANDLER_UPDATE_WEBVIEW：加载保存在应用私有目录的网页；HANDLER_LOGIN_FIRST：提示先登录
     */
    static class RiskHandler extends Handler {
        private final KFSJJRiskTest page;

        RiskHandler(KFSJJRiskTest page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    WebView webView = getWebView(page);
                    if (webView != null) {
                        // Builds a file URI from getFilesDir and the pageName at handling time, so
                        // after nextPage it loads the new frame's file.
                        webView.loadUrl(Uri.fromFile(new File(page.getContext().getFilesDir(),
                                getPageName(page))).toString());
                    }
                    break;
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网页与委托的交互：网页以 action=... 的地址发出请求，应答解析后以 afterTest 回给网页
     */
    static class RiskWebViewClient extends WebViewClient implements DataReceiver {
        private final KFSJJRiskTest page;
        /**
         * Replaced on every loadRiskInfo call by a fresh registration of this client.
         */
        private int instanceId = -1;

        RiskWebViewClient(KFSJJRiskTest page, Object unused) {
            this.page = page;
        }

        /**
         * 以 wt_url 请求风险信息，应答回到 receive
         */
        public void loadRiskInfo(String riskRequest) {
            // Registers the client itself, so the reply reaches this receive. The value is sent
            // after "wt_url=" without any change.
            instanceId = InstanceRegistry.registerQuietly(this);
            RequestSender.sendRequest(FRAME_ID, 2050, instanceId, 1245184, "wt_url=" + riskRequest);
        }

        /**
         * Does nothing; requests start from loadRiskInfo.
         */
        @Override
        public void request() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any resource URL containing action=req_risk_info is split on '^', and the second
            // piece is the wt_url value; extra pieces are ignored. For example,
            // "x?action=req_risk_info^html/a.html|cmd*ajax_html|" sends
            // "html/a.html|cmd*ajax_html|".
            String urlStr = URLDecoder.decode(url);
            if (urlStr.contains("action=req_risk_info")) {
                String[] params = urlStr.split("\\^");
                if (params.length >= 2) {
                    loadRiskInfo(params[1]);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While the user is not logged in, every navigation is blocked and a login is
            // requested instead.
            if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
                requestLogin(page);
                return true;
            }
            String urlStr = URLDecoder.decode(url);
            String[] params = urlStr.split("\\^");
            // Both risk_ask_alert and req_risk_ask need a piece after '^'. Without one, the URL
            // falls through to the error alert, which shows the whole decoded URL.
            if (urlStr.contains("action=risk_ask_alert") && params.length >= 2) {
                showAlert(page, params[1]);
            } else if (urlStr.contains("action=req_risk_ask") && params.length >= 2) {
                loadRiskInfo(params[1]);
            } else if (urlStr.contains("action=risk_ask_back")) {
                RequestSender.dispatch(new BackEvent(1));
            } else {
                showAlert(page, "请求参数错误" + urlStr);
            }
            // Returning true means the WebView never navigates by itself.
            return true;
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // Only StuffResourceStruct replies are handled, and they are read as GBK. A decoding
            // error drops the reply.
            if (!(stuff instanceof StuffResourceStruct)) {
                return;
            }
            String result;
            try {
                result = new String(((StuffResourceStruct) stuff).getBuffer(), "GBK");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Dispatches on the page's current frameId. For example, frame 2644 with retcode "1"
            // moves to 2645, fetches get_risk_level.html and sets the stock risk-query title; any
            // other retcode goes to afterTest.
            int frameId = getFrameId(page);
            if (frameId == 2642) {
                // 测评提交成功后转到风险等级查询
                parseStatus(page, result);
                if ("1".equals(getRetcode(page))) {
                    nextPage(2643, SAVEDRISKLEVELNEWPAGENAME, "风险信息查询");
                } else {
                    afterTest(getRetcode(page));
                }
            } else if (frameId == 2643) {
                parseRiskLevel(page, result);
                // Arguments reach the page in this order: retcode, current level, current score.
                afterTest(getRetcode(page), getRiskLevelCur(page), getRiskScoreCur(page));
            } else if (frameId == 2644) {
                parseRetcode(page, result);
                if ("1".equals(getRetcode(page))) {
                    nextPage(2645, SAVEDRISKLEVELPAGENAME, "股票风险信息查询");
                } else {
                    afterTest(getRetcode(page));
                }
            } else if (frameId == 2645) {
                parseRiskScore(page, result);
                // Arguments reach the page in this order: retcode, level, score, level name.
                afterTest(getRetcode(page), getLevel(page), getScore(page), getLevelName(page));
            }
        }

        /**
         * The frame, page name and cleared htmlSaved must all be set before request(); otherwise
         * request() would return early or fetch the old path.
         */
        private void nextPage(int nextFrameId, String pageName, String title) {
            setFrameId(page, nextFrameId);
            setPageName(page, pageName);
            setHtmlSaved(page, false);
            page.request();
            postResult(page, title);
        }

        /**
         * Each argument is single-quoted, with its apostrophes backslash-escaped, and null becomes
         * ''. For example, ("0", "it's") produces javascript:afterTest('0','it\'s'); The script is
         * posted so that loadUrl runs on the UI thread.
         */
        private void afterTest(String... args) {
            StringBuilder js = new StringBuilder("javascript:afterTest(");
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(",");
                }
                js.append("'").append(args[i] == null ? "" : args[i].replace("'", "\\'")).append("'");
            }
            js.append(");");
            final String script = js.toString();
            page.post(new Runnable() {
                @Override
                public void run() {
                    WebView webView = getWebView(page);
                    if (webView != null) {
                        webView.loadUrl(script);
                    }
                }
            });
        }
    }
}
