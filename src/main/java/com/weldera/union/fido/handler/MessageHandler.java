/*
 * Android Handler that turns result messages into state on the owning FidoCommandHandler. Each
 * message's what code selects a status for the owner. Code 16 is the success path: it sets status
 * 0 and, depending on arg1, stores a RegisterResponse or SignResponse taken from the message
 * bundle. Whatever the code, the owner is then marked as having a response, and unknown codes
 * leave the status unchanged.
 */
package com.weldera.union.fido.handler;

import android.os.Handler;
import android.os.Message;

import com.weldera.union.fido.bean.authenticator.command.RegisterResponse;
import com.weldera.union.fido.bean.authenticator.command.SignResponse;

public final class MessageHandler extends Handler {

  public FidoCommandHandler owner;

  public MessageHandler(FidoCommandHandler owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    // Translate the result message code into the owner's status code.
    switch (msg.what) {
      case 16:
        FidoCommandHandler.setErrorStatus(owner, (short) 0);
        // arg1 of 1 stores the serializable under registerResponse, and 2 stores the one under
        // signResponse. Any other arg1 stores neither, leaving only status 0; a value of the wrong
        // type makes the cast throw.
        if (msg.arg1 == 1) {
          FidoCommandHandler.setRegisterResponse(owner,
              (RegisterResponse) msg.getData().getSerializable("registerResponse"));
        }
        if (msg.arg1 == 2) {
          FidoCommandHandler.setSignResponse(owner,
              (SignResponse) msg.getData().getSerializable("signResponse"));
        }
        break;
      // Codes 17 to 30 map to statuses 2, 5, 8 and 9, then 16 to 25 in order; for example, what 21
      // yields status 16 and what 30 yields 25.
      case 17:
        FidoCommandHandler.setErrorStatus(owner, (short) 2);
        break;
      case 18:
        FidoCommandHandler.setErrorStatus(owner, (short) 5);
        break;
      case 19:
        FidoCommandHandler.setErrorStatus(owner, (short) 8);
        break;
      case 20:
        FidoCommandHandler.setErrorStatus(owner, (short) 9);
        break;
      case 21:
        FidoCommandHandler.setErrorStatus(owner, (short) 16);
        break;
      case 22:
        FidoCommandHandler.setErrorStatus(owner, (short) 17);
        break;
      case 23:
        FidoCommandHandler.setErrorStatus(owner, (short) 18);
        break;
      case 24:
        FidoCommandHandler.setErrorStatus(owner, (short) 19);
        break;
      case 25:
        FidoCommandHandler.setErrorStatus(owner, (short) 20);
        break;
      case 26:
        FidoCommandHandler.setErrorStatus(owner, (short) 21);
        break;
      case 27:
        FidoCommandHandler.setErrorStatus(owner, (short) 22);
        break;
      case 28:
        FidoCommandHandler.setErrorStatus(owner, (short) 23);
        break;
      case 29:
        FidoCommandHandler.setErrorStatus(owner, (short) 24);
        break;
      case 30:
        FidoCommandHandler.setErrorStatus(owner, (short) 25);
        break;
      // Codes 64 to 67 continue the run with statuses 26 to 29; for example, 64 gives 26.
      case 64:
        FidoCommandHandler.setErrorStatus(owner, (short) 26);
        break;
      case 65:
        FidoCommandHandler.setErrorStatus(owner, (short) 27);
        break;
      case 66:
        FidoCommandHandler.setErrorStatus(owner, (short) 28);
        break;
      case 67:
        FidoCommandHandler.setErrorStatus(owner, (short) 29);
        break;
      default:
        break;
    }
    // Placed after the switch so that every message, including unmatched codes, marks the response
    // ready.
    FidoCommandHandler.markResponseReady(owner);
  }

}
