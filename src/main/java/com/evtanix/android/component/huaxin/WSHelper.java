/*
 * Wraps a remote web service: a shared instance logs in with fixed credentials to get a session
 * id, and query and execBizProcess then build WebserviceTask requests carrying that id, returning
 * results to the caller's callback. A blocking login runs before the first request and again after
 * any failed login or successful logout, since the session id is then null. The static context,
 * replaced on every getInstance call, backs all toasts and dialogs. The phone number used for
 * point queries is cached in sj, taken from the logged-in user and cleared by the UserInfoListener
 * when the user name changes.
 */
package com.evtanix.android.component.huaxin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evtanix.android.component.huaxin.webservice.WebserviceTask;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import unnamed.Logger2;
import unnamed.JsonResult;
import unnamed.RequestCallback;
import unnamed.RequestParam;
import unnamed.QueryOption;
import unnamed.UserInfoListener;

/**
 * 类：WSHelper
 * 功能：1、创建实例时执行登录逻辑，为其它页面提供一个sessionId，好去请求数据。
 * 　　　2、退出时，可以请求注销掉这个SessionId
 *      3、提供请求数据方法，只要把对象名/业务名，参数指定，就OK
 *      4、监听用户信息的变化
 */
public class WSHelper implements RequestCallback,UserInfoListener{

	public static final String E101 = "网络异常";
	public static final String E111 = "请求数据异常";
	public static final String E112 = "没查询到该记录";
	public static final String E113 = "未查询到该账号信息";
	public static WSHelper instance;
	/**
	 * Each new WSHelper and each getInstance call overwrites this static context, so dialogs and
	 * toasts use the most recently supplied context.
	 */
	public static Context context;
	/**
	 * Request ids a caller can pass as requestID to query or execBizProcess; the same id reaches
	 * the callback's handleData, so one callback can tell its results apart.
	 */
	public static final int WS_KHJF_JFCX = 0;//客户积分查询的回调request的ID
	public static final int WS_JFDH_DHMXCX = 1;//积分兑换 兑换明细查询
	public static final int WS_KHJF_JFMXCX = 2;//客户积分查询总和
	public static final int WS_JFCP_CPCX = 3;//积分产品查询
	public static final int WS_TJFDHMX_HX_M1 = 4;//添加积分兑换一些信息
	public String sessionId = null;
	public String sj = "";
	/**
	 * Static, so the value is shared by every WSHelper rather than held per instance.
	 */
	public static int avJf = 0;
	
	public WSHelper(){
		
	}
	
	public WSHelper(Context context){
		WSHelper.context = context;
	}
	
	/**
	 * 获取WSHelper单例，首次创建时请求sessionId，并注册用户信息监听
	 * @return
	 */
	public static WSHelper getInstance(Context context){
		// Only the first call logs in and registers the listener; later calls just refresh the
		// static context below.
		if (null == instance) {
			instance = new WSHelper(context);
			instance.initSessionId();//WSHelper实例化时，同时实例化sessionId
			UserInfo userinfo = MiddlewareProxy.getUserInfo();
			if(null != userinfo){
				userinfo.addListener(instance);
			}
		}
		WSHelper.context = context;
		return instance;
	}
	
