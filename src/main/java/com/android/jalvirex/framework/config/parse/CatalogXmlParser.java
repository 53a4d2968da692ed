/*
 * Loads the catalog XML resource into an insertion-ordered map of CatalogBean entries and answers
 * lookups from it. parseXml walks the pull-parser events once, remembers the name of the most
 * recent catalog start tag, and files each item under the key "catalog|item". getCatelogBean
 * builds the same key to read the entry back, so parseXml must run before any lookup can return a
 * bean.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.jalvirex.framework.config.CatalogBean;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CatalogXmlParser implements IParse {
    public Context mContext;
    public LinkedHashMap<String, CatalogBean> itemHashMaps;

    public static final String CONFIG_FILE_NAME = "tk_catalog_config";

    public CatalogXmlParser(Context context) {
        mContext = context;
        itemHashMaps = new LinkedHashMap<String, CatalogBean>();
    }

    @Override
    public void parseXml(String configFileName) {
        // The resource name always comes from CONFIG_FILE_NAME, not from the configFileName
        // argument. A non-positive id counts as missing, so the method logs and returns with the
        // map unchanged.
        int serNum = ResourceUtil.getResourceID(mContext, "xml", CONFIG_FILE_NAME);
        if (serNum <= 0) {
            Log.d("配置文件：\"" + CONFIG_FILE_NAME + "\"，找不到。");
            return;
        }

        XmlResourceParser xmlParser = mContext.getResources().getXml(serNum);

        try {
            int eventType = xmlParser.getEventType();

            // Holds the enclosing catalog name across events. An item that appears before any
            // catalog tag is keyed with an empty prefix, as "|name".
            String catalogName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        switch (tagName) {
                            case "catalog":
                                catalogName = xmlParser.getAttributeValue(null, "name");
                                break;

                            case "item":
                                String name = xmlParser.getAttributeValue(null, "name");
                                String value = xmlParser.getAttributeValue(null, "value");
                                String description = xmlParser.getAttributeValue(null, "description");

                                CatalogBean catalogBean = new CatalogBean();
                                catalogBean.setName(name);
                                catalogBean.setValue(value);
                                catalogBean.setDescription(description);

                                // Example: catalog name="a" holding item name="b" gives the key
                                // "a|b". A missing attribute reads as null and becomes the text
                                // "null" in the key. A repeated key replaces the bean but keeps
                                // its first position in the map.
                                itemHashMaps.put(catalogName + "|" + name, catalogBean);
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                eventType = xmlParser.next();
            }

        } catch (XmlPullParserException e) {
            // Parse and read errors are printed and swallowed, and entries parsed before the error
            // stay in the map.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xmlParser.close();
        }

    }

    @Override
    public void release() {

    }

    public CatalogBean getCatelogBean(String catelog, String key) {
        // Returns null when no item was parsed under that catalog and name pair.
        return itemHashMaps.get(catelog + "|" + key);
    }
}
