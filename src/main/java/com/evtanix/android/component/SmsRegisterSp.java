/*
 * Provides a registration page view that lets a user register or reset a password by sending an
 * SMS command to a number. After inflation it reads the carrier code and area from preferences,
 * requests the command and number from a server, and shows a tip built from them. A status
 * callback of 4, or a tap on the mobile button while either value is still unknown, loads the same
 * pair from a bundled text asset instead. Both paths write the shared command and number fields,
 * which the mobile button uses to open the SMS app, while the other buttons go back, close or dial
 * a support number.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.PageLifecycle;
import unnamed.RequestManager;
import unnamed.StructHandler;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;
import unnamed.RequestSender;
import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.ParseResult;
import unnamed.ResultParser;
import unnamed.ResultNode;
import unnamed.PreferenceStore;

/**
 * sms方式的厂商短信接口
 * 
 */
public class SmsRegisterSp extends RelativeLayout implements View.OnClickListener,
		PageLifecycle, StructHandler {
	private static String smsPathPrefix = "sms/";
	/**
	 * Holds two %s placeholders, filled by two format calls in order: the command first, then the
	 * number.
	 */
	private static String smsBodyTemplate = "用您的手机号发送%s到%s进行注册或重置密码";
	/**
	 * Created lazily in requestSmsConfig only if still null, so a subclass may assign its own
	 * processor before the request.
	 */
	protected DataProcessor requestData;
	protected RequestManager requestHelper;
	private TextView registerContentTip;
	private RelativeLayout mobileButtonLayout;
	private Button backButton;
	private Button closeButton;
	private RelativeLayout kefuLayout;
	private LoginAndRegisterActivity loginActivity;

	private String spCode;
	private String spArea;

	/**
	 * Written by handleStruct or parseSmsConfig, whichever ran last; onClick sends an SMS only
	 * when both this and number are non-null.
	 */
	private String command;
	private String number;

	/**
	 * 短信配置请求参数模板
	 */
	private static String ckmobileTemplate = "ckmobile_sp=%s&ckmobile_area=%s";
	/**
	 * Used instead of the two-parameter template when no area is stored.
	 */
	private static String ckmobileSpTemplate = "ckmobile_sp=%s";

	/**
	 * Static accessor so the static nested tasks can reach the tip view; it returns null until
	 * initViews has run.
	 */
	public static TextView getRegisterContentTip(SmsRegisterSp smsRegisterSp) {
		return smsRegisterSp.registerContentTip;
	}

	public SmsRegisterSp(Context context) {
		super(context);
		initWeiTuo();
	}

	public SmsRegisterSp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWeiTuo();
	}

	public SmsRegisterSp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWeiTuo();
	}

	/**
	 * Runs from every constructor so requestHelper exists before onFinishInflate issues the config
	 * request; this view is passed to it as the StructHandler.
	 */
	private void initWeiTuo() {
		requestHelper = new RequestManager(getContext(), getModuleName());
		requestHelper.setStructHandler(this);
	}

	/**
	 * Reads the whole stream as text in the platform default charset and expects exactly two
	 * '#'-separated key=value parts, e.g. "cmd=REG#num=12345" gives command "REG", number "12345"
	 * and a tip with both filled in; any other part count leaves the fields and the tip unchanged.
	 */
	private void parseSmsConfig(InputStream stream) {
		if (stream != null) {
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = -1;
				while (-1 != (len = stream.read(buf))) {
					bos.write(buf, 0, len);
				}

				String strSms = new String(bos.toByteArray());
				if (strSms != null) {
					String splitCharArr[] = strSms.split("#");

					if (null != splitCharArr && splitCharArr.length == 2) {
						for (int i = 0; i < splitCharArr.length; i++) {
							String[] equalsSplit = splitCharArr[i].split("=");
							if ("cmd".equals(equalsSplit[0])) {
								command = equalsSplit[1];
							} else if ("num".equals(equalsSplit[0])) {
								number = equalsSplit[1];
							}
						}

						String bodyFormatStr = smsBodyTemplate;
						// Only the displayed tip gets the "+密码" suffix for "pwd"; the SMS body
						// sent later is the bare command.
						if ("pwd".equals(command)) {
							bodyFormatStr = StockCodeValidator.format(smsBodyTemplate,
									command + "+密码");
						} else {
							bodyFormatStr = StockCodeValidator.format(smsBodyTemplate,
									command);
						}

						bodyFormatStr = StockCodeValidator.format(bodyFormatStr, number);

						SmsConfigTask smsConfigTask = new SmsConfigTask(this,
								bodyFormatStr);
						post(smsConfigTask);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e){
			  	e.printStackTrace();
			}
		}

	}

	/**
	 * The context must be an Activity for the cast; the messaging app opens addressed to number
	 * with command prefilled as the body.
	 */
	private void sendSmsIntent(String number, String command) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"
				+ number));
		smsIntent.putExtra("sms_body", command);
		((Activity) getContext()).startActivityForResult(smsIntent, 0);
	}

	/**
	 * The stored carrier code and area must be read before requestSmsConfig builds its URL, and
	 * the host context must be a LoginAndRegisterActivity or the cast fails.
	 */
	private void initViews() {
		PreferenceStore sdk = new PreferenceStore(getContext());
		spCode = sdk.getString("sp");
		spArea = sdk.getString("sp_area");
		loginActivity = (LoginAndRegisterActivity) getContext();

		registerContentTip = (TextView) findViewById(R.id.register_content_tip);
		mobileButtonLayout = (RelativeLayout) findViewById(R.id.btn_mobile);
		mobileButtonLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		kefuLayout = (RelativeLayout) findViewById(R.id.kefu_number);
		kefuLayout.setOnClickListener(this);
		requestSmsConfig();
	}

	/**
	 * Chooses sms/<sp>_<area>.txt when an area is stored, else sms/<sp>.txt, e.g. sp "cm" and area
	 * "gd" give sms/cm_gd.txt; a missing asset throws and is ignored, leaving command and number
	 * as they were.
	 */
	private void loadSmsAsset() {
		String path;
		InputStream inputStream = null;
		try {
			if (spArea == null || "".equals(spArea)) {
				path = smsPathPrefix + spCode + ".txt";
			} else {
				path = smsPathPrefix + spCode + "_" + spArea + ".txt";
			}

			inputStream = getContext().getAssets().open(path);
			if (inputStream != null) {
				parseSmsConfig(inputStream);
			}
		} catch (Exception e) {
			// 读取失败时忽略，流在finally中关闭
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	protected String getModuleName() {
		return "SmsRegisterSp";
	}

	/**
	 * Only status 4 has an effect, falling back to the bundled asset; every other status is
	 * ignored.
	 */
	protected void dispatchStatus(int requestStruct) {
		switch (requestStruct) {
		case 4:
			// 读取本地短信配置
			loadSmsAsset();
			break;
		default:
			break;
		}
	}

	/**
	 * Parameters are appended directly to the resource URL with no separator, e.g. sp "cm" and
	 * area "gd" add "ckmobile_sp=cm&ckmobile_area=gd", or just "ckmobile_sp=cm" when no area is
	 * stored.
	 */
	protected void requestSmsConfig() {
		String url = getContext().getResources().getString(R.string.get_sp_sms_register_url);
		if (spArea != null && !"".equals(spArea)) {
			String paramsFormat = ckmobileTemplate;
			paramsFormat = StockCodeValidator.format(paramsFormat, spCode);
			paramsFormat = StockCodeValidator.format(paramsFormat, spArea);

			url = url + paramsFormat;
		} else {
			String paramsFormat = ckmobileSpTemplate;
			paramsFormat = StockCodeValidator.format(paramsFormat, spCode);

			url = url + paramsFormat;
		}

		// One processor is reused for every later request.
		if (requestData == null) {
			requestData = new DefaultRequestData();
		}
		requestHelper.request(url, requestData, "正在请求短信指令配置信息");
	}

	@Override
	public void changeInfoStatus(int status) {
		dispatchStatus(status);
	}

	/**
	 * Takes the first "cmd" and "num" values of the parsed response, overwriting any asset values,
	 * and posts the same kind of tip the asset path builds; a null result changes nothing.
	 */
	@Override
	public void handleStruct(ParseResult result) {
		if (result != null) {
			ResultNode data = (ResultNode) result;

			this.command = data.getValues("cmd")[0];
			this.number = data.getValues("num")[0];

			String bodyFormatStr = smsBodyTemplate;
			if ("pwd".equals(command)) {
				bodyFormatStr = StockCodeValidator.format(smsBodyTemplate, command + "+密码");
			} else {
				bodyFormatStr = StockCodeValidator.format(smsBodyTemplate, command);
			}

			bodyFormatStr = StockCodeValidator.format(bodyFormatStr, this.number);

			SmsStructTask smsStructTask = new SmsStructTask(this, bodyFormatStr);
			post(smsStructTask);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	/**
	 * Each branch sets a statistics id that is recorded at the end; a view matching no branch
	 * records a null id.
	 */
	@Override
	public void onClick(View v) {
		String id = null;
		UserBehaviorAnalysis cs = RequestSender.getClickStatistics();
		if (v == mobileButtonLayout) {
			id = "smsregister.yidong";
			// The asset load is synchronous, so command and number are set before the intent is
			// built when the asset parses. If it does not, no intent is sent.
			if (this.command == null || this.number == null) {
				loadSmsAsset();
			}
			if (this.command != null && this.number != null) {
				sendSmsIntent(number, command);
			}
		} else if (v == backButton) {
			id = "smsregister.back";
			loginActivity.goBack();
		} else if (v == closeButton) {
			id = "smsregister.close";
			loginActivity.close();
		} else if (v == kefuLayout) {
			id = "register.kefu_number";
			// ACTION_DIAL only opens the dialer with the kefu_num resource filled in; it does not
			// place the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse(getContext().getResources().getString(R.string.kefu_num)));
			loginActivity.startActivity(phoneIntent);
		}
		if (cs != null) {
			cs.saveBehavior(id, 1, UserBehaviorAnalysis.getActimeTime());
		}
	}

	/**
	 * Views exist only once inflation finishes, so setup and the config request start here rather
	 * than in the constructors.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * 在界面线程上显示本地短信配置生成的注册提示
	 */
	private static class SmsConfigTask implements Runnable {
		private final SmsRegisterSp page;
		private final String tip;

		SmsConfigTask(SmsRegisterSp page, String tip) {
			this.page = page;
			this.tip = tip;
		}

		@Override
		public void run() {
			// Skips the update when the tip view was never found.
			TextView tipView = getRegisterContentTip(page);
			if (tipView != null) {
				tipView.setText(tip);
			}
		}
	}

	/**
	 * 在界面线程上显示服务器短信配置生成的注册提示
	 */
	private static class SmsStructTask implements Runnable {
		private final SmsRegisterSp page;
		private final String tip;

		SmsStructTask(SmsRegisterSp page, String tip) {
			this.page = page;
			this.tip = tip;
		}

		@Override
		public void run() {
			TextView tipView = getRegisterContentTip(page);
			if (tipView != null) {
				tipView.setText(tip);
			}
		}
	}

	/**
	 * 短信指令配置的应答处理：UTF-8 解析配置应答为 ResultNode
	 */
	private static class DefaultRequestData extends DataProcessor {

		DefaultRequestData() {
			// Setting UTF at construction makes getCharSet return it when responses are parsed.
			setEncodingSet(UTF);
		}

		@Override
		public DataStruct stuffNews(InputStream is) {
			return stuffNews(is, null, null);
		}

		@Override
		public DataStruct stuffNews(InputStream is, String cacheDir, String cacheFile) {
			// Caching happens only when both a directory and a file name are given; the
			// one-argument overload passes nulls and so parses straight from the stream.
			if (cacheDir != null && cacheFile != null) {
				is = saveAndReturnInputStream(is, cacheDir, cacheFile);
			}
			// A null stream gives a null result instead of a parse.
			return is == null ? null : ResultParser.parseJson(is, getCharSet());
		}
	}
}