	/**
	 * Returns true on the first network whose state is CONNECTED, and false if the service or its
	 * network list is null.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	public Context getContext() {
		return context;
	}

	public String getSessionId() {
		return sessionId;
	}

	public static int getAvJf() {
		return avJf;
	}

	public static void setAvJf(int avJf) {
		WSHelper.avJf = avJf;
	}

	public String getSj() {
		// An empty string means not yet looked up; querySj returns "" on every failure path, so a
		// later call tries again.
		if(sj.equals("")){//手机号，用来查询积分
			sj = querySj();
		}
		return sj;
	}
	/**
	 * 获取用户手机号
	 * @return
	 */
	private String querySj() {
		// With no UserInfo the result is "" and nothing is shown. An empty name or an "mt_" prefix
		// shows the login prompt, "mx_" uses the bound mobile or toasts when it is empty, and any
		// other name is itself returned as the phone number.
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		String sj = "";
		if(null != userinfo){
			String username = userinfo.getUserName();
			if(!username.equals("")){//用户正在登录
				//没登录：mt_; 资金账号登录：mx_
				
			if(username.startsWith("mt_")){
				showAlertDialog("警告", "尊敬的用户，您尚未登陆，点击确定按钮跳转到登陆界面。",null);
			}else if(username.startsWith("mx_")){
				String mobile = userinfo.getMobile();
				if(null != mobile && mobile.length()>0){
					sj = mobile;
				}else{
				    Toast.makeText(context, "该用户未绑定手机号", Toast.LENGTH_LONG)
			         .show();
				}
			}else{
				sj = username;
			}
			}else {//用户没有登录
				showAlertDialog("警告", "尊敬的用户，您尚未登陆，点击确定按钮跳转到登陆界面。",null);
			}
		}
		return sj;
	}
	
	
	/**
	 * The login and logout tasks name this instance as their callback but read their results
	 * through wt.get(), so both handlers are left empty.
	 */
	@Override
	public void handleData(JsonResult result, int requestId, Object extra) {
	}

	@Override
	public void handleFailure() {

	}
	
	/**
	 * 执行服务端的业务流程
	 * @param bizProcessName  业务流程名
	 * @param id              业务记录的id
	 * @param extra		当你需要传递些额外的信息，此处就用到
	 * @param params    参数都用ArrayList<RequestParam>方式封装
	 */
	public void execBizProcess(final RequestCallback requestCallback,final int requestID,
			final Object extra,final String bizProcessName,final String id,
			final ArrayList<RequestParam> params,
			final ArrayList<RequestParam> variables){
		// Runs a blocking login only when no session is held; otherwise this returns at once and
		// the existing id is reused.
		initSessionId();
		String sessionId = getSessionId();
		// With no session even after a fresh login, the request is reported through handleFailure.
		if(sessionId != null){
			// Parameter keys are the service's argument names; after execute the response goes to
			// requestCallback along with requestID and extra.
			WebserviceTask wt = new WebserviceTask(requestCallback, requestID, ServiceConfig.Endpoint.url, "http://ws.livebos.apex.com/", "execBizProcess");
			wt.parameters.put("sessionId",sessionId);
			wt.parameters.put("bizProcessName",bizProcessName);
			wt.parameters.put("id",id);
			wt.parameters.put("params",params);
			wt.parameters.put("variables",variables);
			wt.extra = extra;
			wt.execute(0);
		}else{
			requestCallback.handleFailure();
		}
	}
	
	/**
	 * 查询服务端的对象数据
	 * @param objectName   查询的对象名
	 * @param needParams   参数，用ArrayList<RequestParam>方式封装
	 * @param Dates        查询条件
	 * @param queryOption  查询选项
	 */
	public void query(final RequestCallback requestCallback,final int requestID,
			final Object extra,final String objectName,
			final ArrayList<RequestParam> needParams,final String Dates,final QueryOption queryOption){
		initSessionId();
		String sessionId = getSessionId();
		if(sessionId != null){
			WebserviceTask wt = new WebserviceTask(requestCallback, requestID, ServiceConfig.Endpoint.url, "http://ws.livebos.apex.com/", "query");
			wt.parameters.put("sessionId",sessionId);
			wt.parameters.put("objectName",objectName);
			wt.parameters.put("params",needParams);
			// The condition string is passed through as given, under the service key "condition".
			wt.parameters.put("condition",Dates);
			wt.parameters.put("queryOption",queryOption);
			wt.extra = extra;
			wt.execute(0);
		}else{
			requestCallback.handleFailure();
		}
	}
	
