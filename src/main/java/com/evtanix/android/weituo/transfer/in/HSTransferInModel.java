/*
 * Builds and sends transfer-in requests through MiddlewareProxy, using one lazily created
 * DataReceiver client for each kind of request. Each client stores the caller's callback, passes
 * an instance id from InstanceRegistry with its request, and on receive unregisters itself before
 * forwarding the struct to the callback. Transfer and balance-query requests are formatted from
 * ctrl templates with positional arguments, while confirm sends a fixed ctrl string. onRemove
 * unregisters each client that has been created.
 */
package com.evtanix.android.weituo.transfer.in;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ResponseCallback;
import unnamed.StuffBaseStruct;
import unnamed.TransferInModel;

/**
 * 银证转账的model类
 *
 */
public class HSTransferInModel implements TransferInModel {

    //bank 2 stock confirm
    public static final String BANK_2_STOCK_CONFIRM_CTRL = "reqctrl=6013";
    //query bank request ctrl id
    public static final String QUERY_BANK_REQUEST_CTRL = "ctrlcount=3"
            + "\r\nctrlid_0=116\r\nctrlvalue_0=%1$s"
            + "\r\nctrlid_1=103\r\nctrlvalue_1=%2$s"
            + "\r\nctrlid_2=120\r\nctrlvalue_2=%3$s"
            + "\r\nreqctrl=6015";
    // bank 2 stock request ctrl id
    public static final String BANK_TO_STOCK_REQUEST_CTRL = "ctrlcount=4"
            + "\r\nctrlid_0=116\r\nctrlvalue_0=%1$s"
            + "\r\nctrlid_1=96\r\nctrlvalue_1=%2$s"
            + "\r\nctrlid_2=97\r\nctrlvalue_2=%3$s"
            + "\r\nctrlid_3=98\r\nctrlvalue_3=%4$s"
            + "\r\nreqctrl=6011";
    /**
     * Each client stays null until its first use and is then reused; every new request overwrites
     * that client's mCallback.
     */
    public TransferInClient mTransferInClient; // request 转账
    public TransferInConfirmClient mTransferInConfirmClient; // reqest 转账确认
    public TransferInInitClient mTransferInInitClient;//请求转账初始化数据
    public QueryBankMoneyClient mQueryBankMoneyClient; // 查询余额

    /**
     * 请求转账初始化数据
     * @param callback ： textStruct, ctrlStruct, tableStruct的回调
     */
    @Override
    public void getTransferInInitData(ResponseCallback callback) {
        // Both init variants share this one client.
        if (mTransferInInitClient ==null) {
            mTransferInInitClient = new TransferInInitClient();
        }
        mTransferInInitClient.getTransferInInitData(callback);
    }

    @Override
    public void getTransferInInitDataImmediately(ResponseCallback callback) {
        if (mTransferInInitClient ==null) {
            mTransferInInitClient = new TransferInInitClient();
        }
        mTransferInInitClient.getTransferInInitDataImmediately(callback);
    }

    /**
     * 确认转账
     * @param callback ： textStruct, ctrlStruct, tableStruct的回调
     */
    @Override
    public void confirmTransferIn(ResponseCallback callback) {
        if (mTransferInConfirmClient == null) {
            mTransferInConfirmClient = new TransferInConfirmClient();
        }
        mTransferInConfirmClient.request(callback);
    }

    /**
     * 请求转账
     * @param callback ： textStruct, ctrlStruct, tableStruct的回调
     */
    @Override
    public void requestTransferIn(ResponseCallback callback, Object... args) {
        // Args arrive as bankPwd, capitalPwd, money, index, but the template puts the index first:
        // ctrl 116 gets args[3], 96 args[0], 97 args[1], 98 args[2]; for example (p, c, 100.00, 1)
        // yields ctrlvalue_0=1, ctrlvalue_1=p, ctrlvalue_2=c, ctrlvalue_3=100.00.
        if (mTransferInClient == null) {
            mTransferInClient = new TransferInClient();
        }
        /*
         * args[0]: bankPwd
         * args[1]: capitalPwd
         * args[2]: transferMoney
         * args[3]: bankIndex
         */
        String request = String.format(BANK_TO_STOCK_REQUEST_CTRL, args[3], args[0], args[1], args[2]);
        mTransferInClient.request(request, callback);
    }

