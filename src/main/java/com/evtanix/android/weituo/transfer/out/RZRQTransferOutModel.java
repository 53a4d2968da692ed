/*
 * Runs a three-step transfer-out exchange through MiddlewareProxy: an init query, a submit
 * carrying three control values, and a confirm. Each step has its own inner receiver, created on
 * first use and then reused. The receiver stores the caller's callback, sends its request tagged
 * with its registry instance id, and on reply unregisters itself before handing the reply struct
 * to the callback. onRemove unregisters whichever receivers were created. The available-amount
 * query is empty in this model.
 */
package com.evtanix.android.weituo.transfer.out;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.InstanceRegistry;
import unnamed.DataReceiver;
import unnamed.ITransferOutModel;
import unnamed.TransferOutCallback;
import unnamed.StuffBaseStruct;

public class RZRQTransferOutModel implements ITransferOutModel {

    /**
     * Request template with lines separated by \n, filled by position: extras ("a","b","c") give
     * ctrlvalue_0=a, ctrlvalue_1=b, ctrlvalue_2=c for controls 36702 to 36704. Fewer than three
     * extras makes String.format throw MissingFormatArgumentException.
     */
    public static final String REQUEST_TEXT_FORMAT_TRANSFER_OUT = "reqctrl=5113\nctrlcount=3\nctrlid_0=36702\nctrlvalue_0=%1$s\nctrlid_1=36703\nctrlvalue_1=%2$s\nctrlid_2=36704\nctrlvalue_2=%3$s";

    public TransferOutInitClient mTransferOutInitClient;

    public TransferOutClient mTransferOutClient;

    public TransferOutConfirmClient mTransferOutConfirmClient;

    @Override
    public void getTransferOutInitData(TransferOutCallback callback, int index) {
        if (mTransferOutInitClient == null) {
            mTransferOutInitClient = new TransferOutInitClient();
        }
        // The index argument is ignored here; each call replaces the callback stored on the reused
        // receiver.
        mTransferOutInitClient.getTransferInInitData(callback);
    }

    @Override
    public void requestTransferOut(TransferOutCallback callback, Object... extras) {
        if (mTransferOutClient == null) {
            mTransferOutClient = new TransferOutClient();
        }

        // The varargs array is passed straight to String.format, so extras[0] fills %1$s,
        // extras[1] fills %2$s and extras[2] fills %3$s.
        final String requestText = String.format(REQUEST_TEXT_FORMAT_TRANSFER_OUT, extras);
        mTransferOutClient.request(requestText, callback);
    }

    @Override
    public void confirmTransferOut(TransferOutCallback callback) {
        if (mTransferOutConfirmClient == null) {
            mTransferOutConfirmClient = new TransferOutConfirmClient();
        }
        mTransferOutConfirmClient.request(callback);
    }

    /**
     * Intentionally empty, so a callback passed here is never called by this model.
     */
    @Override
    public void getMoneyCanTransferOut(TransferOutCallback callback, int index) {
        //没有逻辑
    }

    @Override
    public void onRemove() {
        // Null checks are needed because a receiver exists only after its step has been requested
        // at least once.
        if (mTransferOutInitClient != null) {
            InstanceRegistry.unregister(mTransferOutInitClient);
        }

        if (mTransferOutClient != null) {
            InstanceRegistry.unregister(mTransferOutClient);
        }

        if (mTransferOutConfirmClient != null) {
            InstanceRegistry.unregister(mTransferOutConfirmClient);
        }
    }

    /**
     * Receiver for the init query; its callback field is overwritten on each request.
     */
    public class TransferOutInitClient implements DataReceiver {

        public TransferOutCallback mCallback;

        private void getTransferInInitData(TransferOutCallback callback) {
            this.mCallback = callback;
            // Sends an empty request text to 2874/1998, the same pair the submit step uses with a
            // filled template.
            MiddlewareProxy.request(2874, 1998, InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void request() {
            // no implement
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Unregisters before forwarding, and forwards only when a callback was stored.
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(baseStruct);
            }
        }
    }

    public class TransferOutClient implements DataReceiver {
        public TransferOutCallback mCallback;

        private void request(String text, TransferOutCallback callback) {
            this.mCallback = callback;
            MiddlewareProxy.request(2874, 1998, InstanceRegistry.getInstanceIdQuietly(this), text);
        }

        @Override
        public void request() {
            // no implement
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(baseStruct);
            }
        }
    }

    public class TransferOutConfirmClient implements DataReceiver {
        public TransferOutCallback mCallback;

        private void request(TransferOutCallback callback) {
            this.mCallback = callback;
            // Same page as the other steps, but 1999 instead of 1998, with no request text.
            MiddlewareProxy.request(2874, 1999, InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void request() {
            // no implement
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(baseStruct);
            }
        }
    }
}
