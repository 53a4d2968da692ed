package com.android.jalvirex.framework.view;

public class RoundedCornerTextView {
    public int cornerRadius;
    public int gravity;
    public android.widget.LinearLayout.LayoutParams layoutParams;
    public boolean longClickable;
    public android.view.View.OnTouchListener onTouchListener;
    public int roundedCornerBgColor;
    public int roundedCornerFgColor;
    public Integer tag;
    public String text;
    public int textColor;
    public float textSize;
    public RoundedCornerTextView(android.content.Context p0) {
    }
    public void addView(com.android.jalvirex.framework.view.RoundedCornerTextView p0) {
    }
    public void addView(com.android.jalvirex.framework.view.RoundedCornerTextView p0, android.widget.LinearLayout.LayoutParams p1) {
    }
    public Object getTag() {
        return null;
    }
    public void setCornerRadius(int p0) {
        this.cornerRadius = p0;
    }
    public void setGravity(int p0) {
        this.gravity = p0;
    }
    public void setLayoutParams(android.widget.LinearLayout.LayoutParams p0) {
        this.layoutParams = p0;
    }
    public void setLongClickable(boolean p0) {
        this.longClickable = p0;
    }
    public void setOnTouchListener(android.view.View.OnTouchListener p0) {
        this.onTouchListener = p0;
    }
    public void setRoundedCornerBgColor(int p0) {
        this.roundedCornerBgColor = p0;
    }
    public void setRoundedCornerFgColor(int p0) {
        this.roundedCornerFgColor = p0;
    }
    public void setTag(Integer p0) {
        this.tag = p0;
    }
    public void setTag(int p0) {
    }
    public void setText(String p0) {
        this.text = p0;
    }
    public void setTextColor(int p0) {
        this.textColor = p0;
    }
    public void setTextSize(float p0) {
        this.textSize = p0;
    }
    public void setTextSize(int p0) {
    }
}
