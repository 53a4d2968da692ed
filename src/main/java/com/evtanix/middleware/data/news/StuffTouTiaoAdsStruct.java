package com.evtanix.middleware.data.news;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataStruct;

/** The headline ad carousel of the news page: its ads in display order. */
public class StuffTouTiaoAdsStruct extends DataStruct {

    /** One ad: image, jump URL, how long it is shown (seconds, as text) and how the link opens. */
    public static class TouTiaoAdModel {
        public String id;
        public String imageurl;
        public String desrul;
        public String showTime;
        /** True: open the link in the app's web page; false: in an outside browser. */
        public boolean isOpenInnerWebView = true;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        /** The jump URL (the name is the one callers use). */
        public String getDesrul() {
            return desrul;
        }

        public void setDesrul(String desrul) {
            this.desrul = desrul;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public boolean isOpenInnerWebView() {
            return isOpenInnerWebView;
        }

        public void setOpenInnerWebView(boolean openInnerWebView) {
            isOpenInnerWebView = openInnerWebView;
        }
    }

    private final List<TouTiaoAdModel> models = new ArrayList<>();

    public List<TouTiaoAdModel> getModels() {
        return models;
    }

    public void addModel(TouTiaoAdModel model) {
        if (model != null) {
            models.add(model);
        }
    }
}
