/*
 * Holds a news item's title, link and action key. The getters turn null or empty fields into "",
 * and a JSON form is built only when all three fields are non-null.
 */
package com.evtanix.android.component.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZXMode implements Serializable {
    /**
     * A fixed value keeps serialized instances readable across compatible changes to the class.
     */
    public static final long serialVersionUID = -7711267021340455360L;


    public static final String NEWS_TITLE = "newsTitle";
    public static final String NEWS_URL = "newsUrl";
    public static final String NEWS_ACTION_KEY = "actionKey";

    public String newsTitle;
    public String newsUrl;
    public String actionKey;

    public ZXMode() {
    }

    public ZXMode(String newsTitle, String newsUrl, String actionKey) {
        super();
        this.newsTitle = newsTitle;
        this.newsUrl = newsUrl;
        this.actionKey = actionKey;
    }

    public String getActionKey() {
        // Null and "" both come back as "", so this getter and the two below never return null.
        if (TextUtils.isEmpty(actionKey)) {
            return "";
        }
        return actionKey;
    }

    public JSONObject getJSONSObject() {
        // Any null field gives null rather than a partial object, but empty strings pass this
        // check and are written out as "".
        if (newsTitle != null && newsUrl != null && actionKey != null) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt(NEWS_TITLE, newsTitle);
                object.putOpt(NEWS_URL, newsUrl);
                object.putOpt(NEWS_ACTION_KEY, actionKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        return null;
    }

    public String getNewsTitle() {
        if (TextUtils.isEmpty(newsTitle)) {
            return "";
        }
        return newsTitle;
    }

    public String getNewsUrl() {
        if (TextUtils.isEmpty(newsUrl)) {
            return "";
        }
        return newsUrl;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

}
