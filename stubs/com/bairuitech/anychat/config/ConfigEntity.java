// Stand-in for the AnyChat video SDK (com.bairuitech.anychat, served by no registry; a native engine). The video
// server is not reached from this build: the video settings, kept as given.
package com.bairuitech.anychat.config;

public class ConfigEntity {

    /** 0: the server decides the video settings; 1: the settings below. */
    public int mConfigMode = 0;
    public int mVideoBitrate = 0;
    public int mVideoQuality = 0;
    public int mVideoFps = 0;
    public int mVideoPreset = 0;
    public int mEnableP2P = 0;
    public int mVideoOverlay = 0;
    public int mEnableAEC = 0;
    public int mUseHWCodec = 0;
    public int mVideoRotateMode = 0;
    public int mFixColorDeviation = 0;
    public int mVideoShowGPURender = 0;
    public int mVideoAutoRotation = 0;
}
