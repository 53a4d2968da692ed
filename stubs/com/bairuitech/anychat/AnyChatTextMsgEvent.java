// Stand-in for the AnyChat video SDK (com.bairuitech.anychat, served by no registry; a native engine). The video
// server is not reached from this build: no text message ever arrives.
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {

    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
