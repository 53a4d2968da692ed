/*
 * Lets the user pick a server IP and port from two wheels or type new ones, keeping the list of
 * known servers as a JSON array in a local file. The constructor loads that file into
 * mServerItemList, mIpList and mPortSet; once the layout is inflated, onFinishInflate binds the
 * views and calls initWheel to fill both wheels from those collections. The constructor therefore
 * has to run before inflation finishes. The confirm button checks the typed IP and port, appends a
 * new entry to the lists, rewrites the whole file through saveIPData and passes a ServerInfo to
 * the single registered listener. getSwitchServerInfo builds a ServerInfo from the current wheel
 * positions instead.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ListWheelAdapter;
import unnamed.ServerInfo;
import unnamed.StringUtils4;

/**
 * SwitchServerView 手动进行服务器切换的页面
 */
public class SwitchServerView extends LinearLayout {

    /**
     * The wheels, edit texts and button are null until onFinishInflate looks them up by id.
     */
    public WheelView mIpWheelView;
    public WheelView mPortWheelView;
    public EditText mIpEditText;
    public EditText mPortEditText;
    public Button mConfimBtn;

    /**
     * ip解析串
     */
    public static final String IP_MATCH_PATTENR = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
    /**
     * 预览环境与线上环境的VIP服务器地址
     */
    public static final String VIP_SERVER_114 = "203.0.113.114";
    public static final String VIP_SERVER_115 = "203.0.113.115";
    public static final String VIP_SERVER_64 = "203.0.113.64";
    public static final String VIP_SERVER_69 = "203.0.113.69";

    /**
     * parseIPData adds this port after the stored entries, but only when the file is non-empty and
     * parses as a JSON array.
     */
    public static final String IP_PORT_9628 = "9628";

    /**
     * ip数组
     */
    public ArrayList<String> mIpList = new ArrayList<String>();
    /**
     * port set
     */
    public HashSet<String> mPortSet = new HashSet<String>();
    /**
     * port数组
     */
    public ArrayList<String> mPortList = new ArrayList<String>();

    /**
     * Kept index-aligned with mIpList: entry i of both lists is the same server, and
     * getSwitchServerInfo reads the type using the IP wheel's index.
     */
    public ArrayList<ServerItem> mServerItemList = new ArrayList<>(); // 用于集合保存ip与对应端口

    /**
     * The same file name is used by FileUtils for both reading in getServerData and rewriting in
     * saveIPData.
     */
    public static final String FILE_NAME = "hxserver.properties";
    public static final String KEY_IP = "ip";
    public static final String KEY_PORT = "port";
    public static final String KEY_TYPE = "type"; // type 标记，"0"或者""表示用户输入，
    // ”1“表示预设的服务器。

    public ServerSwitchListener mSwitchServerListen;

