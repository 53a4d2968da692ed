package com.garrador.view;

public class RoundProgressBarView {
    public int maxProgress;
    public int progress;
    public void setMaxProgress(int p0) {
        this.maxProgress = p0;
    }
    public void setProgress(int p0) {
        this.progress = p0;
    }
}
