/*
 * Sends the transfer-out requests through MiddlewareProxy and hands each reply to the presenter's
 * callback. Each of the three inner clients is created on first use and then reused. A request
 * stores the callback and sends under the client's InstanceRegistry id. receive unregisters the
 * client before forwarding the struct, and onRemove unregisters whichever clients exist.
 */
package com.evtanix.android.weituo.transfer.out;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.Reqtype;

import unnamed.TransferOutCallback;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ITransferOutModel;

/**
 * Model，数据层，负责数据请求
 */
public class HSTransferOutModel implements ITransferOutModel {
    /**
     * 普通银证转账请求
     */
    public final static String STOCK_2_BANK_REQUEST_CTRL = "ctrlcount=4\r\n" +
            "ctrlid_0=118\r\n" +
            "ctrlvalue_0=%1$s\r\n" +
            "ctrlid_1=99\r\n" +
            "ctrlvalue_1=%2$s\r\n" +
            "ctrlid_2=100\r\n" +
            "ctrlvalue_2=%3$s\r\n" +
            "ctrlid_3=101\r\n" +
            "ctrlvalue_3=%4$s\r\n" +
            "reqctrl=6012";

    /**
     * 发送确认银证转账请求
     */
    public static final String STOCK_2_BANK_CONFIRM_REQUEST_CTRL = "reqctrl=6014";
    /**
     * Bank index meaning no bank is chosen; init requests with it carry empty text.
     */
    public static final int INVALID_INDEX = -1;
    /**
     * Control id for the bank index, parsed to an int for the init request.
     */
    public static final String KEY_BANK_INDEX = "118";

    public TransferOutInitClient mTransferOutInitClient;
    public TransferOutClient mTransferOutClient;
    public TransferOutConfirmClient mTransferOutConfirmClient;

    @Override
    public void confirmTransferOut(TransferOutCallback callback) {
        if (mTransferOutConfirmClient == null) {
            mTransferOutConfirmClient = new TransferOutConfirmClient();
        }
        mTransferOutConfirmClient.request(callback);
    }

    @Override
    public void getMoneyCanTransferOut(TransferOutCallback callback, int bankIndex) {

    }

    @Override
    public void getTransferOutInitData(TransferOutCallback callback, int bankIndex) {
        if (mTransferOutInitClient == null) {
            mTransferOutInitClient = new TransferOutInitClient();
        }
        mTransferOutInitClient.getTransferInInitData(callback, bankIndex);
    }

    @Override
    public void onRemove() {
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

    @Override
    public void requestTransferOut(TransferOutCallback callback, Object... params) {
        if (mTransferOutClient == null) {
            mTransferOutClient = new TransferOutClient();
        }

        // The presenter passes (bank password, capital password, amount, bank index), so params[3]
        // fills control 118 and params 0 to 2 fill 99, 100 and 101. For example, ("p", "q", "500",
        // 1) gives ctrlvalue_0=1, ctrlvalue_1=p, ctrlvalue_2=q and ctrlvalue_3=500.
        String request = String.format(STOCK_2_BANK_REQUEST_CTRL, params[3], params[0], params[1], params[2]);
        mTransferOutClient.request(request, callback);
    }

    public class TransferOutInitClient implements DataReceiver {

        public TransferOutCallback mCallback;


        /**
         * Builds the request text with the bank index under control 118.
         */
        private String getRequestText(int index) {
            Reqtype reqtype = new Reqtype("262144");
            reqtype.put(Integer.parseInt(KEY_BANK_INDEX), String.valueOf(index));
            return reqtype.parseString();
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            // Unregisters itself before forwarding. mCallback holds the callback stored by the
            // latest request only.
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(struct);
            }
        }

        private void getTransferInInitData(TransferOutCallback callback, int bankIndex) {
            mCallback = callback;
            String request = "";

            // With INVALID_INDEX the request goes out with empty text instead of a bank selection.
            if (bankIndex != INVALID_INDEX) {
                request = getRequestText(bankIndex);
            }

            MiddlewareProxy.request(1828, 1828, InstanceRegistry.getInstanceIdQuietly(this), request);

        }

        @Override
        public void request() {

        }
    }

    public class TransferOutClient implements DataReceiver {

        public TransferOutCallback mCallback;

        @Override
        public void receive(StuffBaseStruct struct) {
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(struct);
            }
        }

        private void request(String request, TransferOutCallback callback) {
            mCallback = callback;
            // Sends the prebuilt control string that requestTransferOut formatted.
            MiddlewareProxy.request(1828, 1828, InstanceRegistry.getInstanceIdQuietly(this), request);
        }

        @Override
        public void request() {

        }
    }

    public class TransferOutConfirmClient implements DataReceiver {

        public TransferOutCallback mCallback;

        @Override
        public void receive(StuffBaseStruct struct) {
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(struct);
            }
        }

        private void request(TransferOutCallback callback) {
            mCallback = callback;
            // The confirmation carries no user data, only the fixed request control.
            MiddlewareProxy.request(1831, 1831, InstanceRegistry.getInstanceIdQuietly(this), STOCK_2_BANK_CONFIRM_REQUEST_CTRL);
        }

        @Override
        public void request() {

        }
    }
}
