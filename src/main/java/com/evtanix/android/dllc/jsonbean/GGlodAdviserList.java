package com.evtanix.android.dllc.jsonbean;

import java.util.List;

/**
 * 金牌投顾列表的应答
 */
public class GGlodAdviserList {

    public Data data;

    public static class Data {
        public List<Adviser> content;
    }

    public static class Adviser {
        public int id;
        public String name;
        public int collect_count;
        public boolean isCollect;
        public String header_img_url;
        public String infos;
        public double month_profit_d;
    }
}
