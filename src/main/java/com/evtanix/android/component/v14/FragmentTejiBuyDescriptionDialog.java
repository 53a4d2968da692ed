/*
 * Shows a product purchase dialog built from a session map of title, content, button texts, URLs,
 * SMS commands and product id. Its right button acts according to gotoFlag: it jumps to a frame,
 * sends an SMS, or opens a confirmation dialog. Confirming there starts a ReverseOrderClinet
 * request. Its receive parses the reply, sets isReverseOrderSuccess and posts a message to the
 * shared MyHandle, which builds the result AlertDialog on the handler's looper. The non-static
 * inner classes read the outer fields, so the map constructor must have filled them first.
 */
package com.evtanix.android.component.v14;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import unnamed.CbasTracker;
import unnamed.DataStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.StuffParser;

public class FragmentTejiBuyDescriptionDialog extends DialogFragment {
    public static final int URLBUY = 4;// 点击反向预约逻辑
    public static final int TWOSENDSMS = 2;// 点击发送短信逻辑
    public static final int THREESENDSMS = 3;// 点击发送短信逻辑
    /**
     * Message.what value that receive posts and MyHandle matches before building the result
     * dialog.
     */
    public static final int HANDLE_REVERSEORDERSUCCESSDIALOG = 10;// 创建反向预约提示对话框

    //会话数据中各项的键
    public static final int[] dataIDS = new int[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    public String title;                            // 标题
    public String content;                        // 内容
    public String productid;                     //产品id
    /**
     * The right button acts only for GOTOJINGDOU (0), ONESENDSMS (1) and URLBUY (4); any other
     * gotoFlag just logs the click.
     */
    public static final int GOTOJINGDOU = 0;
    public static final int ONESENDSMS = 1;// 点击发送短信逻辑
    public String phoneNum;
    public int gotoFlag;
    public Vector<String> buttonUrlList = new Vector<String>();
    public Vector<String> buttonTextList = new Vector<String>();
    public Vector<String> buttonCMD = new Vector<String>();
    public Vector<String> buttonCMDNumber = new Vector<String>();
    /**
     * Overwritten by receive on every reply and copied into the posted message, so the handler
     * never reads this field directly.
     */
    public boolean isReverseOrderSuccess = false;// 是否反向预约成功
    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs this
     * fragment, so result dialogs are built there rather than on the thread that calls receive.
     */
    public MyHandle handle = new MyHandle();

    /**
     * Used when the framework recreates the fragment; title, content and productid then stay null
     * and the button vectors stay empty, because nothing restores them.
     */
    public FragmentTejiBuyDescriptionDialog() {
    }

    /**
     * Each field comes from the key dataIDS[n], so key 2 gives gotoFlag through key 9 giving
     * productid. Key 2 must hold an Integer, because the cast unboxes it. The vectors replace the
     * empty defaults and may become null, which the index helpers tolerate.
     */
    public FragmentTejiBuyDescriptionDialog(HashMap<Integer, Object> uiSessionData) {
        // 赋值
        gotoFlag = (Integer) uiSessionData.get(dataIDS[2]);
        title = (String) uiSessionData.get(dataIDS[3]);
        content = (String) uiSessionData.get(dataIDS[4]);
        UserInfo userinfo = MiddlewareProxy.getUserInfo();
        phoneNum = userinfo == null ? null : userinfo.getMobile();
        // The phone number is null when there is no user info; it is passed through either way.
        content = unnamed.StringUtils2.fillPlaceholder(content, phoneNum);
        buttonUrlList = (Vector<String>) uiSessionData.get(dataIDS[5]);
        buttonTextList = (Vector<String>) uiSessionData.get(dataIDS[6]);
        buttonCMD = (Vector<String>) uiSessionData.get(dataIDS[7]);
        buttonCMDNumber = (Vector<String>) uiSessionData.get(dataIDS[8]);
        productid = (String) uiSessionData.get(dataIDS[9]);
    }

    /**
     * Returns null for a null list or an out-of-range index; e.g. a one-element list gives null
     * for index 1, so a dialog button may get null text.
     */
    private String getButtonText(int index) {
        String buttonText = null;
        if (buttonTextList != null) {
            int size = buttonTextList.size();
            if (index >= 0 && index < size) {
                buttonText = buttonTextList.elementAt(index);
            }
        }
        return buttonText;
    }

    /**
     * Same bounds rule as getButtonText; index 0 feeds the case-study jump and index 1 feeds the
     * GOTOJINGDOU jump.
     */
    private String getButtonUrl(int index) {
        String url = null;
        if (buttonUrlList != null) {
            int size = buttonUrlList.size();
            if (index >= 0 && index < size) {
                url = buttonUrlList.elementAt(index);
            }
        }
        return url;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Left is cancel, middle uses button text 0, right uses button text 1.
        final HexinDialog mDialog = DialogFactory.createMiddleButtonDialog(getActivity(), title,
                content, getString(R.string.button_cancel), getButtonText(0), getButtonText(1));
        if (mDialog != null) {
            mDialog.setLeftBtnClickListener((view, dialog) -> CbasTracker.logCurrentPageEvent("quxiao"));

            // Builds the jump value "url@url@productid"; e.g. url "a" and productid "113" give
            // "a@a@113", and a null url is appended as "null" by StringBuffer.
            mDialog.setMiddleBtnClickListener((view, dialog) -> {
                CbasTracker.logCurrentPageEvent("jingcaianli");
                EQAction action = new EQGotoFrameAction(1, 2781);
                RuntimeParam param = new EQGotoParam(19, null);
                String url = getButtonUrl(0);

                StringBuffer sb = new StringBuffer().append(url).append("@").append(url).append("@").append(productid);
                param.setValue(sb.toString());
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            });

            mDialog.setRightBtnClickListener((view, dialog) -> {
                if (gotoFlag == GOTOJINGDOU) {
                    EQAction action = new EQGotoFrameAction(1, 2055);

                    RuntimeParam param = new EQGotoParam(19, null);
                    param.setValue(getButtonUrl(1));
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                } else if (ONESENDSMS == gotoFlag) {
                    // Only the first command and first number are used, so both vectors must hold
                    // at least one element in this mode, or Vector.get(0) throws.
                    String cmd = buttonCMD.get(0);
                    cmd = HexinUtils.formatSMSCMD(cmd);
                    HexinUtils.sendMessageForResult(getActivity(), buttonCMDNumber.get(0), cmd, 0);
                } else if (URLBUY == gotoFlag) {
                    // An inner-class instance, so it reads this fragment's title, productid and
                    // button lists.
                    ReverseOrderDialogFragment dialozFragment = new ReverseOrderDialogFragment();
                    dialozFragment.show(getFragmentManager(), "dialog");
                }
                // Logged after whichever branch ran, including when no branch matched.
                CbasTracker.logCurrentPageEvent("woyaodinggou");
            });
        }
        return mDialog;
    }

    /**
     * Static, with all state in its arguments Bundle, so the framework can recreate it without the
     * outer fragment.
     */
    public static class ReverseOrderSuccessDialogFragment extends DialogFragment {
        /**
         * The keys "title", "msg" and "result" must match those read back in onCreateDialog.
         */
        public static ReverseOrderSuccessDialogFragment newInstance(String title, String msg, boolean isReverseOrderSuccess) {
            ReverseOrderSuccessDialogFragment dialog = new ReverseOrderSuccessDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("msg", msg);
            bundle.putBoolean("result", isReverseOrderSuccess);
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String title = getArguments().getString("title");
            String msg = getArguments().getString("msg");
            final boolean result = getArguments().getBoolean("result");
            HexinDialog mDialog = DialogFactory.createPromptDialogWithListener(getActivity(), title, msg, this.getString(R.string.label_ok_key), new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    // A passport refresh happens only after a successful order; the dialog is
                    // dismissed in both cases.
                    if (result) {
                        MiddlewareProxy.refreshPassport();
                    }
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            });
            return mDialog;
        }
    }


