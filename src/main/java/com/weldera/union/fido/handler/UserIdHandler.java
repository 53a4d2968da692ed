/*
 * Receives results for a RequestDispatcher. what 0 stores the bundle's "userId", 3 stores -1, and
 * 1 and 2 leave userId unchanged. Every message, whatever its what, then sets owner.finished.
 */
package com.weldera.union.fido.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserIdHandler extends Handler{
	public RequestDispatcher owner;
	
	public UserIdHandler(RequestDispatcher owner){
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message message){
		switch (message.what){
		case 0:
			final Bundle data = message.getData();
			owner.userId = data.getInt("userId");
			break;
		case 1:
		case 2:
			break;
		case 3:
			owner.userId = -1;
			break;
		}
		owner.finished = true;
	}
	
}
