/*
 * Requests the login account from the middleware and hands the result to a listener on the main
 * thread. request(boolean, listener) stores the listener, registers this object for a reply and
 * sends the request. receive() pulls the account text out of the reply and posts it to a Handler
 * bound to the main Looper, and that Handler calls the listener.
 */
package com.evtanix.android.weituo.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

public class LoginAccountNetworkClient implements DataReceiver{
    
    public LoginAccountListener listener;
    /**
     * Bound to the main Looper, so the listener runs on the main thread whatever thread receive()
     * is called on.
     */
    public MyHandle handle = new MyHandle(Looper.getMainLooper());
    
    public static final int HANDLE_RECEIVE = 1;
    
    public interface LoginAccountListener {
        void notifyLoginAccount(String account);
    }
    
    public class MyHandle extends Handler {
        
        public MyHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive with no listener set are dropped.
            if (listener == null) {
                return;
            }
            switch (msg.what) {
            
                case HANDLE_RECEIVE:
                        if (msg.obj == null) {
                            listener.notifyLoginAccount(null);
                        }else {
                            listener.notifyLoginAccount((String)msg.obj);
                        }
                    break;
                    
                default:
                    break;
            }
        }
    }
    
    /**
     * The listener is stored before sending, so a reply cannot arrive before one is set. In RZRQ
     * mode the request text carries field 2016 set to "1"; otherwise the request string is null.
     */
    public void request (boolean isRZRQ,LoginAccountListener listener) {
        this.listener = listener;
        String requeststring = null;
        if (isRZRQ) {
            RequestParams params = new RequestParams();
            params.put(2016, "1");
            requeststring = params.parseString();
        }
        MiddlewareProxy.request(3000, 21431, getTaskInstanceId(), requeststring,true,false);
    }
    
    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Stays null unless the reply is a text struct with id 3004. A message is posted every
        // time, so the listener also receives null for any other reply.
        String accountValue = null;
        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct textStuff = (StuffTextStruct)stuff;
            int id = textStuff.getId();
            if (id == 3004) {
                 accountValue = textStuff.getContent();
            }
        }
        Message msg = Message.obtain();
        msg.what = HANDLE_RECEIVE;
        msg.obj = accountValue;
        handle.sendMessage(msg);
    }
    
    private int getTaskInstanceId(){
        // Returns 0 when the registry throws QueueFullException.
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

}
