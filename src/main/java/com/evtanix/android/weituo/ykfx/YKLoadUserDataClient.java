/*
 * Sends one account data-load request to the middleware and turns its single reply into a stored
 * status and a Handler message. request copies the account and qsId from the given
 * AccountCheckInfo, registers this object with InstanceRegistry to get a reply id, and posts the
 * control parameters. receive later parses the reply and updates the matching AccountCheckInfo
 * through mergeLoadUserDataResult. It then notifies mHandler if one is set and detaches this
 * object through onRemoveClient. isEqual compares against the fields that request filled, which is
 * how YKManager avoids starting a second client for the same account.
 */
package com.evtanix.android.weituo.ykfx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

/**
 * 账户数据加载
 */
public class YKLoadUserDataClient implements DataReceiver {
    /**
     * mAccount and mQsId are set only by request(AccountCheckInfo, int); until then both are null,
     * so isEqual returns false and a success message would carry null values.
     */
    public String mAccount;

    public String mQsId;

    public static final int TIME_OUT = 60000;

    public static final int HANDLER_LOADDATA_REQ_FAIL = 1000;

    public static final int HANDLER_LOADDATA_REQ_SUCCESS = 1001;

    /**
     * Receives HANDLER_LOADDATA_REQ_SUCCESS or HANDLER_LOADDATA_REQ_FAIL from receive; once
     * onRemoveClient or removeHandler clears it, results are still stored but no message is sent.
     */
    public Handler mHandler;

    /**
     * Positional template for the four control ids that request() fills: 36633 start time, 36634
     * end time, 36784 qsId, 36818 job id.
     */
    public static final String REQUEST_CTRL = "ctrlcount=4\nctrlid_0=36633\nctrlvalue_0=%1$s\n"
            + "ctrlid_1=36634\nctrlvalue_1=%2$s\n"
            + "ctrlid_2=36784\nctrlvalue_2=%3$s\n"
            + "ctrlid_3=36818\nctrlvalue_3=%4$s";

    public boolean isEqual(AccountCheckInfo ykAccountInfo) {
        // An empty field means request has not run for this client yet, so it matches no account.
        if (TextUtils.isEmpty(mAccount)
                || TextUtils.isEmpty(mQsId)) {
            return false;
        }
        boolean accountEquals = mAccount.equals(ykAccountInfo.account);
        boolean qsIdEquals = mQsId.equals(ykAccountInfo.qsId);
        return accountEquals && qsIdEquals;
    }

    /**
     * Registers this receiver so the middleware can route the reply to receive; if the registry is
     * full, the QueueFullException is only printed and -1 is returned and still passed on to the
     * request.
     */
    private int getInstanceId() {
        int ins = -1;
        try {
            ins = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return ins;
    }

    public void mergeLoadUserDataResult(String clientno, String zjzh,
                                        String jobid, boolean success) {
        String userid = MiddlewareProxy.getUserId();

        AccountCheckInfo info = AccountCheckManager.getInstance()
                .findInfo(userid, clientno, zjzh, jobid);
        if (info != null) {
            // Success stamps the current time and status "1"; failure sets status "-100" and
            // leaves loadTime as it was. Nothing is saved when no stored info matches.
            if(success) {
                info.loadTime = System.currentTimeMillis();
                info.status = "1";
            }
            else {
                info.status = "-100";
            }
            AccountCheckManager.getInstance()
                    .save();
        }

    }

    /**
     * Ends this client's life: it leaves YKManager's list, stops receiving through the registry
     * and drops its handler, so each instance handles one reply.
     */
    public void onRemoveClient() {
        YKManager.getInstance()
                .removeLoadUserDataClient(this);
        InstanceRegistry.unregister(this);
        mHandler = null;
    }

    public void request(AccountCheckInfo ykAccountInfo) {
        // Default page id used for the load request.
        request(ykAccountInfo, 2671);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void request() {
    }

    public void request(AccountCheckInfo ykAccountInfo, int page_id) {
        if (ykAccountInfo == null) {
            return;
        }
        // A page id of -1 sends nothing and leaves mAccount and mQsId unchanged.
        if (page_id == -1) {
            return;
        }
        mAccount = ykAccountInfo.account;
        mQsId = ykAccountInfo.qsId;
        Logger2.info("ykfx_", "YKLoadUserDataClient request jobid="+ykAccountInfo.jobId);
        RequestParams params = RequestParamFactory.create();
        params.put(36633, ykAccountInfo.startTime);
        params.put(36634, ykAccountInfo.endTime);
        params.put(36784, ykAccountInfo.qsId);
        params.put(36818, ykAccountInfo.jobId);

        // 客户号模式下附带customerId
        if (MiddlewareProxy.getFunctionManager()
                .getFunctionValue("zhfx_use_phonenumber_or_customerid",
                        0) == 10000) {
            params.put(36819, ykAccountInfo.userId);
        }
        // The id from getInstanceId ties the reply to this object; the parameter string holds the
        // four control ids put above, plus 36819 in customer-id mode.
        MiddlewareProxy.request(page_id,
                20490, getInstanceId(),
                params.parseString(),
                true, true, false);
        CbasTracker.logEventObjects(new Object[]{String.format("yk.loaddata.%1$s.%2$s", ykAccountInfo.startTime, ykAccountInfo.endTime)});
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        Logger2.info("ykfx_", "YKLoadUserDataClient receive");
        Message msg = Message.obtain();
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            String account = ctrlStruct.getCtrlContent(36625);
            // 截取
            if (account != null) {
                // Each control value is split on newlines and, when there are at least two parts,
                // the second one is kept; for example "x\nA123" becomes "A123", while a value
                // without a newline is used as is.
                String[] values = account.split("\n");
                if (values.length > 1) {
                    account = values[1];
                }
            }
            String clientNo = ctrlStruct
                    .getCtrlContent(36626);
            if (clientNo != null) {
                String[] values = clientNo.split("\n");
                if (values.length > 1) {
                    clientNo = values[1];
                }
            }
            String jobId = ctrlStruct
                    .getCtrlContent(36627);
            if (jobId != null) {
                String[] values = jobId.split("\n");
                if (values.length > 1) {
                    jobId = values[1];
                }
            }
            // Parsed values are passed as clientno, zjzh and jobid, the order
            // mergeLoadUserDataResult expects.
            mergeLoadUserDataResult(clientNo, account, jobId, true);
            if (mHandler != null) {
                // The success message carries qsid and zjzh from the request, not from the reply.
                msg.what = HANDLER_LOADDATA_REQ_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString("qsid", mQsId);
                bundle.putString("zjzh", mAccount);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
            CbasTracker.logEventObjects(new Object[]{"yk.loaddata.succ"});
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            // A text reply counts as failure; the merge uses mQsId and mAccount with an empty job
            // id, and the message object is the reply text.
            mergeLoadUserDataResult(mQsId, mAccount, "", false);
            CbasTracker.logEventObjects(new Object[]{"yk.loaddata.fail"});
            if (mHandler != null) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                msg.obj = stuffTextStruct.getContent();
                msg.what = HANDLER_LOADDATA_REQ_FAIL;
                mHandler.sendMessage(msg);
            }
        }
        // Runs for every reply type, including ones that are neither control nor text, so no
        // client handles a second reply.
        onRemoveClient();
    }

    public void removeHandler() {
        mHandler = null;
    }
}
