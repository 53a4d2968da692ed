package com.jalvirex.android.tkhybridsdk.views;

public class CustomButton {
    public boolean enabled;
    public android.view.View.OnClickListener onClickListener;
    public String text;
    public int textColor;
    public int visibility;
    public void setBgcDrawable(int p0, int p1, int p2, int p3) {
    }
    public void setEnabled(boolean p0) {
        this.enabled = p0;
    }
    public void setOnClickListener(android.view.View.OnClickListener p0) {
        this.onClickListener = p0;
    }
    public void setText(String p0) {
        this.text = p0;
    }
    public void setTextColor(int p0) {
        this.textColor = p0;
    }
    public void setVisibility(int p0) {
        this.visibility = p0;
    }
}
