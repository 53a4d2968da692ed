/*
 * A TextView that shows product "about" text. The text is first read from a bundled UTF-8 asset
 * when the view is inflated and may later be replaced by text from a middleware response.
 * request() obtains an instance id from InstanceRegistry and sends a request with it. receive()
 * accepts only a StuffTextStruct answer and posts the text update to the view's UI thread. The
 * content field is shared by the asset load, receive, getContent and onRemove, which clears it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.IOException;
import java.io.InputStream;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class About extends TextView implements Component, DataReceiver {
        /**
         * Name of the file opened from the app's assets root in onFinishInflate.
         */
        public static final String ABOUT_FILE = "product_about.txt";
        /**
         * Id taken from InstanceRegistry in request() and sent with the request. It stays at its
         * default of 0 if registration throws before any success.
         */
        public int instanceid;
        public String content;
        public About(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public About(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }
        
        @Override
        public void onActivity() {
        }

        @Override
        public void onBackground() {
        }

	@Override
	public int OnNotifyProcess(String stuffTableStruct) {
		return 0;
	}

        @Override
        public void onForeground() {
        }

        @Override
        public void onRemove() {
                content = null;
        }

        @Override
        public void lock() {
        }

        @Override
        public void unlock() {
        }

        @Override
        public void onPageFinishInflate(HXUIController arg0) {
        }
        
        public String getContent(){
                return this.content;
        }

        public About(Context context) {
                super(context);
        }

        @Override
        public void onFinishInflate() {
                super.onFinishInflate();
                AssetManager assetManager = getContext().getAssets();
                if(assetManager==null){
                        return ;
                }
                InputStream input = null;
                try {
                        input = getContext().getAssets().open(ABOUT_FILE);
                        if (input != null) {
                                // The buffer is sized from available() and filled by a single
                                // read() call.
                                byte[] buffer = new byte[input.available()];
                                input.read(buffer);
                                // If open or read throws, content keeps its earlier value, which
                                // is null on first inflate.
                                content = new String(buffer, "utf-8");
                        }
                } catch (IOException e) {
                } finally{
                        if (input != null) {
                                try {
                                        input.close();
                                } catch (IOException e) {
                                }
                        }
                }
                // Runs even after a failed read. A null content gives the TextView empty text.
                setText(content);
        }

        @Override
        public void parseRuntimeParam(RuntimeParam arg0) {
                
        }

        @Override
        public void receive(StuffBaseStruct data) {
                if(data instanceof StuffTextStruct ){
                        content = ((StuffTextStruct)data).getContent();
                        // Posted so setText runs on the view's UI thread, whichever thread
                        // delivers the data.
                        post(new Runnable() {
                                public void run(){
                                        About.this.setText(About.this.content);
                                }
                        });
                }
        }
        
        @Override
        public void request() {
                try {
                        // On QueueFullException, the stack trace is printed and the request is
                        // still sent with the previous instanceid.
                        instanceid = InstanceRegistry.getInstanceId(this);
                } catch (QueueFullException e) {
                        e.printStackTrace();
                }
                // The parameter string is a list of key=value pairs, each preceded by CRLF.
                MiddlewareProxy.request(2289,1359,instanceid,"\r\n"+"reqctrl=1401"+"\r\n"+"stockcode=600051");
        }

}
