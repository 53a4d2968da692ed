package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.Base64Util;
import unnamed.BackEvent;
import unnamed.BinaryResponse;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.FileDeleteTask;
import unnamed.HtmlSaveTask;
import unnamed.InstanceRegistry;
import unnamed.JsonResultTask;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RiskHandler;
import unnamed.RiskWebViewClient;
import unnamed.RuntimeParam;

public class KFSJJRiskTest extends LinearLayout implements
		View.OnClickListener, PageLifecycle, DataReceiver {
	public static final int FRAME_ID = 2642;
	
	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	
	public static final String SAVEDRISKASKPAGENAME = "ht_ask_new.html";
	public static final String SAVEDRISKLEVELNEWPAGENAME = "ht_risk_level_new.html";
	public static final String SAVEDRISKDATAPAGENAME = "get_risk_data.html";
	public static final String SAVEDRISKLEVELPAGENAME = "get_risk_level.html";

        private WebView webView;
        private Button backButton;
        private TextView titleView;

        private byte[] htmlBytes;
        private RiskWebViewClient webClient;
        private RiskHandler riskHandler;
        private int frameId;
        private String pageName;
	private String htmlContent;
	private Dialog alertDialog;

        private String retcode = null;
        private String riskLevelCur = null; // 基金风险级别
        private String riskScoreCur = null; // 风险测评得分
        private String score = null;
	private String levelName = null;
	private String level = null;

	// 是否已获取了网页数据
	private boolean htmlSaved;

	public final static String SDCAR_PATH_1 = "file:///sdcard/Android/data/";

	public final static String SDCAR_PATH_2 = "/files/Download/";
	
	public KFSJJRiskTest(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	public KFSJJRiskTest(Context context) {
		super(context);
	}


	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	/**
	 * 删除SD卡里面保存的数据文件
	 * @param localPath
	 */
	public void deleteHTMLFile(final File localPath) {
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
		if (paramView == backButton)
			RequestSender.dispatch(new BackEvent(1));
	}

	@Override
	protected void onFinishInflate() {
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
		InstanceRegistry.remove(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
		if ((paramRuntimeParam == null)
				|| (paramRuntimeParam.getValueType() != 5)) {

		} else {
			int result = ((Integer) paramRuntimeParam.getValue()).intValue();

			if (result != -1) {
				switch (result) {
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
				frameId = result;
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct paramDataPacket) {
		if (paramDataPacket instanceof BinaryResponse) {
			final byte[] data = ((BinaryResponse) paramDataPacket).getData();
                        String res;
                        int endIndex;
				try {
					res = this.extractData(new String(data,"GBK"));
					htmlBytes = Base64Util.decode(res, 0);
					this.htmlContent = new String(htmlBytes, "utf-8");
					// 截取到</html>标签结束为止
					endIndex = htmlContent.indexOf("</html>");
					htmlContent = this.htmlContent.substring(0, endIndex + 7);
					this.saveHTMLFile();
					htmlSaved = true;
				} catch (Exception e1) {
					e1.printStackTrace();
			}
		}
	}

	@Override
	public void request() {
            if ((!htmlSaved)) {
                htmlSaved = false;
                if (pageName != null) {
                    File dir = getContext().getExternalFilesDir(
                            Environment.DIRECTORY_DOWNLOADS);
                    if (dir != null) {
                        File htmlFile = new File(dir.getAbsolutePath(),
                                pageName);
                        deleteHTMLFile(htmlFile);
                    }
                }

                if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
                    requestLogin();
                } else {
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

	public void requestRiskInfo(String type) {
            webClient.loadRiskInfo(type);
        }

	/**
	 * 保存html文件到本地
	 */
	public void saveHTMLFile() {
		new Thread(new HtmlSaveTask(this)).start();
	}

	@Override
	public void unlock() {
	}

	/**
	 * 解析返回json 数据
	 */
	private String extractData(final String result) {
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
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setJavaScriptEnabled(true);

            webClient = new RiskWebViewClient(this, null);
            webView.addJavascriptInterface(this, "risktestobj");
            webView.setWebViewClient(webClient);
            riskHandler = new RiskHandler(this);
        }

	private void parseRiskLevel(String result) {
            JSONObject jsonObj;
		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                        if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.optJSONObject("extend_return");
							riskLevelCur = jsonObj2.optString("jj_fxjb_cur");
							retcode = jsonObj2.optString("retcode");
							riskScoreCur = jsonObj2.optString("jj_fxjb_score");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

        private void parseRetcode(String result) {
            JSONObject jsonObj;
		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                                                if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.optJSONObject("extend_return");
							retcode = jsonObj2.optString("retcode");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

        private void parseRiskScore(String result) {
            JSONObject jsonObj;

		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                                                if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.optJSONObject("extend_return");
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

        private void parseStatus(String result) {
            JSONObject jsonObj;

		if (null != result && !"".equals(result)) {
			try {
						jsonObj = new JSONObject(result);
                                                if (jsonObj != null){
							JSONObject jsonObj2 = jsonObj.optJSONObject("extend_return");
							retcode = jsonObj2.optString("retcode");
						}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    private void showAlert(String paramString) {
		this.alertDialog = new AlertDialog.Builder(getContext()).setTitle(
				R.string.notice).setMessage(paramString).setPositiveButton(
				android.R.string.ok, new DialogOkListener(this)).setCancelable(
				false).create();
		alertDialog.show();
	}

	private void requestLogin() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		riskHandler.sendMessage(msg);
		RequestPacket reqPacket = new RequestPacket(0, 2602);
		reqPacket.setFlag(false);
		RequestSender.dispatch(reqPacket);
	}

	private void postResult(final String res) {
		post(new JsonResultTask(KFSJJRiskTest.this, res));
	}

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
}
