package com.jalvirex.analytics.config.local;

public class AnalyticConfigManager {
    public Object instance;
    public AnalyticConfigManager getInstance() {
        return null;
    }
    public Object getItemValue(String p0) {
        return null;
    }
}
