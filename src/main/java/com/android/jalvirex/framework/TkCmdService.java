package com.android.jalvirex.framework;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.CatalogBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.ProtocolType;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.http.HttpRequestBean;
import com.android.jalvirex.framework.network.http.RequestMethod;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.TkWebViewHelper;
import com.jalvirex.framework.support.util.TKNetReqParams;

import java.util.HashMap;

/**
 * 服务器控制指令<br>
 * getCmdRequestBean() 根据 tk_catalog_config 中 cmd 的 url 配置生成请求，
 * start() 将服务器返回的内容延迟加载到 WebView 中执行。
 */
public class TkCmdService {

	public static final String UPDATE_URL_PRE_HTTP = "http://";
	public static final String UPDATE_URL_PRE_HTTPS = "https://";
	public static final String UPDATE_URL_PRE_SOCKET = "socket://";
	public static final String UPDATE_URL_PRE_SEVER = "server://";

	public static RequestBean getCmdRequestBean() {

		CatalogBean catalog_cmd = ConfigManager.getInstance().getCatalogConfig("cmd", "url");
		if(catalog_cmd == null){
			Log.e("CMD服务器控制-tk_catalog_config 配置文件中，<catalog name=\"cmd\" description=\"服务器控制指令\"> de  url 属性value配置错误！");
			return null;
		}
		String value = catalog_cmd.getValue();
		if (TextUtils.isEmpty(value)) {
			Log.w("CMD服务器控制-没有配置动态站点地址！！！");
			return null;
		}

		HashMap<String,String> param = TKNetReqParams.getInstance().initGrayControlParam("funcNo", "1108018").get();
		if (value.startsWith(UPDATE_URL_PRE_HTTP) || value.startsWith(UPDATE_URL_PRE_HTTPS)) {
			HttpRequestBean httpRequestBean = new HttpRequestBean();
			httpRequestBean.setRequestMethod(RequestMethod.POST);
			httpRequestBean.setProtocolType(ProtocolType.HTTP);
			httpRequestBean.setUrlAddress(value);
			httpRequestBean.setReTryCount(0);
			httpRequestBean.setParam(param);
			return httpRequestBean;
		} else if (value.startsWith(UPDATE_URL_PRE_SOCKET)) {
			String companyId = "JALVIREX";
			String systemId = "COMMBUS";
			String urlName;
			if (value.contains("?")) {
				urlName = value.substring(UPDATE_URL_PRE_SOCKET.length(), value.indexOf('?'));
				String args = value.substring(value.indexOf('?') + 1, value.length());
				if (!TextUtils.isEmpty(args)) {
					args = args + "&";
					String[] params = args.split("&");
					for (String s : params) {
						if (s.contains("=")) {
							String[] kva = s.split("=");
							if (kva[0].equals("companyId")) {
								companyId = kva[1];
							} else if (kva[0].equals("systemId")) {
								systemId = kva[1];
							}
						}
					}
				}
			} else {
				urlName = value.substring(UPDATE_URL_PRE_SOCKET.length());
			}
			SocketRequestBean socketRequestBean = new SocketRequestBean();
			socketRequestBean.setProtocolType(ProtocolType.SOCKET);
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("companyId", companyId);
			header.put("systemId", systemId);
			header.put("msgType","3");
			socketRequestBean.setHeader(header);
			socketRequestBean.setUrlName(urlName);
			socketRequestBean.setSocketType(SocketType.TK_SOCKET);
			return socketRequestBean;
		} else if (value.startsWith(UPDATE_URL_PRE_SEVER)) {
			String urlName;

			if (value.contains("?")) {
				urlName = value.substring(UPDATE_URL_PRE_SOCKET.length(), value.indexOf('?'));
			} else {
				urlName = value.substring(UPDATE_URL_PRE_SOCKET.length());
			}

			RequestBean baseRequestBean = new RequestBean();
			baseRequestBean.setProtocolType(ProtocolType.HTTP);
			baseRequestBean.setUrlName(urlName);
			baseRequestBean.setParam(param);
			return baseRequestBean;
		}
		Log.e("tk_catalog_config 配置文件中，<catalog name=\"cmd\" description=\"服务器控制指令\"> de  url 属性value配置错误！");
		return null;
	}

	public static void start(final Context context, final String content) {
		CatalogBean isOpen = ConfigManager.getInstance().getCatalogConfig("cmd", "isOpen");
		String value = "0";
		if (isOpen != null) {
			value = isOpen.getValue();
		}
		if (value.equals("0"))
			return;
		CatalogBean delayBean = ConfigManager.getInstance().getCatalogConfig("cmd", "delay");
		if(delayBean == null) return;
		int delay = 1;
		try {
			delay = Integer.parseInt(delayBean.getValue());
		} catch (Exception e) {
			// 配置无法解析时使用默认延迟 1 秒
		}
		JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TkWebViewHelper.builder(context).loadHtmlData(content);
			}
		}, delay * 1000);
	}
}