    /**
     * 查询银行余额
     * @param callback ： textStruct, ctrlStruct, tableStruct的回调
     */
    @Override
    public void queryBankMoney(ResponseCallback callback, Object... args) {
        // Ctrl 116 gets the bank index args[2], 103 the bank password args[0] and 120 the capital
        // password args[1].
        if (mQueryBankMoneyClient == null) {
            mQueryBankMoneyClient = new QueryBankMoneyClient();
        }
        /*
             * args[0]: bankPwd
             * args[1]: capitalPwd
             * args[2]: bankIndex
             */
        String request = String.format(QUERY_BANK_REQUEST_CTRL, args[2], args[0], args[1]);
        mQueryBankMoneyClient.request(request, callback);
    }

    /**
     * 移除相关的网络请求的request对象
     */
    @Override
    public void onRemove() {
        // A client is only unregistered if it has been created.
        if (mTransferInInitClient != null) {
            InstanceRegistry.unregister(mTransferInInitClient);
        }
        if (mTransferInClient != null) {
            InstanceRegistry.unregister(mTransferInClient);
        }
        if (mTransferInConfirmClient != null) {
            InstanceRegistry.unregister(mTransferInConfirmClient);
        }
        if (mQueryBankMoneyClient != null) {
            InstanceRegistry.unregister(mQueryBankMoneyClient);
        }
    }


    /**
     * 转账初始化request
     */
    public class TransferInInitClient implements DataReceiver {

        /**
         * Null until a request is made; receive skips forwarding while it is null.
         */
        public ResponseCallback mCallback;

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // The client unregisters itself on each reply and takes a new id from InstanceRegistry
            // on its next request.
            InstanceRegistry.unregister(TransferInInitClient.this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }

        /**
         * Left empty; requests go through the private overloads that take a callback.
         */
        @Override
        public void request() {
        }

        /**
         * 请求转账初始化数据
         * @param callback :weituo结构体接收
         */
        private void getTransferInInitData(ResponseCallback callback ) {

            // Differs from the immediate variant only by the two extra boolean arguments passed to
            // MiddlewareProxy.request.
            mCallback = callback;
            //提前申请Request的id，可在unregister中使用
            MiddlewareProxy.request(1826, 1826,
                    InstanceRegistry.getInstanceIdQuietly(TransferInInitClient.this),
                    "", true, false);
        }

        /**
         * 立即请求转账初始化数据
         * @param callback :weituo结构体接收
         */
        private void getTransferInInitDataImmediately(ResponseCallback callback ) {

            mCallback = callback;
            //提前申请Request的id，可在unregister中使用
            MiddlewareProxy.request(1826, 1826,
                    InstanceRegistry.getInstanceIdQuietly(TransferInInitClient.this),
                    "");
        }

    }

    /**
     * 转账request
     */
    public class TransferInClient implements DataReceiver {

        public ResponseCallback mCallback;

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.unregister(TransferInClient.this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }

        @Override
        public void request() {
        }

        /**
         * 转账request
         * @param request ： ctrl string
         * @param callback ： 处理回调数据
         */
        private void request(String request, ResponseCallback callback) {
            mCallback = callback;
            //提前申请Request的id，可在unregister中使用
            MiddlewareProxy.request(1826, 1826,
                    InstanceRegistry.getInstanceIdQuietly(TransferInClient.this),
                    request);
        }
    }

    /**
     * 转账确认request
     */
    public class TransferInConfirmClient implements DataReceiver {

        public ResponseCallback mCallback;

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.unregister(TransferInConfirmClient.this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }

        @Override
        public void request() {
        }

        /**
         * 确认转账request
         * @param callback ： 处理回调数据
         */
        private void request(ResponseCallback callback) {
            // Uses a different id pair from the other clients and sends the fixed confirm ctrl
            // string with no user values.
            mCallback = callback;
            //提前申请Request的id，可在unregister中使用
            MiddlewareProxy.request(1830, 1830,
                    InstanceRegistry.getInstanceIdQuietly(TransferInConfirmClient.this),
                    BANK_2_STOCK_CONFIRM_CTRL);
        }
    }

    /**
     * 查询银行request
     */
    public class QueryBankMoneyClient implements DataReceiver {

        public ResponseCallback mCallback;

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            InstanceRegistry.unregister(QueryBankMoneyClient.this);
            if (mCallback != null) {
                mCallback.onReceive(stuffBaseStruct);
            }
        }

        @Override
        public void request() {
        }

        /**
         * 查询银行request
         * @param request  ： ctrl string
         * @param callback 处理回调数据
         */
        private void request(String request, ResponseCallback callback) {
            // The formatted query string goes out with the same id pair as the transfer and init
            // requests.
            mCallback = callback;
            //提前申请Request的id，可在unregister中使用
            MiddlewareProxy.request(1826, 1826,
                    InstanceRegistry.getInstanceIdQuietly(QueryBankMoneyClient.this),
                    request);
        }
    }
}
