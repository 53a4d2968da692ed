/*
 * Sends transfer-in requests through MiddlewareProxy, with each kind of request (init data,
 * balance query, transfer, confirm) going through its own inner DataReceiver client, created on
 * first use. A client stores the caller's ResponseCallback and sends its request under an id taken
 * from InstanceRegistry. On reply it removes itself from the registry before passing the
 * StuffBaseStruct on. Query and transfer bodies come from the format templates, filled in order
 * with the caller's arguments. Clients are reused across calls, and onRemove removes from the
 * registry every client created so far.
 */
package com.evtanix.android.weituo.transfer.in;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ResponseCallback;
import unnamed.ITransferInModel;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 融资融券转入Model类
 */
public class RZRQTransferInModel implements ITransferInModel {

    /**
     * Transfer body with three control id/value pairs separated by \n. The args fill 36702, 36703
     * and 36704 in order, and fewer than three args makes String.format throw
     * MissingFormatArgumentException.
     */
    public static final String REQUEST_TEXT_FORMAT_TRANSFER = "reqctrl=5113\n"
            + "ctrlcount=3\n"
            + "ctrlid_0=36702\n"
            + "ctrlvalue_0=%1$s\n"
            + "ctrlid_1=36703\n"
            + "ctrlvalue_1=%2$s\n"
            + "ctrlid_2=36704\n"
            + "ctrlvalue_2=%3$s";
    /**
     * Balance query body with two pairs; the first two args become the values of 36706 and 36707.
     */
    public static final String REQUEST_TEXT_FORMAT_QUERY = "reqctrl=5114\n"
            + "ctrlcount=2\n"
            + "ctrlid_0=36706\n"
            + "ctrlvalue_0=%1$s\n"
            + "ctrlid_1=36707\n"
            + "ctrlvalue_1=%2$s";

    /**
     * Each client is kept after its first use. A new call made before the previous reply arrives
     * overwrites that client's stored callback, so any reply it then receives goes to the latest
     * callback.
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
        // Confirmation takes no arguments and sends an empty body.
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
        // Example: queryBankMoney(cb, "A", "B") gives ctrlvalue_0=A and ctrlvalue_1=B;
        // String.format ignores any args past the second.
        mQueryBankMoneyClient.request(String.format(REQUEST_TEXT_FORMAT_QUERY, args), callback);
    }

    @Override
    public void requestTransferIn(ResponseCallback callback, Object... args) {
        if (mTransferInClient == null) {
            mTransferInClient = new TransferInClient();
        }
        // Same in-order fill as the query, but three args are needed.
        mTransferInClient.request(String.format(REQUEST_TEXT_FORMAT_TRANSFER, args), callback);
    }

    @Override
    public void getTransferInInitDataImmediately(ResponseCallback callback) {
        if (mTransferInInitClient == null) {
            mTransferInInitClient = new TransferInInitClient();
        }
        // In this model the immediate variant sends exactly the same request as
        // getTransferInInitData.
        mTransferInInitClient.getTransferInInitDataImmediately(callback);
    }

    public class QueryBankMoneyClient implements DataReceiver {

        public ResponseCallback mCallback;

        private void request(String reqText, ResponseCallback mCallback) {
            this.mCallback = mCallback;
            // Query, transfer and init all use the 2873/1996 pair and differ only in body text;
            // confirm alone uses 1997.
            MiddlewareProxy.request(2873, 1996,
                    InstanceRegistry.getInstanceIdQuietly(this), reqText);
        }

        /**
         * The no-arg DataReceiver request does nothing; sending goes through the private overload.
         */
        @Override
        public void request() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Unregistering comes before the callback and runs even when mCallback is null.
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
            MiddlewareProxy.request(2873, 1996,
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
            MiddlewareProxy.request(2873, 1996,
                    InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        /**
         * The body is empty, the same as in getTransferInInitData above.
         */
        private void getTransferInInitDataImmediately(ResponseCallback mCallback) {
            this.mCallback = mCallback;
            MiddlewareProxy.request(2873, 1996,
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
            // Only this client uses 1997, and it sends no body.
            MiddlewareProxy.request(2873, 1997,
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
