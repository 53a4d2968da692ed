/*
 * Loads the texts of network request tips from the network_tips XML resource into the
 * NetWorkTipsManager singleton. The name and value of each item are captured at its start tag and
 * passed to setTip at end tags when both are non-empty. If the resource is absent, nothing is set.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.network.NetWorkTipsManager;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NetWorkTipsXmlParser implements IParse {

    /**
     * Name of the xml resource that parseXml looks up.
     */
    public static final String NET_EXCEPTION_CONFIG_FILE_NAME = "network_tips";
    public Context mContext;

    public NetWorkTipsXmlParser(Context context) {
        mContext = context;
    }

    @Override
    public void parseXml(String fileName) {
        // A non-positive id means the resource is absent, so no tips are set.
        int fileId = ResourceUtil.getResourceID(mContext, "xml", NET_EXCEPTION_CONFIG_FILE_NAME);
        if (fileId <= 0) {
            Log.d("网络请求提示语配置文件：\"" + NET_EXCEPTION_CONFIG_FILE_NAME + "\"，找不到。使用框架默认提示语。");
            return;
        }
        XmlResourceParser parser = mContext.getResources().getXml(fileId);
        try {
            int eventType = parser.getEventType();
            NetWorkTipsManager netWorkTipsManager = NetWorkTipsManager.getInstance();

            String key = null;
            String tip = null;
            //一直读到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // 解析指定数据
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("item".equals(tag)) {
                            key = parser.getAttributeValue(null, "name");
                            tip = parser.getAttributeValue(null, "value");
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Runs on every end tag, not only on an item's. key and tip keep the last
                        // item's values, so the same pair may be set more than once, and an item
                        // with an empty name or value is skipped.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(tip)) {
                            netWorkTipsManager.setTip(key, tip);
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the parser on success and on a caught error alike.
            parser.close();
        }
    }

    @Override
    public void release() {

    }
}
