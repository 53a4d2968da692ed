/*
 * Sends transfer-in requests through MiddlewareProxy under code 2902, with one sub-code per
 * operation: 20000 for init data, 20001 for transfer, 20002 for confirm and 20003 for balance
 * query. Each operation has its own client, created on first use, which stores the caller's
 * ResponseCallback and sends under an id from InstanceRegistry. On reply the client removes itself
 * from the registry before passing the StuffBaseStruct on. Bodies use \r\n-separated templates
 * whose values come from the caller's args in a reordered sequence. onRemove removes every client
 * created so far.
 */
package com.evtanix.android.weituo.transfer.in.multi;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ResponseCallback;
import unnamed.ITransferInModel;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 沪深转入Model类
 */
public class HSTransferInMultiModel implements ITransferInModel {

    /**
     * Transfer body with four pairs. requestTransferIn fills 36717 from args[3], 36718 from
     * args[0], 36719 from args[1] and 36725 from args[2].
     */
    public static final String BANK_TO_STOCK_REQUEST_CTRL = "ctrlcount=4\r\n" +
            "ctrlid_0=36717\r\n" +
            "ctrlvalue_0=%1$s\r\n" +
            "ctrlid_1=36718\r\n" +
            "ctrlvalue_1=%2$s\r\n" +
            "ctrlid_2=36719\r\n" +
            "ctrlvalue_2=%3$s\r\n" +
            "ctrlid_3=36725\r\n" +
            "ctrlvalue_3=%4$s";

    /**
     * Query body that reuses the first three control ids of the transfer body.
     */
    public static final String QUERY_BANK_REQUEST_CTRL = "ctrlcount=3\r\n" +
            "ctrlid_0=36717\r\n" +
            "ctrlvalue_0=%1$s\r\n" +
            "ctrlid_1=36718\r\n" +
            "ctrlvalue_1=%2$s\r\n" +
            "ctrlid_2=36719\r\n" +
            "ctrlvalue_2=%3$s";

    /**
     * Clients persist after first use, so a repeated call made before a reply overwrites that
     * client's callback.
     */
    public TransferInClient mTransferInClient;
    public TransferInConfirmClient mTransferInConfirmClient;
    public TransferInInitClient mTransferInInitClient;
    public QueryBankMoneyClient mQueryBankMoneyClient;

    @Override
    public void confirmTransferIn(ResponseCallback callback) {
        if (mTransferInConfirmClient == null) {
            mTransferInConfirmClient = new TransferInConfirmClient();
        }
        mTransferInConfirmClient.request(callback);
    }

    /**
     * Null checks skip clients that were never created.
     */
    @Override
    public void onRemove() {
        if (mTransferInInitClient != null) {
            InstanceRegistry.removeInstance(mTransferInInitClient);
        }
        if (mTransferInClient != null) {
            InstanceRegistry.removeInstance(mTransferInClient);
        }
        if (mTransferInConfirmClient != null) {
            InstanceRegistry.removeInstance(mTransferInConfirmClient);
        }
        if (mQueryBankMoneyClient != null) {
            InstanceRegistry.removeInstance(mQueryBankMoneyClient);
        }
    }

    @Override
    public void getTransferInInitData(ResponseCallback callback) {
        if (mTransferInInitClient == null) {
            mTransferInInitClient = new TransferInInitClient();
        }
        mTransferInInitClient.getTransferInInitData(callback);
    }

    @Override
    public void queryBankMoney(ResponseCallback callback, Object... args) {
        if (mQueryBankMoneyClient == null) {
            mQueryBankMoneyClient = new QueryBankMoneyClient();
        }
        // Args are read by index, so fewer than three throws ArrayIndexOutOfBoundsException.
        // Example: args ("A", "B", "C") give 36717=C, 36718=A, 36719=B.
        mQueryBankMoneyClient.request(String.format(QUERY_BANK_REQUEST_CTRL, args[2], args[0], args[1]), callback);
    }

    @Override
    public void requestTransferIn(ResponseCallback callback, Object... args) {
        if (mTransferInClient == null) {
            mTransferInClient = new TransferInClient();
        }
        // Needs at least four args. For example, ("A", "B", "C", "D") give 36717=D, 36718=A,
        // 36719=B, 36725=C.
        mTransferInClient.request(String.format(BANK_TO_STOCK_REQUEST_CTRL, args[3], args[0], args[1], args[2]),
                callback);
    }

    @Override
    public void getTransferInInitDataImmediately(ResponseCallback callback) {
        if (mTransferInInitClient == null) {
            mTransferInInitClient = new TransferInInitClient();
        }
        mTransferInInitClient.getTransferInInitDataImmediately(callback);
    }

    public class QueryBankMoneyClient implements DataReceiver {

        public ResponseCallback mCallback;

        private void request(String reqText, ResponseCallback mCallback) {
            this.mCallback = mCallback;
            // Sub-code 20003 is used only by this query client.
            MiddlewareProxy.request(2902, 20003,
                    InstanceRegistry.getInstanceIdQuietly(this), reqText);
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Unregistering happens before the callback, even when mCallback is null.
            InstanceRegistry.removeInstance(this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }
    }

    public class TransferInClient implements DataReceiver {

        public ResponseCallback mCallback;

        private void request(String reqText, ResponseCallback mCallback) {
            this.mCallback = mCallback;
            MiddlewareProxy.request(2902, 20001,
                    InstanceRegistry.getInstanceIdQuietly(this), reqText);
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.removeInstance(this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }
    }

    public class TransferInInitClient implements DataReceiver {

        public ResponseCallback mCallback;

        private void getTransferInInitData(ResponseCallback mCallback) {
            this.mCallback = mCallback;
            // Differs from getTransferInInitDataImmediately only by the extra true, false
            // arguments passed to MiddlewareProxy.request.
            MiddlewareProxy.request(2902, 20000,
                    InstanceRegistry.getInstanceIdQuietly(this),
                    "", true, false);
        }

        private void getTransferInInitDataImmediately(ResponseCallback mCallback) {
            this.mCallback = mCallback;
            MiddlewareProxy.request(2902, 20000,
                    InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.removeInstance(this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }
    }

    public class TransferInConfirmClient implements DataReceiver {

        public ResponseCallback mCallback;

        private void request(ResponseCallback callback) {
            this.mCallback = callback;
            // Confirmation sends an empty body under sub-code 20002.
            MiddlewareProxy.request(2902, 20002,
                    InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void request() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.removeInstance(this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }
    }
}
