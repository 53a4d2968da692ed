package com.torvora.app.sjkh.ui;

public class GifView {
    public Object gifResource;
    public int visibility;
    public void setGifResource(Object p0) {
        this.gifResource = p0;
    }
    public void setVisibility(int p0) {
        this.visibility = p0;
    }
}
