/*
 * Runs a transfer out as four middleware requests, each sent by its own DataReceiver inner client:
 * initial data, the transfer, its confirmation, and a query of the amount that can be moved out.
 * Each client stores the caller's TransferOutCallback and sends under page 2903 with its own
 * request id and an instance id from InstanceRegistry. On receipt it unregisters itself before
 * handing the StuffBaseStruct to the callback. The model creates each client on first use and
 * keeps it; callers decide the order of init, transfer and confirm, and onRemove unregisters
 * whichever clients exist.
 */
package com.evtanix.android.weituo.transfer.out.multi;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.Reqtype;

import unnamed.InstanceRegistry;
import unnamed.DataReceiver;
import unnamed.ITransferOutModel;
import unnamed.TransferOutCallback;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

public class HSTransferOutMultiModel implements ITransferOutModel {

    /**
     * Each client field stays null until its first call, which is why onRemove checks for null
     * before unregistering.
     */
    public TransferOutInitClient mTransferOutInitClient;

    public TransferOutClient mTransferOutClient;

    public TransferOutConfirmClient mTransferOutConfirmClient;

    public TransferOutQueryMoneyClinet mGetmoneyCanTransferOutClient;

    /**
     * Passing this index to the init or money query sends an empty request text instead of a bank
     * selection.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * The control id under which the selected bank index travels, kept as a string: parsed to an
     * int for init and money requests, and written directly into the transfer template.
     */
    public static final String KEY_BANK_INDEX = "36717";

    /**
     * Template for String.format with four positional values; each ctrlid line is followed by its
     * ctrlvalue, joined by CRLF with none after the last value.
     */
    public static final String STOCK_2_BANK_REQUEST_CTRL = new StringBuilder()
            .append("ctrlcount=4\r\n").append("ctrlid_0=").append(KEY_BANK_INDEX)
            .append("\r\n").append("ctrlvalue_0=%1$s\r\n").append("ctrlid_1=").append(36718)
            .append("\r\n").append("ctrlvalue_1=%2$s\r\n").append("ctrlid_2=").append(36719)
            .append("\r\n").append("ctrlvalue_2=%3$s\r\n").append("ctrlid_3=").append(2624)
            .append("\r\n").append("ctrlvalue_3=%4$s").toString();


    @Override
    public void getTransferOutInitData(TransferOutCallback callback, int index) {
        // A reused client keeps a single callback field, so a later call replaces it and a reply
        // still pending from an earlier call goes to the newer callback.
        if (mTransferOutInitClient == null) {
            mTransferOutInitClient = new TransferOutInitClient();
        }

        mTransferOutInitClient.getTransferInInitData(callback, index);
    }

    @Override
    public void requestTransferOut(TransferOutCallback callback, Object... extras) {
        if (mTransferOutClient == null) {
            mTransferOutClient = new TransferOutClient();
        }

        // extras needs at least four elements, else ArrayIndexOutOfBoundsException, and is
        // reordered so extras[3] fills the bank index; with {a, b, c, d} the text holds
        // ctrlvalue_0=d, ctrlvalue_1=a, ctrlvalue_2=b, ctrlvalue_3=c.
        final String requestText = String.format(STOCK_2_BANK_REQUEST_CTRL, extras[3], extras[0],
                extras[1], extras[2]);
        mTransferOutClient.request(requestText, callback);
    }

    @Override
    public void confirmTransferOut(TransferOutCallback callback) {
        if (mTransferOutConfirmClient == null) {
            mTransferOutConfirmClient = new TransferOutConfirmClient();
        }
        mTransferOutConfirmClient.request(callback);
    }

    @Override
    public void getMoneyCanTransferOut(TransferOutCallback callback, int index) {
        if (mGetmoneyCanTransferOutClient == null) {
            mGetmoneyCanTransferOutClient = new TransferOutQueryMoneyClinet();
        }
        mGetmoneyCanTransferOutClient.getTransferOutMoney(callback, index);
    }

    /**
     * Every client, including mGetmoneyCanTransferOutClient, is unregistered here, so a pending
     * query cannot reach its callback after removal.
     */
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

        if (mGetmoneyCanTransferOutClient != null) {
            InstanceRegistry.unregister(mGetmoneyCanTransferOutClient);
        }

    }

    public class TransferOutInitClient implements DataReceiver {

        public TransferOutCallback mCallback;

        private String getRequestText(int selectedBankIndex) {
            Reqtype reqtype = new Reqtype("262144");
            reqtype.put(Integer.parseInt(KEY_BANK_INDEX), String.valueOf(selectedBankIndex));
            return reqtype.parseString();
        }

        private void getTransferInInitData(TransferOutCallback callback, int selectedBankIndex) {
            this.mCallback = callback;
            // For index 2 the text comes from a Reqtype built on "262144" with key 36717 set to
            // "2"; for INVALID_INDEX no bank is sent.
            final String requestText = selectedBankIndex == INVALID_INDEX
                    ? "" : getRequestText(selectedBankIndex);
            MiddlewareProxy.request(2903, 20004,
                    InstanceRegistry.getInstanceIdQuietly(this), requestText);
        }

        @Override
        public void request() {
            // no implement
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Unregistering before the callback runs means this instance id serves a single reply;
            // the next request asks getInstanceIdQuietly for an id again.
            InstanceRegistry.unregister(this);
            if (mCallback != null) {
                mCallback.onReceive(baseStruct);
            }
        }
    }

    public class TransferOutClient implements DataReceiver {
        public TransferOutCallback mCallback;

        /**
         * The text is sent unchanged, since requestTransferOut has already filled the template.
         */
        private void request(String text, TransferOutCallback callback) {
            this.mCallback = callback;
            MiddlewareProxy.request(2903, 20005,
                    InstanceRegistry.getInstanceIdQuietly(this), text);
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
            // Confirmation sends an empty text, so it carries no parameters of its own.
            MiddlewareProxy.request(2903, 20006,
                    InstanceRegistry.getInstanceIdQuietly(this), "");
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

    public class TransferOutQueryMoneyClinet implements DataReceiver {

        public TransferOutCallback mCallback;

        /**
         * The bank index goes under the same key 36717 as in the init client, but it is packed
         * with RequestParams instead of a Reqtype.
         */
        private String getRequestText(int selectedBankIndex) {
            RequestParams params = new RequestParams();
            params.put(Integer.parseInt(KEY_BANK_INDEX), String.valueOf(selectedBankIndex));
            return params.parseString();
        }

        private void getTransferOutMoney(TransferOutCallback callback, int selectedBankIndex) {
            this.mCallback = callback;
            final String requestText = selectedBankIndex == INVALID_INDEX
                    ? "" : getRequestText(selectedBankIndex);
            // Request id 20022 sets this query apart from init, transfer and confirm, which use
            // 20004, 20005 and 20006.
            MiddlewareProxy.request(2903, 20022,
                    InstanceRegistry.getInstanceIdQuietly(this), requestText);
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