    /**
     * Gets a request id by registering itself in InstanceRegistry, sends the request, and frees
     * that id in receive.
     */
    public class ReverseOrderClinet implements DataReceiver {
        public int instanceid;

        @Override
        public void request() {
        }

        public void requestReverseOrder(boolean showProgress) {
            // If registration throws QueueFullException, the id stays -1 and the request is still
            // sent whenever content is non-null.
            int requestid = -1;
            try {
                requestid = InstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            instanceid = requestid;
            String content = requestReverseOrderText();
            // No request is sent when there is no user info.
            if (content != null) {
                MiddlewareProxy.request(4208, 1101, requestid, content, showProgress, false);
            }
        }

        /**
         * 创建反向预约请求信息
         */
        private String requestReverseOrderText() {
            // The text is a host line and a url line separated by CRLF. productid "113" maps to
            // serviceid 124 and "101" to 5016. The user id is trimmed, or empty when absent, and
            // passwd is left empty.
            String content = null;
            UserInfo info = MiddlewareProxy.getUserInfo();
            if (info != null) {
                String servID = null;
                if (productid.equals("113")) {
                    servID = "124";
                } else {
                    if (productid.equals("101")) {
                        servID = "5016";
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append("host=auth\r\n");
                sb.append("url=verify?reqtype=wlh_boss_transfer");
                sb.append("&notcheck=1");
                sb.append("&userid=").append(info.getUserId() == null ? "" : info.getUserId().trim());
                sb.append("&passwd=");
                sb.append("&action=").append("1");
                sb.append("&serviceid=").append(servID);
                content = sb.toString();
            }
            return content;
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Freed before parsing, so the id is released even when the reply is not the expected
            // struct.
            InstanceRegistry.removeInstanceId(instanceid);
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
                byte[] buffer = resourceStruct.getBuffer();
                InputStream in = new ByteArrayInputStream(buffer);
                unnamed.DataStruct tmpStruct = StuffParser.parseStream(null, in);
                if (tmpStruct instanceof StuffLevelOneNewsStruct) {
                    StuffLevelOneNewsStruct struct = (StuffLevelOneNewsStruct) tmpStruct;
                    // Only the first value of each field is used.
                    String code = struct.getData("code")[0];
                    String msg = struct.getData("msg")[0];
                    // An empty msg with code "0" becomes the localized success text; with any
                    // other code it stays empty.
                    if (msg == null || "".equals(msg)) {
                        if ("0".equals(code)) {
                            msg = MiddlewareProxy.getActivity().getResources().getString(R.string.reverse_order_success);
                        }
                    } else {
                        // For a successful XML reply, keeps only the text between the tags; e.g.
                        // "<?xml...><Msg>OK</Msg>" becomes "OK".
                        if ("0".equals(code) && msg.startsWith("<?xml")) {
                            int start = msg.indexOf("<Msg>");
                            if (start > -1) {
                                int end = msg.indexOf("</Msg>");
                                msg = msg.substring(start + "<Msg>".length(), end);
                            }
                        }
                    }
                    final String notice = MiddlewareProxy.getActivity().getResources().getString(R.string.notice);
                    // 反向预约成功
                    // Set from each reply, so a later failure in the same dialog reports false.
                    isReverseOrderSuccess = "0".equals(code);

                    // 在主线程中创建反向预约结果提示
                    Message m = Message.obtain();
                    // Posted rather than shown here, so that the dialog is built on the handler's
                    // looper whatever thread delivers the reply.
                    m.what = HANDLE_REVERSEORDERSUCCESSDIALOG;
                    m.getData().putString("title", notice);
                    m.getData().putString("msg", msg);
                    m.getData().putBoolean("result", isReverseOrderSuccess);
                    handle.sendMessage(m);
                }
            }
        }
    }

    /**
     * 反向预约确认提示对话框
     */
    public class ReverseOrderDialogFragment extends DialogFragment {
        /**
         * Non-static, so it uses the outer fragment's productid, title and button lists: "113"
         * picks the second-decide text and "101" picks the level-2 text.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog mDialog = null;
            int textId = 0;
            if (productid.equals("113")) {
                textId = R.string.second_decide_content;
            } else if (productid.equals("101")) {
                textId = R.string.second_decide_level2_content;
            }
            mDialog = DialogFactory.createMiddleButtonDialog(getActivity(), title,
                    getString(textId), getString(R.string.button_cancel),
                    getButtonText(0), getString(R.string.button_ok));
            if (mDialog != null) {
                HexinDialog myDialog = (HexinDialog) mDialog;
                // A null listener adds no action to cancel.
                myDialog.setLeftBtnClickListener(null);
                // Same "url@url@productid" jump as the outer dialog's middle button.
                myDialog.setMiddleBtnClickListener((view, dialog) -> {
                    EQAction action = new EQGotoFrameAction(1, 2781);
                    RuntimeParam param = new EQGotoParam(19, null);
                    String url = getButtonUrl(0);

                    StringBuffer sb = new StringBuffer().append(url).append("@").append(url).append("@").append(productid);
                    param.setValue(sb.toString());
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                });

                // Each click creates a new client and sends the request without a progress
                // indicator.
                myDialog.setRightBtnClickListener((view, dialog) -> {
                    // 发起反向预约请求
                    new ReverseOrderClinet().requestReverseOrder(false);
                });
            }
            return mDialog;
        }
    }

    /**
     * Builds the dialog with the activity from MiddlewareProxy, not from this fragment, so it does
     * not depend on the fragment still being attached.
     */
    public class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_REVERSEORDERSUCCESSDIALOG) {
                // 在主线程中创建反向预约结果提示
                String title = msg.getData().getString("title");
                String msgString = msg.getData().getString("msg");
                final boolean result = msg.getData().getBoolean("result");
                AlertDialog.Builder builder = new AlertDialog.Builder(MiddlewareProxy.getActivity());
                builder.setTitle(title).setMessage(msgString).
                        setPositiveButton(R.string.label_ok_key, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // As in ReverseOrderSuccessDialogFragment, the passport is
                                // refreshed only on success.
                                if (result) {
                                    MiddlewareProxy.refreshPassport();
                                }
                            }
                        }).create().show();
            }
        }
    }

}