    /**
     * Loads the stored servers here so the data is ready when onFinishInflate later calls
     * initWheel.
     */
    public SwitchServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * Reads the file in 1000-byte chunks and returns the text read so far, which may be empty if
     * the file can't be opened or a read fails.
     */
    private String getServerData() {
        StringBuffer bytes = new StringBuffer();
        InputStream is = null;
        try {
            is = FileUtils.openInputStream(FILE_NAME);
            byte[] b = new byte[1000];
            int len;
            while ((len = is.read(b)) != -1) {
                String str = new String(b, 0, len);
                bytes.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes.toString();
    }

    /**
     * Clearing first means loading again replaces the collections rather than appending
     * duplicates.
     */
    private void initData() {
        mIpList.clear();
        mServerItemList.clear();
        mPortSet.clear();
        String tmpData = getServerData();
        // When the file is missing or empty, nothing is parsed and the collections stay empty,
        // without the default port.
        if (tmpData != null && !"".equals(tmpData)) {
            parseIPData(tmpData);
        }
    }

    private void initWheel() {
        // Rebuilt from the HashSet, so duplicate ports collapse to one and the wheel order follows
        // the set's iteration order, not the file's order; mIpList keeps duplicates and file
        // order.
        mPortList = new ArrayList<>(mPortSet);
        float txtSize = getContext().getResources().getDimension(R.dimen.weituo_font_size_large);
        ListWheelAdapter ipAdaptor = new ListWheelAdapter(mIpList);
        mIpWheelView.setAdapter(ipAdaptor);
        mIpWheelView.setTextSize(txtSize);
        mIpWheelView.setCurrentItem(2);
        mIpWheelView.setInterpolator(new AnticipateOvershootInterpolator());
        ListWheelAdapter portAdaptor = new ListWheelAdapter(mPortList);
        mPortWheelView.setAdapter(portAdaptor);
        mPortWheelView.setCurrentItem(1);
        mPortWheelView.setTextSize(txtSize);
        mPortWheelView.setInterpolator(new AnticipateOvershootInterpolator());
    }

    /**
     * Checks the IP and the port separately, not as a pair. If the lists hold A with 80 and B with
     * 81, typing A:81 counts as already known and is not saved.
     */
    private boolean isNeedAddCurrentServer(ServerItem serverItem) {
        boolean isPortExisted = mPortList.contains(serverItem.port);
        boolean isIpExisted = mIpList.contains(serverItem.ip);
        return !isPortExisted || !isIpExisted;
    }

    /**
     * Expects an array of objects with ip, port and type; optString gives "" for a missing key. A
     * non-object element throws, which ends the loop: earlier entries stay added and the default
     * port is skipped.
     */
    private void parseIPData(String tmpData) {
        try {
            JSONArray array = new JSONArray(tmpData);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    String ip = object.optString(KEY_IP);
                    String port = object.optString(KEY_PORT);
                    String type = object.optString(KEY_TYPE);
                    ServerItem serverItem = new ServerItem(ip, port , type);

                    mServerItemList.add(serverItem);
                    mPortSet.add(port);
                    mIpList.add(ip);
                }
            }
            mPortSet.add(IP_PORT_9628);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises mServerItemList in list order and overwrites the file. An entry whose put fails
     * is left out, and nothing is written if the output stream can't be opened.
     */
    private void saveIPData() {
        JSONArray jarray = new JSONArray();
        for (int i = 0, len = mServerItemList.size(); i < len; i++) {
            try {
                ServerItem serverItem = mServerItemList.get(i);
                JSONObject olg = new JSONObject();
                olg.put(KEY_IP, serverItem.ip);
                olg.put(KEY_PORT, serverItem.port);
                olg.put(KEY_TYPE, serverItem.type);

                jarray.put(olg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        OutputStream tmpOutputStream = null;
        DataOutputStream tmpFileDataOutputStream = null;
        try {
            tmpOutputStream = FileUtils.openOutputStream(FILE_NAME);
            if (tmpOutputStream == null) {
                return;
            }
            tmpFileDataOutputStream = new DataOutputStream(tmpOutputStream);
            tmpFileDataOutputStream.write(jarray.toString().getBytes());
            tmpFileDataOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (tmpOutputStream != null) {
                    tmpOutputStream.close();
                }
                if (tmpFileDataOutputStream != null) {
                    tmpFileDataOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void addSwitchNewServerListen(ServerSwitchListener swListen) {
        mSwitchServerListen = swListen;
    }

    public void removeSwitchNewServerListen() {
        mSwitchServerListen = null;
    }

    /**
     * Uses the IP wheel index for both mIpList and mServerItemList and the port wheel index for
     * mPortList. The port is parsed with Integer.valueOf, and the other ServerInfo arguments are
     * fixed values.
     */
    public ServerInfo getSwitchServerInfo() {
        int indexIp = mIpWheelView.getCurrentItem();
        int indexPort = mPortWheelView.getCurrentItem();
        String type = mServerItemList.get(indexIp).type;
        boolean isDebug = !"1".equals(type);//不是type=1 就是用户输入的 非vip ，vip 为type1
        ServerInfo serverInfo = new ServerInfo("", mIpList.get(indexIp), "", Integer.valueOf(mPortList.get(indexPort)), "0", 0, "0");
        return serverInfo;
    }

    /**
     * ip合法性校验
     */
    public boolean isIpMatched(String ip) {
        if (ip != null && !"".equals(ip)) {
            return Pattern.matches(IP_MATCH_PATTENR, ip);
        }
        return false;
    }

    /**
     * ip是否是VIP
     *
     * @return 返回true 表示是VIP server
     */
    public boolean isVipIP(String ip) {
        // Exact string comparison against the four VIP constants, so any extra character such as
        // surrounding spaces makes it return false.
        if (ip != null && !"".equals(ip)) {
            boolean tmp114 = VIP_SERVER_114.equals(ip) || VIP_SERVER_115.equals(ip);
            boolean tmp64 = VIP_SERVER_64.equals(ip) || VIP_SERVER_69.equals(ip);
            return tmp114 || tmp64;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mIpWheelView = (WheelView) findViewById(R.id.passw_1);
        mPortWheelView = (WheelView) findViewById(R.id.passw_2);
        mIpEditText = (EditText) findViewById(R.id.ip_edit);
        mPortEditText = (EditText) findViewById(R.id.port_edit);
        mIpEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mIpEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        mPortEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mPortEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        mConfimBtn = (Button) findViewById(R.id.confim_btn);
        mConfimBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
        mConfimBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ipStr = mIpEditText.getText().toString();
                String portStr = mPortEditText.getText().toString();
                // Input that fails any check is ignored without feedback. An entry is saved
                // only when its port parses as an int.
                if (isIpMatched(ipStr)) {
                    if (portStr != null && !"".equals(portStr)) {
                        ServerItem serverItem = new ServerItem(ipStr, portStr, "0");
                        // A new entry needs an integer port and an IP or port not already listed;
                        // its type "0" marks it as typed in by the user.
                        if (StringUtils4.isInteger(portStr) && isNeedAddCurrentServer(serverItem)) {
                            mServerItemList.add(serverItem);
                            // Appending to mIpList together with mServerItemList keeps the two
                            // lists index-aligned.
                            mIpList.add(ipStr);
                            // HashSet.add returns false for a port already present, so mPortList
                            // gains no duplicate.
                            if (mPortSet.add(portStr)) {
                                mPortList.add(portStr);
                            }
                            // 保存
                            saveIPData();
                        }
                        // A server is only reported when a listener is set and the port parses
                        // as an int.
                        if (mSwitchServerListen != null) {
                            // 验证端口合法性
                            if (StringUtils4.isInteger(portStr)) {
                                boolean isVipIp = isVipIP(ipStr);
                                // Runs whether or not the entry was just saved, so confirming a
                                // known server still reports it.
                                ServerInfo info = new ServerInfo("", ipStr, "", Integer.valueOf(portStr), "0", 0, "0");
                                mSwitchServerListen.onServerSelected(info);
                            }
                        }
                    }
                }
            }
        });
        initWheel();
    }

    /**
     * Holds one server's values as strings exactly as stored in the file; type is "1" for a preset
     * server, and "0" or "" for one the user entered.
     */
    public class ServerItem {
        public String ip;
        public String port;
        public String type;

        public ServerItem(String ip, String port, String type) {
            this.ip = ip;
            this.port = port;
            this.type = type;
        }
    }

    /**
     * Receives the server built from the typed IP and port when the confirm button is pressed.
     */
    public interface ServerSwitchListener {
        void onServerSelected(ServerInfo serverInfo);
    }
}
