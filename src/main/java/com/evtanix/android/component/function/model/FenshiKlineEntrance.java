/*
 * Gson model that holds two lists of entries, read from and written to the JSON keys fenshi and
 * kline. The keys match the field names because no other name is given. Each entry is a
 * FuncEntity: its @Expose fields carry the JSON data, while two fields without @Expose are set
 * only in code.
 */
package com.evtanix.android.component.function.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class FenshiKlineEntrance {

    @Expose
    public List<FuncEntity> fenshi;
    @Expose
    public List<FuncEntity> kline;

    public List<FuncEntity> getFenshi() {
        return fenshi;
    }

    public List<FuncEntity> getKline() {
        return kline;
    }

    public void setFenshi(List<FuncEntity> fenshi) {
        this.fenshi = fenshi;
    }

    public void setKline(List<FuncEntity> kline) {
        this.kline = kline;
    }

    /**
     * Static nested class, so Gson can create it without an outer instance. It has no no-argument
     * constructor, so Gson allocates it without running any constructor, and fields missing from
     * the JSON keep their defaults: null for objects, 0 for ints.
     */
    public static class FuncEntity {
        @Expose
        public List<String> market_list;
        @Expose
        public String function_key;
        @Expose
        public String jumpurl;
        @Expose
        public String tjid;
        @Expose
        public String text;
        @Expose
        public int position;
        @Expose
        public int type;
        @Expose
        public String sversion;
        @Expose
        public String eversion;
        @Expose
        public String webrsid;
        @Expose
        public int is_need_market;
        @Expose
        public String imgurl;
        public int id;
        public int drawableId;

        /**
         * Builds an entry in code: only id, drawableId and text are set, and every other field
         * stays null or 0 until a setter is called.
         */
        public FuncEntity(int id, int drawableid, String name) {
            this.id = id;
            this.drawableId = drawableid;
            this.text = name;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public String getEversion() {
            return eversion;
        }

        public String getFunction_key() {
            return function_key;
        }

        public int getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getIs_need_market() {
            return is_need_market;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public List<String> getMarket_list() {
            return market_list;
        }

        public int getPosition() {
            return position;
        }

        public String getSversion() {
            return sversion;
        }

        public String getText() {
            return text;
        }

        public String getTjid() {
            return tjid;
        }

        public int getType() {
            return type;
        }

        public String getWebrsid() {
            return webrsid;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }

        public void setEversion(String eversion) {
            this.eversion = eversion;
        }

        public void setFunction_key(String function_key) {
            this.function_key = function_key;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setIs_need_market(int is_need_market) {
            this.is_need_market = is_need_market;
        }

        public void setJumpurl(String jumpurl) {
            this.jumpurl = jumpurl;
        }

        public void setMarket_list(List<String> market_list) {
            this.market_list = market_list;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSversion(String sversion) {
            this.sversion = sversion;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTjid(String tjid) {
            this.tjid = tjid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWebrsid(String webrsid) {
            this.webrsid = webrsid;
        }
    }
}
