package com.garrador.view;

public class BaseSurfaceView {
    public Object actionCompletionCallback;
    public Object faceInCompletionCallback;
    public Object failCompletionCallback;
    public Object nextOneCompletionCallback;
    public Object passCompletionCallback;
    public BaseSurfaceView(com.garrador.application.GarraDorActivity p0, Object p1) {
    }
    public Object getStatus() {
        return null;
    }
    public Object play(int p0, int p1) {
        return null;
    }
    public void setActionCompletionCallback(Object p0) {
        this.actionCompletionCallback = p0;
    }
    public void setFaceInCompletionCallback(Object p0) {
        this.faceInCompletionCallback = p0;
    }
    public void setFailCompletionCallback(Object p0) {
        this.failCompletionCallback = p0;
    }
    public void setNextOneCompletionCallback(Object p0) {
        this.nextOneCompletionCallback = p0;
    }
    public void setPassCompletionCallback(Object p0) {
        this.passCompletionCallback = p0;
    }
    public void stop() {
    }

    public static class ActionCompletionCallback {
    }

    public static class FaceInCompletionCallback {
    }

    public static class FailCompletionCallback {
    }

    public static class NextOneCompletionCallback {
    }

    public static class PassCompletionCallback {
    }
}
