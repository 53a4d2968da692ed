// Stand-in for the AnyChat video SDK (com.bairuitech.anychat, served by no registry; a native engine). The video
// server is not reached from this build: no state of another user ever changes.
package com.bairuitech.anychat;

public interface AnyChatStateChgEvent {

    void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenStatus);

    void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState);

    void OnAnyChatChatModeChgMessage(int dwUserId, boolean bEnableTextChat);

    void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState);

    void OnAnyChatP2PConnectStateMessage(int dwUserId, int state);

    void OnAnyChatVideoSizeChgMessage(int dwUserId, int dwWidth, int dwHeight);
}
