/*
 * Reads channel-specific XML config files from the qs/ directory and groups their item entries.
 * parseConfig collects the name, pageid and image attributes of each item element into three
 * parallel working lists. At each closing strings tag it copies the lists collected so far into
 * the host, rzrq or kfsjj groups, chosen by the file name. A group is stored as consecutive
 * entries: three (titles, page ids, images) for a host file, two for the others. getInstance
 * builds one shared instance lazily.
 */
package com.evtanix.app;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppContext;
import unnamed.DataReader;
import unnamed.IoUtils;
import unnamed.QsInfoManager;

public class HXWeituoConfig {
    /**
     * Kept index-aligned by addItem, which adds one entry to each list per item, null where an
     * attribute is missing.
     */
    public List<String> titles = new ArrayList<String>();
    public List<String> pageIds = new ArrayList<String>();
    public List<String> images = new ArrayList<String>();
    /**
     * Filled by registerGroups and not cleared by parseConfig, so each parse appends after earlier
     * groups; the getters return these lists themselves.
     */
    public List<List<String>> hostGroups = new ArrayList<List<String>>();
    public List<List<String>> rzrqGroups = new ArrayList<List<String>>();
    public List<List<String>> kfsjjGroups = new ArrayList<List<String>>();

    
    public static HXWeituoConfig instance;
    public String basePath = "qs/";
    public static final String HOST_FILE = "host.xml";
    public static final String RZRQ_FILE = "rzrq.xml";
    public static final String KFSJJ_FILE = "kfsjj.xml";
    
    /**
     * Prefix for every config file name, read once when the instance is built.
     */
    public String channelId;
    public Context context;
    
    public static final String ATTR_NAME = "name";
    public static final String ATTR_PAGEID = "pageid";
    public static final String ATTR_IMAGE = "image";
    public static final int NO_VALUE = -1;
    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;
    
    public HXWeituoConfig(){
        this.context = MiddlewareProxy.getActivity();
        channelId =  QsInfoManager.getInstance().channelId;
    }
    
    public HXWeituoConfig(Context context){
        this.context = context;
        channelId =  QsInfoManager.getInstance().channelId;
    }
    
    
    /**
     * The first call builds the instance with the activity from MiddlewareProxy as its context;
     * later calls return that same instance.
     */
    public static HXWeituoConfig getInstance(){
        if(instance == null||"".equals(instance)){
            instance = new HXWeituoConfig();
        }
        return instance;
    }
    
    /**
     * Copies of the lists are added, so later clear calls in parseConfig leave the registered
     * groups intact. Host files need images as well; rzrq and kfsjj files need only titles
     * and page ids.
     */
    private void registerGroups(String name) {
        // Matched with contains on the prefixed name, so "abc_host.xml" counts as a host file; the
        // host check is made first.
        if (name.contains(HOST_FILE) && titles.size() > 0 && pageIds.size() > 0 && images.size() > 0) {
            hostGroups.add(new ArrayList<String>(titles));
            hostGroups.add(new ArrayList<String>(pageIds));
            hostGroups.add(new ArrayList<String>(images));
        } else if (name.contains(RZRQ_FILE) && titles.size() > 0 && pageIds.size() > 0) {
            rzrqGroups.add(new ArrayList<String>(titles));
            rzrqGroups.add(new ArrayList<String>(pageIds));
        } else if (name.contains(KFSJJ_FILE) && titles.size() > 0 && pageIds.size() > 0) {
            kfsjjGroups.add(new ArrayList<String>(titles));
            kfsjjGroups.add(new ArrayList<String>(pageIds));
        }
    }

    
    public void loadConfig(String file){
        // Example: with channel id "abc", loadConfig("host.xml") parses "abc_host.xml", opened as
        // "qs/abc_host.xml".
        file =  channelId +"_"+file;
        parseConfig(file);
    }
    
    public void reloadConfig(String file){
        // Same as loadConfig; group lists are not reset before parsing.
        file =  channelId +"_"+file;
        parseConfig(file);
    }
    
    /**
     * 更新配置信息
     * 
     * @param file
     */
    public void refreshConfig(String file){
        file =  channelId +"_"+file;
        parseConfig(file);
    }

    private void addItem(String title, String page, String image) {
        titles.add(title);
        pageIds.add(page);
        images.add(image);
    }
    
    public List<List<String>> getKfsjjGroups() {
        return kfsjjGroups;
    }
    
    public List<List<String>> getRzrqGroups() {
        return rzrqGroups;
    }

    public void parseConfig(String configFile) {

        // Only the working lists are reset; if the file is missing, the return below leaves them
        // empty and the groups unchanged.
        titles.clear();
        pageIds.clear();
        images.clear();

        XmlPullParser xmlPullParser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        }
        DataReader config = AppContext.getInstance().getConfigManager().openInputStream(basePath + configFile);
        if(config==null){
        	return;
        }
        
        try {
        try {
            xmlPullParser.setInput(config, "UTF-8");
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }
        
        // 事件类型
        int eventType = ZERO_VALUE;
        try {
            // If getEventType throws, eventType stays 0, which is XmlPullParser.START_DOCUMENT, so
            // the loop still moves on with next().
            eventType = xmlPullParser.getEventType();
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        }
        
        // 标签信息
        String name = null, value = null, image = null;
        // XML errors from next() are printed and parsing stops.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Attributes of an item start tag are kept until the next end tag, where
                    // addItem stores them.
                    if (xmlPullParser.getName().equals("item")) {
                        int attrCount = xmlPullParser.getAttributeCount();
                        for (int i = ZERO_VALUE; i < attrCount; i++) {
                            String tagName = xmlPullParser.getAttributeName(i);
                            String tagValue = xmlPullParser.getAttributeValue(i);
                            if (ATTR_NAME.equals(tagName)) {
                                name = tagValue;
                            }
                            else if (ATTR_PAGEID.equals(tagName)) {
                                value = tagValue;
                            }
                            else if (ATTR_IMAGE.equals(tagName)) {
                                image = tagValue;
                            }
                            
                        }
                       
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("item")) {
                        addItem(name, value, image);
                    }
                    else if (xmlPullParser.getName().equals("strings")) {
                        // The prefixed file name passed here decides which group receives the
                        // copies.
                        registerGroups(configFile);
                    }
                    // Reset on every end tag, so values never carry over into the next item.
                    name = null;
                    value = null;
                    image = null;
                    break;
                default:
                    break;
            }
            try {
                eventType = xmlPullParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        } finally {
            // Also runs on the early returns after a next() error, so the reader is closed on
            // every path that opened it.
            IoUtils.close(config);
        }
    }

    public List<List<String>> getHostGroups() {
        return hostGroups;
    }
}