	/**
	 * 登录服务端，同步获取sessionId
	 */
	public void initSessionId(){
		// wt.get() waits for the login task to finish, so the calling thread is held until the
		// service answers. Only a "result" field whose string form is "1" stores the session id.
		// Any other reply, or an exception, leaves sessionId null and shows a toast, so the next
		// request logs in again.
		if(sessionId == null){
			Logger2.debug("TAG","sessionId == null");
			WebserviceTask wt = new WebserviceTask(instance, 1, ServiceConfig.Endpoint.url, "http://ws.livebos.apex.com/", "login");
			wt.parameters.put("userid",ServiceConfig.userId);
			wt.parameters.put("password",ServiceConfig.password);
			wt.parameters.put("scheme",ServiceConfig.scheme);
			wt.parameters.put("algorithm",ServiceConfig.algorithm);
			wt.parameters.put("securityCode",ServiceConfig.securityCode);
			try {
				wt.execute(0);
				// When get() returns null, nothing is stored and no toast is shown.
				if(wt.get() != null){
					JsonResult result = wt.get();
					if(result.has("result") && "1".equals(result.get("result").toString())){
						sessionId = result.get("sessionId").toString();
					}else{
						Toast.makeText(context, "请求失败" ,Toast.LENGTH_LONG).show(); 
					}
				}
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				Toast.makeText(context, "请求失败" ,Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void logout(){
		// Skips the call when no session is held. Only a "result" of "1" clears the id; any other
		// reply keeps it for later requests.
		if(sessionId!=null&&!sessionId.equals("")){
		    WebserviceTask wt = new WebserviceTask(instance, 2, ServiceConfig.Endpoint.url, "http://ws.livebos.apex.com/", "logout");
		    wt.parameters.put("sessionId",getSessionId());
		    try {
		    	wt.execute(0);
				if(wt.get() != null){
					JsonResult result = wt.get();
					if(result.has("result")){//true
						if("1".equals(result.get("result").toString())){
							sessionId = null;//退出成功把sessionId设置为空
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
		    }
		}
	}
	
	@Override
	public String getUserLicense() {
		return "WSHelper";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}
	@Override
	public void onSidChanged(String oldSid, String newSid) {
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
		// A null old name, as on first login, leaves sj untouched. Any real change clears the
		// cached phone number so it is looked up again from the new name.
		if (oldName != null && !oldName.equals(newName)) {
			sj = "";
		}
		
	}
	
	/**
	 * 提示框，确定按钮跳转到登录界面
	 * @param title
	 * @param message
	 * @param sureBtnTxt 为null时使用默认的确定文字
	 */
	private void showAlertDialog(String title,String message, String sureBtnTxt) {
		// The confirm action dispatches a goto-activity action through MiddlewareProxy with fixed
		// parameters; it does not touch sessionId or sj.
		DialogInterface.OnClickListener sureBtnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EQGotoParam eqGotoParam = new EQGotoParam(25,null);
				EQAction eqAction = new EQGotoActivityAction(1, 0, false);
				eqAction.setParam(eqGotoParam);
				MiddlewareProxy.executorAction(eqAction);
			}
		};
		// Built on the static context, so the dialog belongs to whichever context getInstance or
		// the constructor received last.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(message);
		builder.setPositiveButton(sureBtnTxt == null ? getContext().getResources().getString(R.string.button_ok) : sureBtnTxt, sureBtnClickListener);
		
		// The cancel button's listener is empty, so cancel only closes the dialog.
		builder.setNegativeButton(getContext().getResources().getString(R.string.button_cancel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				});
		
		builder.show();
	}
	/**
	 * webservice 的地址与登录账号，取自资源配置
	 */
	static class ServiceConfig {
		/**
		 * These values are read from application resources once, when the class is first used, so
		 * a change in the resources takes effect only after the process restarts.
		 */
		static final String userId = read(R.string.huaxin_ws_userid);
		static final String password = read(R.string.huaxin_ws_password);
		static final String scheme = read(R.string.huaxin_ws_scheme);
		static final String algorithm = read(R.string.huaxin_ws_algorithm);
		static final String securityCode = read(R.string.huaxin_ws_security_code);

		static class Endpoint {
			/**
			 * Endpoint is a separate nested class, so the url is loaded on its first access
			 * independently of the credential fields above.
			 */
			static final String url = read(R.string.huaxin_ws_url);
		}

		private static String read(int resId) {
			return HexinApplication.getHxApplication().getResources().getString(resId);
		}
	}
}
