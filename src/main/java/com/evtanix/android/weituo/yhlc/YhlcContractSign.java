/*
 * Shows a list of products whose contracts can be signed, lets the user pick one from a popup
 * spinner or from the list, and then steps through the product's risk notice, description and
 * electronic contract in an embedded WebView. parseRuntimeParam chooses frameId, pageId and the
 * column headers from the menu item that opened the screen, request() sends the list query, and
 * receive() parses each reply. Replies are read as a JSON product table while isBtnOptionClick is
 * false and as a Base64 HTML document once the option button has set it. currentPosition is the
 * shared step counter: the option button sets it to 1, and the refresh and title-bar buttons raise
 * it while back lowers it. Each change goes to requestNext, or to requestNextNew when the feature
 * value dzht_xy_type is 10000. onPageFinishInflate must run init before any method touches the
 * views.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;

/**
 * Acts as the page component, the server data receiver, the click, touch and list-item listener,
 * the title-bar back listener and the spinner-popup listener, so every user and server event for
 * this screen arrives on this one object.
 */
public class YhlcContractSign extends LinearLayout implements
        Component, DataReceiver, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, ComponentContainer, TitleBar.TitleBarListener,
		HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {

	public RelativeLayout normalLayout;// 界面上下两部分中的上面部分
	public LinearLayout productLayout;// 产品列表和购买的布局
	public WebView webView; // 风险提示，说明信息，电子合同，用户协议
	public ListView listview;
	/**
	 * Reads dataModels directly rather than holding its own copy, so notifyDataSetChanged after
	 * any change to dataModels is enough to redraw the rows.
	 */
	public MySimpleListAdapter simpleListAdapter;
	// 从后台获取的列表数据
	public List<ContractItem> dataModels = new ArrayList<ContractItem>();
	
	public RelativeLayout productList;// 产品列表
	public TextView productTextView;// 显示选中的产品
	public ImageView productImg;// 下拉箭头图标
	public Button btnRefresh;// 标题中的刷新按钮
	public Button btnBack;// 底部的返回按钮
	public Button btnOption;// 底部的购买按钮或者签署
	public String[] productNameList;// 保存从服务器获取到的产品名字列表，用于显示在产品下拉菜单中
	/**
	 * Label shown when the last list reply was empty or could not be parsed.
	 */
	public String[] defaultNoData = new String[] { "没有可签署合同的产品"};
	/**
	 * Placeholder shown before a product is picked; onClick compares the product label with this
	 * exact text to tell that nothing is selected yet.
	 */
	public String[] defaultData = new String[] { "请选择产品"};
	/**
	 * Default frame and page ids used for requests; parseRuntimeParam replaces them for the menu
	 * frames it recognises.
	 */
	public int frameId = 3083;
	public int pageId = 20363;
	public boolean hasData = false;// 是否有产品列表数据，如果有，点击下拉会显示下拉选择框,否则不显示
	public int spinnerPosition = 0;// 产品下拉列表中选中产品的第几个，0--第一个,-1表示未选中
	/**
	 * getRequestText() puts the selected product code after CREL_0 and the company code after
	 * CREL_1, which forms a two-control request text.
	 */
	public static String CREL_0 = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=";
	public static String CREL_1 = "\r\nctrlid_1=36752\r\nctrlvalue_1=";
	
	/**
	 * getRequestText(String) puts the product code after CREL_2 and the step type code after
	 * CREL_3.
	 */
	public static String CREL_2 = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=";
	public static String CREL_3 = "\r\nctrlid_1=32662\r\nctrlvalue_1=";
	
	// 产品购买流程中的第几步内容
	public int currentPosition = -1;
	/**
	 * A new popup and a new spinner view are built each time the spinner opens; onDismiss clears
	 * the spinner view again.
	 */
	public PopupWindow popupWindow;
	public HexinSpinnerExpandView hexinSpinnerExpandView;

	// 是否在等待数据中,为false是表明在等待数据返回
	public boolean isProgressBarDismiss = true;
	/**
	 * Set by getInstanceId; requestRenGou reuses the last registered value instead of registering
	 * again.
	 */
	public int instanceid;

	// 下面几个字段分别表示的数据项是：公司代码，公司名称，产品代码，产品名称，电子合同，产品说明，风险揭示，签署状态
	public static String COMPAMY_CODE = "D_2631";
	public static String COMPAMY_NAME = "D_2623";
	public static String PRODUCT_CODE = "D_2606";
	public static String PRODUCT_NAME = "D_2607";
	public static String ELE_CONTRACT = "D_3905";
	public static String PRODUCT_EXPLAIN = "D_3903";
	public static String RISK_ANNOUNCE = "D_3904";
	public static String SIGN_STATUS = "D_3899";

	
	public WebBrowserClient client;
	/**
	 * Holds the right-hand title button that getTitleStruct builds; several methods show, hide or
	 * relabel it as the step changes.
	 */
	public TitleStruct titleBarStruct = new TitleStruct();
	/**
	 * Created only in getTitleStruct, and only for frame ids 3028, 3649, 3083 and 3650.
	 */
	public TextView titleMid;
	/**
	 * Chooses how receive() parses resource replies: false means product table, true means
	 * contract HTML.
	 */
	public boolean isBtnOptionClick = false;
	public static final String TITLE_DEFAULT = "电子合同签署";
	/**
	 * Set by parseHTMlData when the reply carries "data" or "content", and cleared after each HTML
	 * reply is handled.
	 */
	public boolean isHasHtml = false;
	/**
	 * Decoded contract text; receive() sets it from the bytes kept in thre.
	 */
	public String four;
	public byte[] thre;
	public TextView title;

	/**
	 * Step code last sent by requestNextNew: 3900, 3901 or 3902 for steps 1 to 3.
	 */
	public String type = "";
	/**
	 * Both flags are set in init; while downloads are supported, isNotRequested lets request()
	 * send the list query only once.
	 */
	public boolean isSupportDownload; 
	public boolean isNotRequested; 
	
	/**
	 * Read in init; the value 10000 routes step changes to requestNextNew, and any other value
	 * routes them to requestNext.
	 */
	public int dzht_xy_type = 0;
	/**
	 * Request text sent with the list query; it stays empty unless parseRuntimeParam builds one
	 * for menu frame 3970.
	 */
	public String defaultText = "";

	/**
	 * Server-driven step handling: steps 1 to 3 send a page-20399 query with type 3900, 3901 or
	 * 3902 for the selected product. The reply reaches receive() as HTML because isBtnOptionClick
	 * is still true. Step 0 only restores the list layout. Any other step, such as 4 after the
	 * third forward press, resets to step 0, blanks the WebView, sends requestRenGou and asks
	 * again for the product list.
	 */
	private void requestNextNew(int position) {
		switch (position) {
		case 0:
			productLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			title.setText(TITLE_DEFAULT);
			break;
		case 1:
			type = "3900";
			// getInstanceId registers this object again on every query, so each reply is routed
			// back to receive().
			MiddlewareProxy.request(frameId, 20399, getInstanceId(), getRequestText(type));
			break;
		case 2:
			type = "3901";
			MiddlewareProxy.request(frameId, 20399, getInstanceId(), getRequestText(type));
			break;
		case 3:
			type = "3902";
			MiddlewareProxy.request(frameId, 20399, getInstanceId(), getRequestText(type));
			break;
		default:
			// Reached when the step goes past 3, for example from 3 to 4 on a forward press, and
			// wraps the flow back to the list.
			this.currentPosition = 0;
			productLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
			webView.loadUrl("about:blank");
			webView.setVisibility(View.GONE);
			title.setText(TITLE_DEFAULT);
			// Builds its text from dataModels.get(spinnerPosition), so a product must still be
			// selected here.
			requestRenGou();
			// Cleared before the list query so that its reply is parsed as a product table rather
			// than as HTML.
			isBtnOptionClick = false;
			// Sending defaultText on pageId repeats the query that request() sends when the page
			// first loads.
			setDefaultText(defaultData[0]);
			MiddlewareProxy.request(frameId, pageId, getInstanceId(), defaultText);
			break;
		}
	}

	/**
	 * Used only by the title-bar button in frame 3650 once the step passes 3; it returns the
	 * screen to the list layout without sending a request.
	 */
	private void backToListPage() {
		currentPosition = 0;
		productLayout.setVisibility(View.VISIBLE);
		normalLayout.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.GONE);
		webView.loadUrl("about:blank");
		webView.setVisibility(View.GONE);
		titleMid.setText(getResources().getString(R.string.otc_yqs_dzht_query));
		titleBarStruct.getRightView().setVisibility(INVISIBLE);
		spinnerPosition = 3083;
		setDefaultText(defaultData[0]);
	}

	/**
	 * Local step handling: steps 1 to 3 load the risk-notice, description and contract URLs stored
	 * on the selected ContractItem, with no server query. Step 0 restores the list, and any step
	 * past 3 resets to 0 and sends requestRenGou. Every path ends by relabelling the title-bar
	 * button for the step that is now current.
	 */
	private void requestNext(int position) {
		switch (position) {
		case 0:
			productLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			// The list title depends on the frame: frames 3028 and 3650 get their own strings, and
			// all others use the general contract-sign title.
			if (frameId == 3028) {
				title.setText(getResources().getString(R.string.kfsjj_dzhtqs_title));
				titleMid.setText(getContext().getResources().getString(R.string.kfsjj_dzhtqs_title));
			} else {
				if (frameId == 3650) {
					titleMid.setText(getResources().getString(R.string.contract_state));
				}else {
					titleMid.setText(getResources().getString(R.string.yhlc_contract_sign_title));
				}
			}
			break;
		case 1:
			titleMid.setText(getContext().getResources().getString(R.string.yhlc_show_risk_tip));
			// Throws IndexOutOfBoundsException if spinnerPosition is not a valid index into
			// dataModels.
			webView.loadUrl(dataModels.get(spinnerPosition).getRiskAnnounce());
			break;
		case 2:
			titleMid.setText(getContext().getResources().getString(R.string.yhlc_product_discribe_tip));
			// A blank page is loaded first so the previous step's page is replaced before the new
			// URL loads.
			webView.loadUrl("about:blank");
			webView.loadUrl(dataModels.get(spinnerPosition).getProductExplain());
			break;
		case 3:
			titleMid.setText(getContext().getResources().getString(R.string.yhlc_product_aggrement_content));
			webView.loadUrl("about:blank");
			webView.loadUrl(dataModels.get(spinnerPosition).getEleContract());
			// 电子合同
			break;
		default:
			// currentPosition is set to 0 here, so the closing setTopRightButtonText call clears
			// the button label.
			this.currentPosition = 0;
			productLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
			webView.loadUrl("about:blank");
			webView.setVisibility(View.GONE);
			if (frameId == 3028) {
				titleMid.setText(getContext().getResources().getString(R.string.kfsjj_dzhtqs_title));
			} else {
				titleMid.setText(getContext().getResources().getString(R.string.yhlc_contract_sign_title));
			}
			titleBarStruct.getRightView().setVisibility(INVISIBLE);
			requestRenGou();
			break;
		}
		// Has an effect only in frame 3650; other frames keep the label that getTitleStruct set.
		setTopRightButtonText(currentPosition);
	}

	/**
	 * Sends the per-product query with the selected product and company codes. The page id depends
	 * on the frame: 20471 for frame 3028, 22264 for frame 3649 and 20364 for all others.
	 */
	private void requestRenGou() {
		if (frameId == 3028) {
			MiddlewareProxy.request(frameId, 20471, instanceid,getRequestText());
		} else if (frameId == 3649) {
			MiddlewareProxy.request(frameId, 22264, instanceid,getRequestText());
		} else {
			MiddlewareProxy.request(frameId, 20364, instanceid,getRequestText());
		}
	}

	/**
	 * Registers this object as a receiver on every call. If the registry queue is full, the
	 * exception is printed and -1 is returned, and the callers still send their request with it.
	 */
	private int getInstanceId() {
		instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);// 注册实例id
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	/**
	 * With product code 000001 and company code A1 the result is
	 * "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=000001\r\nctrlid_1=36752\r\nctrlvalue_1=A1";
	 * an empty list or a position of -1 throws IndexOutOfBoundsException.
	 */
	private String getRequestText(){
		StringBuffer buffer = new StringBuffer();
        buffer.append(CREL_0).append(dataModels.get(spinnerPosition).getProductCode()).append(CREL_1).append(dataModels.get(spinnerPosition).getCompanyCode());
        return buffer.toString();
	}

	/**
	 * With product 000001 and type 3901 the text ends
	 * "ctrlvalue_0=000001\r\nctrlid_1=32662\r\nctrlvalue_1=3901".
	 */
	private String getRequestText(String type){
		StringBuffer buffer = new StringBuffer();
        buffer.append(CREL_2).append(dataModels.get(spinnerPosition).getProductCode()).append(CREL_3).append(type);
        return buffer.toString();
	}

	// 等待界面消除
	public void dismissProgressBar() {
		// The flag is false only after WebBrowserClient.onPageStarted has shown the progress bar,
		// so later finish callbacks do not cancel it a second time.
		try {
			if (!isProgressBarDismiss) {
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据当前步骤设置标题栏右侧按钮的文字
	private void setTopRightButtonText(int position) {
		String textStr = "";
		if (frameId == 3650) {
			switch (position) {
			case 0:
				textStr = "";
				break;
			case 1:
			case 2:
				textStr = getResources().getString(R.string.otc_yqs_dzht_next);
				break;
			case 3:
				textStr = getResources().getString(R.string.otc_yqs_dzht_exit);
				break;
			default:
				textStr = "";
				break;
			}
			View view = titleBarStruct.getRightView();
			if (view != null && view instanceof Button) {
				((Button) view).setText(textStr);
			}
		}
	}

	// 初始化，设置监听
	private void init() {
		simpleListAdapter = new MySimpleListAdapter();
		listview = (ListView) findViewById(R.id.view_list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		title = (TextView) findViewById(R.id.product_subscription_title);
		productList = (RelativeLayout) findViewById(R.id.product_code_spinner);
		productList.setOnTouchListener(this);
		productImg = (ImageView) findViewById(R.id.arrow_image);
		productTextView = (TextView) findViewById(R.id.product_view);

		setDefaultText(defaultData[0]);

		btnOption = (Button) findViewById(R.id.button_option);
		btnOption.setOnClickListener(this);

		btnRefresh = (Button) findViewById(R.id.refreshButton);
		btnRefresh.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btnMore);
		btnBack.setOnClickListener(this);
		productLayout = (LinearLayout) findViewById(R.id.product_list);
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		//是否通过请求参数控制字符集
		int functionId = MiddlewareProxy.getFunctionManager().getIntValue("webview_encodingname",0);
		if(functionId == 10000){
			webSettings.setDefaultTextEncodingName("GBK");
		}else{
			webSettings.setDefaultTextEncodingName("UTF-8");
		}
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 打开js支持
		webSettings.setJavaScriptEnabled(true);
		// setSavePassword is called only up to API 17, and the two file-URL access settings only
		// from API 16.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setSavePassword(false);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		// 移除系统自带的JS接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		client = new WebBrowserClient();
		webView.setWebViewClient(client);
		//下载功能
        functionId = MiddlewareProxy.getFunctionManager().getIntValue("yhlc_contract_sign_support_download",0);
        if(functionId==10000){
       	 isSupportDownload = true;
       	 webView.setDownloadListener(new DownloadListener() {
   			@Override
   			public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
   				Uri uri = Uri.parse(url);
   				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
   				try {
   					getContext().startActivity(intent);
   				} catch (ActivityNotFoundException e) {
   					e.printStackTrace();
   				}
   			}
   		});
       	 // Lets request() send the list query once while downloads are supported.
       	 isNotRequested = true;
        }else{
       	 //not support download
       	 isSupportDownload = false; 
        }
        //隐藏进度条
		functionId = MiddlewareProxy.getFunctionManager().getIntValue("yhlc_contract_sign_hide_progressbar",0);
		if(functionId == 10000){
			//隐藏进度条
			isNotShowProgressBar = true;
		}else{
			//显示进度条
			isNotShowProgressBar =false;
		}
		//电子合同协议查询方式
		dzht_xy_type = MiddlewareProxy.getFunctionManager().getIntValue("yhlc_dzht_xycx",0);
	}
	/**
	 * Set in init and read by WebBrowserClient.
	 */
	public boolean isNotShowProgressBar;
	/**
	 * Uses views that init looks up, so it must run after init.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		final int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		productTextView.setTextColor(color);
		productImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
		productList.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
		btnOption.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		findViewById(R.id.dragable_listview_header).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		((TextView) findViewById(R.id.product_code)).setTextColor(color);
		((TextView) findViewById(R.id.tv_headlabel1)).setTextColor(color);
		((TextView) findViewById(R.id.tv_headlabel2)).setTextColor(color);
		((TextView) findViewById(R.id.tv_headlabel3)).setTextColor(color);
		((TextView) findViewById(R.id.tv_headlabel4)).setTextColor(color);
	}

	public YhlcContractSign(Context context) {
		super(context);
	}

	public YhlcContractSign(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		// init comes first because initTheme colours views that init finds.
		init();
		initTheme();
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
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	/**
	 * Text messages become a dialog posted to the UI thread. Resource buffers are decoded as GBK
	 * and parsed as a product table or as contract HTML, depending on isBtnOptionClick. Any
	 * exception in that parsing is printed and the reply is dropped.
	 */
	@Override
	public void receive(final StuffBaseStruct struct) {
		final StuffBaseStruct struct0 = struct;
		// 文本数据
		if (struct instanceof StuffTextStruct) {
			post(new Runnable() {
				@Override
				public void run() {
					showTransferConfirmAlert(struct0);
				}
			});
			// 资源数据
		} else if (!(struct instanceof StuffCtrlStruct) && struct instanceof StuffResourceStruct) {
			byte[] binary = ((StuffResourceStruct) struct).getBuffer();
			try {
				String jsonStr = new String(binary, "GBK");
				if (!isBtnOptionClick) {
					// parseTableData fills dataModels and productNameList before the redraw is
					// posted.
					boolean parsePackage = parseTableData(jsonStr);
					if (parsePackage) {
						hasData = true;
						post(new Runnable() {
							@Override
							public void run() {
								if (simpleListAdapter != null) {
									// Puts the placeholder back after a refresh; spinnerPosition
									// itself is not reset here.
									setDefaultText(defaultData[0]);
									simpleListAdapter.notifyDataSetChanged();
								}
							}
						});
					} else {
						// With hasData false, onTouch no longer opens the spinner.
						hasData = false;
						post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getContext(), getResources().getString(R.string.no_record_return), Toast.LENGTH_LONG).show();
								if (dataModels != null) {
									dataModels.clear();
									simpleListAdapter.notifyDataSetChanged();
								}
								setDefaultText(defaultNoData[0]);
							}
						});
						return;
					}
				} else {
					String content = parseHTMlData(jsonStr);
					if (isHasHtml) {
						// The content is Base64 and is decoded as gb2312 text. If "</html>" is
						// found past index 0, the text is cut just after it (7 is the tag length)
						// and shown as HTML; for example, a tag at index 10 keeps characters 0 to
						// 16. Otherwise the decoded text is loaded as a URL.
						thre = Base64Weituo.decode(content, 0);
						four = new String(thre, "gb2312");
						int indexOf = four.indexOf("</html>");
						if (indexOf > 0) {
							four = four.substring(0,indexOf+7);
							webView.loadDataWithBaseURL(null, four, "text/html", "UTF-8", null);
						} else {
							webView.loadUrl(four);
						}
					} else {
						// Shown when the reply has neither "data" nor "content".
						webView.loadDataWithBaseURL(null, "没有找到相应的用户协议文件(KH_Licence.txt)", "text/html", "UTF-8", null);
					}
					// Reset so that the next HTML reply starts with no content assumed.
					isHasHtml = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void request() {
		// When downloads are supported, only the first call buffers the list query; otherwise
		// every call buffers it. Both use the pageId and defaultText chosen by parseRuntimeParam.
		if(isSupportDownload){
       	 if(isNotRequested){
 				isNotRequested = false;
 				MiddlewareProxy.addRequestToBuffer(frameId, pageId,getInstanceId(),defaultText);
 			}
        }else {
       	 	MiddlewareProxy.addRequestToBuffer(frameId, pageId,getInstanceId(),defaultText);
       }
	}

	/**
	 * Changes only the label; the selection itself lives in spinnerPosition.
	 */
	private void setDefaultText(String str) {
		productTextView.setText(str);
	}

	// 设置当前选中的产品
	private void setDetailData(int position) {
		// Accepts positions from -1 to size-1 and ignores any other value, keeping the old
		// selection; with 3 products, position 3 is ignored.
		if (dataModels != null && dataModels.size() > position && position >= -1) {
			spinnerPosition = position;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The spinner opens only when a list has loaded and the finger lifts on the product box.
		// The method returns false so the touch still gets its normal handling.
		if (hasData) {
			productList.setClickable(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.product_code_spinner:
					if (productNameList != null) {
						updateSpinner(productNameList);
					}
					break;
				default:
					break;
				}
			}
		} else {
			productList.setClickable(false);
		}
		
		return false;
	}

	@Override
	public void onClick(View v) {
		// The bottom back button moves one step back, like onBackAction; at step 0 it leaves the
		// page through an EQBackAction.
		if (v.getId() == R.id.btnMore) {
			if (currentPosition > 0) {
				--currentPosition;
				if (dzht_xy_type == 10000) {
					requestNextNew(currentPosition);
				}else {
					requestNext(currentPosition);
				}
			} else {
				// back
				MiddlewareProxy.executorAction(new EQBackAction(1));

			}
		} else if (v.getId() == R.id.button_option) {
			// Refuses to start when the list is empty or no product has been picked, including
			// when the label still shows the placeholder.
			if (dataModels.size() < 1) {
				return;
			}
			if (defaultData[0].equals(productTextView.getText().toString())) {
				showAlert(getContext().getString(R.string.yhlc_contract_sign_unselected_tip));
				return;
			}
			if (spinnerPosition < 0) {
				showAlert(getContext().getString(R.string.yhlc_contract_sign_unselected_tip));
				return;
			}
			// Switches to the WebView layout at step 1 and sets isBtnOptionClick, so later replies
			// are read as HTML.
			currentPosition = 1;
			productLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.VISIBLE);
			titleBarStruct.getRightView().setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			isBtnOptionClick = true;
			if (frameId == 3028) {
				// Frame 3028 reads its start step from a string resource; a value that is not a
				// number throws NumberFormatException.
				currentPosition = Integer.parseInt(getResources().getString(R.string.kfsjj_dzhtqs_start_pos));
			}
			if (dzht_xy_type == 10000) {
				requestNextNew(currentPosition);
			}else {
				requestNext(currentPosition);
			}
		} else if (v.getId() == R.id.refreshButton) {
			// Moves one step forward; from step 3 it reaches 4, which the step handlers treat as a
			// return to the list.
			++currentPosition;
			if (dzht_xy_type == 10000) {
				requestNextNew(currentPosition);
			}else {
				requestNext(currentPosition);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Indexes in productNameList line up with the rows of dataModels because parseTableData
		// fills both in the same order.
		if (productNameList != null) {
			setDefaultText(productNameList[position]);
			setDetailData(position);
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onForeground() {
		// Registers this object as the title-bar back listener while the page is in front, so
		// onBackAction receives back presses; onBackground removes it.
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setBackListener(this);
		}
	}

	@Override
	public void onBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().clearBackListener();
		}
	}

	@Override
	public void onRemove() {
		// After this, dataModels is null and the adapter reports no rows; the object is also
		// removed from the receiver registry.
		if(simpleListAdapter != null){
			simpleListAdapter = null;
		}
		dataModels = null;
		InstanceRegistry.unregister(this);
	}

	/**
	 * Builds the right-hand button, which advances the step like the refresh button. The button
	 * stays hidden until the flow reaches step 1. The middle title view is chosen from frameId,
	 * and frames outside the four listed get no title view from here.
	 */
	@Override
	public TitleStruct getTitleStruct() {

		String titleString = getResources().getString(R.string.agree_policy);
		if(frameId==3970){
			titleString= getResources().getString(R.string.otc_yqs_dzht_next);
		}
		View view = TitleBarViewBuilder.buildButton(getContext(), titleString);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				++currentPosition;
				if (dzht_xy_type == 10000) {
					requestNextNew(currentPosition);
				}else {
					// In frame 3650, pressing on from step 3 gives 4, which returns to the list
					// through backToListPage instead of requestNext.
					if(frameId==3650 && currentPosition > 3){
						backToListPage();
					}else{
						requestNext(currentPosition);
					}
				}
			}
		};
		view.setOnClickListener(l);
		titleBarStruct.setRightView(view);
		if (currentPosition < 1) {
			titleBarStruct.getRightView().setVisibility(View.INVISIBLE);
		}
		if (frameId == 3028) {
			titleBarStruct.setMiddleView(titleMid = TitleBarViewBuilder.createTitleTextView(getContext(), getResources().getString(R.string.kfsjj_dzhtqs_title)));
		} else if(frameId == 3649 || frameId == 3083){
			titleBarStruct.setMiddleView(titleMid = TitleBarViewBuilder.createTitleTextView(getContext(), getResources().getString(R.string.yhlc_contract_sign_title)));
		} else if(frameId == 3650){
			titleBarStruct.setMiddleView(titleMid = TitleBarViewBuilder.createTitleTextView(getContext(), getResources().getString(R.string.otc_yqs_dzht_query)));
		}

		return titleBarStruct;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean onBackAction() {
		// Returns true when the press was used to go back one step, and false at step 0 so the
		// caller handles the back press. Frame 3028 always jumps straight to the list.
		if (currentPosition == 1) {
			titleBarStruct.getRightView().setVisibility(View.INVISIBLE);
		}
		if (currentPosition > 0) {
			--currentPosition;
			if (frameId == 3028) {
				currentPosition = 0;
				titleBarStruct.getRightView().setVisibility(View.INVISIBLE);
			}
			if (dzht_xy_type == 10000) {
				requestNextNew(currentPosition);
			}else {
				requestNext(currentPosition);
			}
			return true;
		}
		return false;
	}

	// 下拉列表的选择框
	private void updateSpinner(String[] spinnerItems) {
		// Shows the up arrow while the popup is open; the dismiss listener puts the down arrow
		// back.
		productImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up));

		hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(
				getContext()).inflate(
				R.layout.component_weituo_login_yyb_list, null);
		hexinSpinnerExpandView.setAdapter(getContext(), spinnerItems, 0, this);
		popupWindow = new PopupWindow(productList);

		float popWindowMarginLeft = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_left);
		float popWindowMarginTop = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_top);

		// The popup is wider than the product box by one margin on each side and is shifted left
		// by one margin; a 600 px box with a 10 px margin gives a 620 px popup at offset -10.
		popupWindow.setWidth(productList.getWidth() + (int) (2 * popWindowMarginLeft));
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A transparent background together with outside-touchable and focusable lets a tap
		// outside the popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(productList,-(int) popWindowMarginLeft,-(int)popWindowMarginTop);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				productImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
				YhlcContractSign.this.onDismiss();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int inputMethod) {
		// Callback from the spinner view: it closes the popup, records the choice and shows the
		// chosen name.
		popupWindow.dismiss();
		setDetailData(position);
		productTextView.setText(productNameList[position]);
	}

	private void showAlert(String msg) {
		// A null or empty message shows no dialog.
		if (msg == null || "".equals(msg)) {
			return;
		}
		Dialog dialog = new AlertDialog.Builder(getContext())
				.setTitle("提示！")
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;

							}
						}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
		return;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only value type 5, a menu item, is handled. Menu frame 3028 keeps its id and uses page
		// 20470. Menu frame 3969 maps to frame 3649 and menu frame 3970 to frame 3650, both on
		// page 22261. Any other menu frame keeps the defaults. The header labels are set in the
		// same column order that MySimpleListAdapter uses for the frame.
		if(param!=null){
			int valueType = param.getValueType();
			int frameid;
			if (valueType == 5) {
				MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) param.getValue();
				frameid = menuItemData.frameId;
				if (frameid == 3028) {//开放式基金电子合同签署
					frameId = frameid;
					pageId = 20470;
					((TextView) findViewById(R.id.tv_headlabel1)).setText("公司名称");
					((TextView) findViewById(R.id.tv_headlabel2)).setText("公司代码");
					((TextView) findViewById(R.id.tv_headlabel3)).setText("产品名称");
					((TextView) findViewById(R.id.tv_headlabel4)).setText("产品代码");
				}else if(frameid == 3969){
					pageId = 22261;
					frameId = 3649;
					((TextView) findViewById(R.id.tv_headlabel1)).setText(getResources().getString(R.string.otc_contract_sign_product_company_name));
					((TextView) findViewById(R.id.tv_headlabel2)).setText(getResources().getString(R.string.otc_contract_sign_product_company_code));
					((TextView) findViewById(R.id.tv_headlabel3)).setText(getResources().getString(R.string.otc_contract_sign_product_name));
					((TextView) findViewById(R.id.tv_headlabel4)).setText(getResources().getString(R.string.otc_contract_sign_product_code));
				}else if(frameid == 3970) {
					pageId = 22261;
					frameId = 3650;
					((TextView) findViewById(R.id.tv_headlabel1)).setText(getResources().getString(R.string.otc_contract_sign_product_name));
					((TextView) findViewById(R.id.tv_headlabel2)).setText(getResources().getString(R.string.otc_contract_sign_product_code));
					((TextView) findViewById(R.id.tv_headlabel3)).setText(getResources().getString(R.string.otc_contract_sign_product_company_name));
					((TextView) findViewById(R.id.tv_headlabel4)).setText(getResources().getString(R.string.otc_contract_sign_product_company_code));
					// Builds the list-query text from key 2018 with value "1"; request() then
					// sends it with pageId.
					defaultText = RequestParamFactory.create().put(2018, "1").parseString();
					if (btnOption != null) {
						btnOption.setText(getResources().getString(R.string.otc_yqs_dzht_query_btn));							
					}
				}
			}
		}
	}

	/**
	 * Shows a server text message in a dialog, using "提示:" as the caption when none is given and
	 * doing nothing when the content is null. A message with id 3004 also triggers a new list
	 * query; isBtnOptionClick is cleared first so that reply is parsed as a table.
	 */
	private void showTransferConfirmAlert(StuffBaseStruct struct) {
		if(struct==null){
			return;
		}
		if (!(struct instanceof StuffTextStruct)) {
			return;
		}
		StuffTextStruct textStuff = (StuffTextStruct) struct;
		String caption = textStuff.getCaption();
		String content = textStuff.getContent();
		if (content == null) {
			return;
		}
		if (caption == null) {
			caption = "提示:";
		}
		if(textStuff.getId()==3004){
			isBtnOptionClick = false;
			MiddlewareProxy.request(frameId, pageId, getInstanceId(),defaultText, true,false);
		}
		DialogInterface.OnClickListener sureClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing the dialog hides the right-hand title button only when the flow is
				// back on the list.
				if(currentPosition != 0){
					return;
				}
				titleBarStruct.getRightView().setVisibility(View.INVISIBLE);
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setTitle(caption)
				.setMessage(content)
				.setNegativeButton(getResources().getString(R.string.label_ok_key),
						sureClickListener).create();
		dialog.show();
	}

	@Override
	public void onDismiss() {
		// Called from the popup's dismiss listener; it releases the spinner view and restores the
		// down arrow.
		if (hexinSpinnerExpandView != null) {
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
		productImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
	}

	/**
	 * Expects a JSON object holding an "extend_return" object and returns its "data" value, or
	 * "content" when "data" is absent. It returns null for empty input, when both values are null,
	 * and on a JSON error. A reply with no "extend_return" makes the isNull call throw, and
	 * receive() catches that.
	 */
	private String parseHTMlData(String str) {
		try {
			String content = null;
			if (str == null || "".equals(str)) {
				return null;
			} else {
				JSONObject jasonobjTable = new JSONObject(str);
				JSONObject extendReturnObject = jasonobjTable.optJSONObject("extend_return");
				if (extendReturnObject.isNull("data") & extendReturnObject.isNull("content")) {
					isHasHtml = false;
					return null;
				} else {
					if (extendReturnObject.has("data")) {
						content = extendReturnObject.optString("data");
					}else if(extendReturnObject.has("content")){
						content = extendReturnObject.optString("content");
					}
					isHasHtml = true;
					return content;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Expects a JSON array of product objects and returns false for empty input, an empty array or
	 * a JSON error. productNameList is replaced before the empty check, so an empty array leaves
	 * it with length 0, while dataModels is cleared only for a non-empty array.
	 */
	private boolean parseTableData(String str) {
		if (str == null || "".equals(str)) {
			return false;
		}
		// 产品信息
		try {
			JSONArray jsonArray = new JSONArray(str);// 获取数组对象
			productNameList = new String[jsonArray.length()];
			if (jsonArray.length() < 1) {
				return false;
			}
			dataModels.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.opt(i);
				ContractItem tmpModel = new ContractItem();
				// optString gives "" for a missing key, so every field of a parsed item is
				// replaced even when the key is absent.
				tmpModel.companyCode = obj.optString(COMPAMY_CODE);
				tmpModel.companyName = obj.optString(COMPAMY_NAME);
				tmpModel.productCode = obj.optString(PRODUCT_CODE);
				tmpModel.productName = obj.optString(PRODUCT_NAME);
				tmpModel.eleContract = obj.optString(ELE_CONTRACT);
				tmpModel.productExplain = obj.optString(PRODUCT_EXPLAIN);
				tmpModel.riskAnnounce = obj.optString(RISK_ANNOUNCE);
				tmpModel.signStatus = obj.optString(SIGN_STATUS);

				productNameList[i] = tmpModel.productName;
				dataModels.add(tmpModel);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows a modal progress bar while a page loads and cancels it when loading ends, unless the
	 * hide flag is set. It never lets the WebView follow links by itself.
	 */
	public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if(isNotShowProgressBar){
				return;
			}
			// The progress bar is shown only when the WebView is on screen, so loads in the hidden
			// WebView, such as about:blank, do not block the page.
			if (view.isShown()) {
				try{
					MiddlewareProxy.showProgressbar(this, getContext()
							.getResources().getString(
									R.string.waiting_dialog_title),  getContext()
									.getResources().getString(R.string.waiting_dialog_notice));
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				isProgressBarDismiss = false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(isNotShowProgressBar){
				return;
			}
			dismissProgressBar();
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}

        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        	// Returning true stops default navigation. With downloads supported, the link is
        	// loaded again in this WebView; otherwise the tap has no effect.
        	if(isSupportDownload){
        		view.loadUrl(url); 
        	}
        	return true; 
        } 

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	/**
	 * Builds each row from dataModels. The column order depends on frameId: frames 3028 and 3649
	 * show company name, company code, product name and product code. Frame 3650 shows product
	 * name, product code, company name and company code. All other frames show product name,
	 * product code, company code and sign status.
	 */
	public class MySimpleListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataModels != null ? dataModels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return dataModels != null && dataModels.size() > position ? 
						dataModels.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are recycled, so every branch always sets text (empty when missing).
			if(convertView==null){
				convertView = View.inflate(getContext(), R.layout.view_dyh_four_list_item,null);
			}
			int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
			if(frameId == 3028 || frameId == 3649){
				TextView tv1 = (TextView)convertView.findViewById(R.id.result0);
				tv1.setTextColor(color);
				String dataModels0 = dataModels.get(position).getCompanyName();
				if(dataModels0 != null && !"".equals(dataModels0)){
					tv1.setText(dataModels0);
				}else{
					tv1.setText("");
				}
				TextView tv2 = (TextView)convertView.findViewById(R.id.result1);
				tv2.setTextColor(color);
				String dataModels1 = dataModels.get(position).getCompanyCode();
				if(dataModels1 != null && !"".equals(dataModels1)){
					tv2.setText(dataModels1);
				}else{
					tv2.setText("");
				}
				TextView tv3 = (TextView)convertView.findViewById(R.id.result2);
				tv3.setTextColor(color);
				String dataModels2 = dataModels.get(position).getProductName();
				if(dataModels2 != null && !"".equals(dataModels2)){
					tv3.setText(dataModels2);
				}else{
					tv3.setText("");
				}
				TextView tv4 = (TextView)convertView.findViewById(R.id.result3);
				tv4.setTextColor(color);
				String dataModels3 = dataModels.get(position).getProductCode();
				if(dataModels3 != null && !"".equals(dataModels3)){
					tv4.setText(dataModels3);
				}else{
					tv4.setText("");
				}
			} else if(frameId == 3650) {
				TextView tv1 = (TextView)convertView.findViewById(R.id.result0);
				tv1.setTextColor(color);
				String productName = dataModels.get(position).getProductName();
				productName = TextUtils.isEmpty(productName) ? "" : productName;
				tv1.setText(productName);
				
				TextView tv2 = (TextView)convertView.findViewById(R.id.result1);
				tv2.setTextColor(color);
				String productCode = dataModels.get(position).getProductCode();
				productCode = TextUtils.isEmpty(productCode) ? "" : productCode;
				tv2.setText(productCode);
				
				TextView tv3 = (TextView)convertView.findViewById(R.id.result2);
				tv3.setTextColor(color);
				String companyName = dataModels.get(position).getCompanyName();
				companyName = TextUtils.isEmpty(companyName)? "" : companyName;
				tv3.setText(companyName);
				
				TextView tv4 = (TextView)convertView.findViewById(R.id.result3);
				tv4.setTextColor(color);
				String compamyCode = dataModels.get(position).getCompanyCode();
				compamyCode = TextUtils.isEmpty(compamyCode)? "" : compamyCode;
				tv4.setText(compamyCode);
			} else {
				TextView tv1 = (TextView)convertView.findViewById(R.id.result0);
				tv1.setTextColor(color);
				String dataModels0 = dataModels.get(position).getProductName();
				if(dataModels0 != null && !"".equals(dataModels0)){
					tv1.setText(dataModels0);
				}else{
					tv1.setText("");
				}
				TextView tv2 = (TextView)convertView.findViewById(R.id.result1);
				tv2.setTextColor(color);
				String dataModels1 = dataModels.get(position).getProductCode();
				if(dataModels1 != null && !"".equals(dataModels1)){
					tv2.setText(dataModels1);
				}else{
					tv2.setText("");
				}
				TextView tv3 = (TextView)convertView.findViewById(R.id.result2);
				tv3.setTextColor(color);
				String dataModels2 = dataModels.get(position).getCompanyCode();
				if(dataModels2 != null && !"".equals(dataModels2)){
					tv3.setText(dataModels2);
				}else{
					tv3.setText("");
				}
				TextView tv4 = (TextView)convertView.findViewById(R.id.result3);
				tv4.setTextColor(color);
				String dataModels3 = dataModels.get(position).getSignStatus();
				if(dataModels3 != null && !"".equals(dataModels3)){
					tv4.setText(dataModels3);
				}else{
					tv4.setText("");
				}
			}
			
			// With the default feature value 0, even rows get the grey background and odd rows the
			// page background; any other value leaves the row background unchanged.
			int functionId = MiddlewareProxy.getFunctionManager().getIntValue("yhlc_contract_sign_list_bg",0);
			if (functionId == 0) {
				//奇偶背景不同
				if(position % 2 == 0){
					convertView.setBackgroundColor(
							ThemeManager.getColor(getContext(), R.color.text_background_gray));
				}else{
					convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
				}
			}
			return convertView;
		}
	}
	
	/**
	 * One product row from the list reply. The initial values equal the JSON key names, but
	 * parseTableData overwrites all eight fields, so a parsed item never keeps them.
	 */
	public class ContractItem {
		public String productCode = "D_2606";
		public String productName = "D_2607";
		public String companyCode = "D_2631";
		public String companyName = "D_2623";
		public String signStatus = "D_3899";
		public String productExplain = "D_3903";
		public String riskAnnounce = "D_3904";
		public String eleContract = "D_3905";
		
		public String getCompanyCode() {
			return companyCode;
		}
		
		public String getCompanyName() {
			return companyName;
		}
		
		public String getEleContract() {
			return eleContract;
		}
		
		public String getProductCode() {
			return productCode;
		}
		
		public String getProductExplain() {
			return productExplain;
		}

		public String getProductName() {
			return productName;
		}
		
		public String getRiskAnnounce() {
			return riskAnnounce;
		}
		
		public String getSignStatus() {
			return signStatus;
		}
		
	}
	
}
