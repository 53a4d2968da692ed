/*
 * Lets the user pick a server address from a spinner and stores the choice. onFinishInflate loads
 * server entries from ip_port_for.xml in the app's files directory, or from the bundled asset of
 * that name when no local file exists. It lists their IPs behind one blank entry. Picking a
 * non-blank entry makes that server the selected one and writes it alone to
 * address_ip_port_for.xml. Spinner positions therefore run one ahead of serverList indexes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.ServerInfo4;

public class ShowAppSetLayout extends LinearLayout implements android.view.View.OnClickListener, PageLifecycle {
	
	private Spinner addressSpinner;
	private ArrayAdapter spinnerAdapter;
	// 用于显示地址的标签数组
    private static ArrayList addressLabels; 	
    //保存当前选中的Server
 	private ServerInfo4 selectedServer = new ServerInfo4();
 	
	// 配置文件名
	public static final String STR_IP_PORT_FOR = "ip_port_for.xml";
	// 用于存储xml中读取到的地址
	private ArrayList serverList;
	//用于存储用户上一次的配置
	protected static final String STR_IP_PORT_FOR_USER = "address_ip_port_for.xml";
	/**
	 * Filled by parseXml and returned as its result, so serverList and this field end up as the
	 * same list.
	 */
	private ArrayList<ServerInfo4> parsedServers;
	
	private Context context;
	private TextView ipTextView;
	public static final int NET_TYPE_UNKNOW = 0; // 网络类型为其他
	private TextView portTextView;

	public ShowAppSetLayout(Context context) {
		super(context);
	}

	public ShowAppSetLayout(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public int OnNotifyProcess(String s) {
		return 0;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// 得到上下文
		context = getContext();
		// 初始化SpinnerAdapter和Spinner
		try {
			// An IOException from opening the file or asset is logged, and the spinner is then
			// left without an adapter or listener.
			serverList = loadConfig(context);
			addressLabels = new ArrayList<String>();
			// The blank first label keeps the spinner's initial selection of position 0 from
			// picking a real server.
			addressLabels.add("");//加入一个空，略过默认选中的情况
			if (serverList != null) {
				for(ServerInfo4 server:(ArrayList<ServerInfo4>) serverList){
					addressLabels.add(server.getIp());
				}
			}
			addressSpinner = (Spinner)findViewById(R.id.ipSpinner);
			spinnerAdapter = new ArrayAdapter(context, R.layout.page_show_appset_spinner_item,
					addressLabels);
			addressSpinner.setAdapter(spinnerAdapter);

			addressSpinner
					.setOnItemSelectedListener(new ServerSpinnerListener(this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static TextView getIpTextView(ShowAppSetLayout showAppSetLayout) {
		return showAppSetLayout.ipTextView;
	}

	public static TextView setIpTextView(ShowAppSetLayout showAppSetLayout, TextView ipTextView) {
			showAppSetLayout.ipTextView = ipTextView;
			return ipTextView;
	}

	public static TextView getPortTextView(ShowAppSetLayout showAppSetLayout) {
		return showAppSetLayout.portTextView;
	}
	
	public static TextView setPortTextView(ShowAppSetLayout showAppSetLayout, TextView portTextView) {
		showAppSetLayout.portTextView = portTextView;
		return portTextView;
	}

	public static ServerInfo4 setSelectedServer(
			ShowAppSetLayout showAppSetLayout,ServerInfo4 server) {
		showAppSetLayout.selectedServer = server;
		return showAppSetLayout.selectedServer;
	}
	public static ArrayList getServerList(ShowAppSetLayout showAppSetLayout) {
		return showAppSetLayout.serverList;
	}

	public static ArrayList getAddressLabels() {
		return addressLabels;
	}
	@Override
	public void onBackground() {
		
	}

	@Override
	public void onClick(View view) {

	}

	
	public void onForeground() {
		
	}
	

	public void lock() {
		
	}
	
	public void unlock() {
		
	}
	
	public void parseRuntimeParam(RuntimeParam runtimeparam) {
		
	}

	@Override
	public void onActivity() {
		
		
	}
	
	/**
	 * 加载配置文件的方法，本地不存在配置文件时加载assets中的默认配置
	 * 
	 * @param context
	 *            上下文
	 * @throws IOException
	 */
	public ArrayList loadConfig(Context context) throws IOException {
		InputStream on = null;
		ArrayList result = null;
		// Reads the file name STR_IP_PORT_FOR, not the per-user name that writeIpPortForXml
		// writes, so the saved choice does not feed this list.
		String nameStr = context.getFilesDir().getPath() + File.separator
				+ STR_IP_PORT_FOR;
		File file = new File(nameStr);
		try {
				//如果不存在，加载默认配置
				if (!file.exists()) {
					on = context.getAssets().open(STR_IP_PORT_FOR);
				} else {
					on = new FileInputStream(file);
				}
		
			if (on != null) {
				result = parseXml(on);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (on != null) {
				try {
					on.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null when the file or asset cannot be found, since that exception is only logged.
		return result;
	}

	public ArrayList parseXml(InputStream stream) {
		ArrayList result = null;
		if (stream != null) {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(stream, "UTF-8");
				int event = parser.getEventType();
				String tagName = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					tagName = parser.getName();
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						// The list is created at document start, so every parse returns a new list
						// instead of adding to an earlier one.
						parsedServers = new ArrayList<ServerInfo4>();
						break;
					case XmlPullParser.START_TAG:
						if ("server".equals(tagName)) {
							String name = parser.getAttributeValue(null, "name");

							String ip = parser.getAttributeValue(null, "ip");

							String tcpPortStr = parser.getAttributeValue(null,
									"tcp_port");
							// Missing attributes take defaults: tcp 9528, http 80, enable and
							// visible true, vip false, net NET_TYPE_UNKNOW.
							int tcp_port = (tcpPortStr == null) ? 9528
									: Integer.parseInt(tcpPortStr);

							String httpPortStr = parser.getAttributeValue(null,
									"http_port");
							int http_port = (httpPortStr == null) ? 80
									: Integer.parseInt(httpPortStr);

							String enableStr = parser.getAttributeValue(null, "enable");
							boolean enable = (enableStr == null) ? true : Boolean.parseBoolean(enableStr);
							
							String visibleStr = parser.getAttributeValue(null, "visible");
							boolean visible = (visibleStr == null) ? true : Boolean.parseBoolean(visibleStr);
							
							String vipStr = parser.getAttributeValue(null, "vip");
							boolean vip = (vipStr == null) ? false : Boolean.parseBoolean(vipStr);
							
							String netStr = parser.getAttributeValue(null, "net");
							int net = (netStr == null) ? NET_TYPE_UNKNOW : Integer.parseInt(netStr);
							
							String forValue = parser.getAttributeValue(null, "forValue");
							
							ServerInfo4 serverInfo = new ServerInfo4(name, ip,
									tcp_port, http_port, enable, visible, vip, net, forValue);
							parsedServers.add(serverInfo);
						}
						break;
					case XmlPullParser.END_TAG:
						
						break;
					}
					// A bad number in an attribute ends the loop through the general catch, so the
					// servers parsed before it are still returned.
					event = parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Set after the finally block, so an error mid-document still yields the partial list.
			result = parsedServers;
		}
		return result;
	}
	public void writeIpPortForXml(){
		FileOutputStream os = null;
        try {
			// Opens the per-user file in private mode, replacing its earlier content each time.
			os = context.openFileOutput(STR_IP_PORT_FOR_USER, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		writeServerXml(os);
	}

	private void writeServerXml(OutputStream outputstream) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(outputstream, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "address");
			//写入选中的地址
			serializer.startTag(null, "server");
			serializer.attribute(null, "name", selectedServer.getName());
			serializer.attribute(null, "ip", selectedServer.getIp());
			serializer.attribute(null, "tcp_port", String.valueOf(selectedServer.getTcpPort()));
			serializer.attribute(null, "http_port", String.valueOf(selectedServer.getHttpPort()));
			serializer.attribute(null, "enable", String.valueOf(selectedServer.isEnable()));
			serializer.attribute(null, "visible", String.valueOf(selectedServer.isVisible()));
			serializer.attribute(null, "vip", String.valueOf(selectedServer.isSecure()));
			serializer.attribute(null, "net", String.valueOf(selectedServer.getPriority()));
			serializer.attribute(null, "forValue", selectedServer.getForValue());
			serializer.endTag(null, "server");
			
			serializer.endTag(null, "address");
			serializer.endDocument();
			outputstream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
		
	}

	/**
	 * Takes the server picked in the spinner as the selected one and writes it to the per-user
	 * file. Position 0 is the blank entry and selects nothing.
	 */
	private static class ServerSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final ShowAppSetLayout layout;

		ServerSpinnerListener(ShowAppSetLayout layout) {
			this.layout = layout;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			ArrayList servers = getServerList(layout);
			// Position 0 is the blank label and does nothing. Higher positions map to serverList
			// index position - 1, so position 3 selects the third server.
			if (position <= 0 || servers == null || position > servers.size()) {
				return;
			}
			setSelectedServer(layout, (ServerInfo4) servers.get(position - 1));
			layout.writeIpPortForXml();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
