/*
 * Reads a WebView filter configuration from an XML resource and keeps it in two collections:
 * module elements become ModuleConfigBean entries in a list, and item elements become
 * name-to-value pairs in a map. parseXml fills both, and the getters read them afterwards, so they
 * return empty or null results until it has run.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.jalvirex.framework.config.ModuleConfigBean;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 加载webview_filter.xml中的指定内容
 */
public class WebViewFilterConfigParser implements IParse{
    public Context mContext;
    /**
     * Grows with each parse; parseXml never clears it, so parsing twice adds every module again.
     */
    public ArrayList<ModuleConfigBean> mModuleConfigInfo;
    /**
     * Holds the items of the whole document in one map whatever module encloses them; a later item
     * with the same name replaces the earlier value.
     */
    public HashMap<String,String> mItemConfig;
    public WebViewFilterConfigParser(Context context){
        this.mContext = context;
        this.mModuleConfigInfo = new ArrayList<>();
        this.mItemConfig = new HashMap<>();
    }

    /**
     * Returns null for a name no item defined, or before parseXml has run.
     */
    public String getWebViewFilterConfigValue(String tagValue){
        return mItemConfig.get(tagValue);
    }

    /**
     * Returns the list itself, so callers see later additions and changes they make affect this
     * parser.
     */
    public ArrayList<ModuleConfigBean> getWebViewFilterModuleConfig(){
        return mModuleConfigInfo;
    }

    @Override
    public void parseXml(String xmlName) {
        // The resource is looked up by the name webview_filter; if it is absent the method returns
        // and both collections keep their current contents.
        int resId = ResourceUtil.getResourceID(mContext,"xml","webview_filter");
        if(resId<=0){
            Log.d("can't find webview_filter.xml file in xml dir!!!,return");
            return;
        }
        XmlResourceParser xml = mContext.getResources().getXml(resId);
        ModuleConfigBean moduleInfo = null;
        try {
            int eventType = xml.getEventType();
            while(eventType!= XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String firstTag = xml.getName();
                        switch (firstTag){
                            case "module":
                                // Attributes are read on the start tag; the bean is appended only
                                // at the module end tag.
                                moduleInfo = new ModuleConfigBean();
                                moduleInfo.setModuleName(xml.getAttributeValue(null,"name"));
                                moduleInfo.setServer(xml.getAttributeValue(null,"server"));
                                moduleInfo.setDescription(xml.getAttributeValue(null,"description"));
                                break;
                            case "item":
                                String itemName = xml.getAttributeValue(null,"name");
                                String itemValue = xml.getAttributeValue(null,"value");
                                // HashMap accepts null keys and values, so an item without a name
                                // or value is stored under null rather than skipped.
                                mItemConfig.put(itemName,itemValue);
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xml.getName();
                        switch (endTag){
                            case "module":
                                mModuleConfigInfo.add(moduleInfo);
                                break;
                        }
                        break;
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xml.close();
        }
    }

    @Override
    public void release() {

    }
}
