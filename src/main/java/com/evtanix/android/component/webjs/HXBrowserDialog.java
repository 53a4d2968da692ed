/*
 * Shows a toast or a dialog described by a web page's JSON and reports the clicked button back
 * through onActionCallBack. Both onEventAction overloads pass the parameter to dealDialoEvent,
 * which reads type and msg. A toast shows msg. A dialog request fills mButtonList from buttons in
 * parseAndCreateDialog, then createDialog picks a layout by button count. Each click dismisses the
 * dialog and sends that button's responedCode; no reply is sent for toasts.
 */
package com.evtanix.android.component.webjs;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.ToastUtil;

/**
 * 生成一个通知对话框
 *
 */
public class HXBrowserDialog extends BaseJavaScriptInterface {

    //dialog用在对话框的例子结构
    /*
    {
        "type": "dialog",
        "msg": "消息内容",
        "title": "标题信息",
        "buttons": [
        {
            "buttonText": "开通证券账户",
            "responedCode": 2
        },
        {
            "buttonText": "再想想吧",
            "responedCode": 1
        }
        ]
    }*/

    public static final String TYPE = "type";
    public static final String MSG = "msg";
    public static final String TITLE = "title";
    public static final String BUTTONS = "buttons";
    public static final String BUTTON_TEXT = "buttonText";
    public static final String RESPONED_CODE = "responedCode";
    public static final String TYPE_TOAST = "toast";
    public static final String TYPE_DIALOG = "dialog";
    public static final String CODE = "code";
    /**
     * Codes are sent as JSON ints under code: 0 when dialog data is missing, 1 with each button
     * click.
     */
    public static final int FAIL_CODE = 0;
    public static final int SUCCESS_CODE = 1;

    /**
     * Holds one parsed button: the label shown and the code returned to the page when it is
     * clicked.
     */
    public class DialogButton {
        public String text;
        public int code;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Filled by parseAndCreateDialog and read by createDialog. Each dialog request starts a new
     * list, so createDialog only sees buttons from the latest request.
     */
    public ArrayList<DialogButton> mButtonList;

    private void dealDialoEvent(WebView topWebview, String param) {
        if (topWebview == null || param == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(param);
            // getString throws when type or msg is absent, so even a dialog request needs msg; the
            // exception is logged and nothing is shown or sent.
            String type = jsonObj.getString(TYPE);
            String msg = jsonObj.getString(MSG);
            // Any type other than toast or dialog is ignored without a reply.
            if (TYPE_TOAST.equals(type) && msg != null) {
                ToastUtil.makeText(topWebview.getContext(), msg, 2000,
                        1).show();
            } else if (TYPE_DIALOG.equals(type)) {
                String title = jsonObj.optString(TITLE);
                // buttons must be present as an array, or getJSONArray throws and the request ends
                // in the log.
                JSONArray buttons = jsonObj.getJSONArray(BUTTONS);
                mButtonList = new ArrayList<DialogButton>();

                parseAndCreateDialog(msg, title, buttons, topWebview);
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    private void parseAndCreateDialog(String msg, String title,
                                      JSONArray buttons, WebView topWebview) {
        try {
            int length = buttons.length();
            if (buttons == null || title == null || msg == null) {
                // 失败的回调
                JSONObject json = new JSONObject();
                // Sends {"type":"dialog","code":0} so the page learns no dialog was shown.
                json.put(TYPE, TYPE_DIALOG);
                json.put(CODE, FAIL_CODE);

                onActionCallBack(json);
                return;
            }
            // Buttons keep array order: the first becomes the only or left button, and the last
            // the right one.
            for (int i = 0; i < length; i++) {
                JSONObject button = (JSONObject) buttons.get(i);
                DialogButton btn = new DialogButton();
                btn.setText(button.optString(BUTTON_TEXT));
                // optInt gives 0 when responedCode is missing, and optString gives an empty label
                // when buttonText is missing.
                btn.setCode(button.optInt(RESPONED_CODE));
                mButtonList.add(btn);
            }

            createDialog(title, msg, topWebview);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    /**
     * A click on a button with code 2 sends {"type":"dialog","code":1,"responedCode":2}.
     */
    public void actionCallBack(int code) {
        JSONObject json = new JSONObject();
        try {
            json.put(TYPE, TYPE_DIALOG);
            json.put(CODE, SUCCESS_CODE);
            json.put(RESPONED_CODE, code);
            onActionCallBack(json);
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    /**
     * 创建dialog
     *
     */
    public void createDialog(String title, String msg, WebView topWebview) {
        // Only one, two or three buttons produce a dialog; any other count, including empty, shows
        // nothing and sends no reply.
        if (mButtonList.size() == 1) {
            final DialogButton browserButton = mButtonList.get(0);
            final HexinDialog dialog = DialogFactory.createOneButtonDialog(
                    topWebview.getContext(), title, msg, browserButton.getText());
            // The single button is bound to the layout's ok_btn view.
            Button button = (Button) dialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCallBack(browserButton.getCode());
                }
            });

            dialog.show();
        } else if (mButtonList.size() == 2) {
            final DialogButton browserButtonLeft = mButtonList.get(0);
            final DialogButton browserButtonRight = mButtonList.get(1);

            final HexinDialog dialog = DialogFactory.createTwoButtonDialog(
                    topWebview.getContext(), title, (CharSequence) msg,
                    browserButtonLeft.getText(), browserButtonRight.getText());
            // With two buttons, the first maps to cancel_btn and the second to ok_btn.
            Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
            Button ok = (Button) dialog.findViewById(R.id.ok_btn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCallBack(browserButtonLeft.getCode());
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCallBack(browserButtonRight.getCode());
                }
            });

            dialog.show();
        } else if (mButtonList.size() == 3) {
            final DialogButton browserButtonLeft = mButtonList.get(0);
            final DialogButton browserButtonMiddle = mButtonList.get(1);
            final DialogButton browserButtonRight = mButtonList.get(2);

            final HexinDialog dialog = DialogFactory.createMiddleButtonDialog(
                    topWebview.getContext(), title, msg,
                    browserButtonLeft.getText(), browserButtonMiddle.getText(),
                    browserButtonRight.getText());
            // With three, the order is cancel_btn, middle_btn, ok_btn; plain Views are enough
            // since only click listeners are set.
            View cancel = dialog.findViewById(R.id.cancel_btn);
            View ok = dialog.findViewById(R.id.ok_btn);
            View mid = dialog.findViewById(R.id.middle_btn);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCallBack(browserButtonLeft.getCode());
                }
            });
            mid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCallBack(browserButtonMiddle.getCode());
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    actionCallBack(browserButtonRight.getCode());
                }
            });
            dialog.show();
        }
    }

    /**
     * This overload takes componentPackage. It only adds a log line, then handles the parameter
     * like the three-argument one.
     */
    @Override
    public void onEventAction(WebView topWebview, String action,
                              String componentPackage, String param) {
        super.onEventAction(topWebview, action, componentPackage, param);
        Logger2.info("HXBrowserDialog", "onEventAction message=" + param);
        dealDialoEvent(topWebview, param);

    }

    @Override
    public void onEventAction(WebView topWebview, String action, String param) {
        super.onEventAction(topWebview, action, param);
        dealDialoEvent(topWebview, param);
    }
}
