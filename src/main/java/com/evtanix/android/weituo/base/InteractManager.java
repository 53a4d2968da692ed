/*
 * InteractManager turns a server resource of type 5 into a user interaction. The resource is GBK
 * JSON, which becomes a DialogConfig; the manager then runs the yes action at once, posts an
 * accept or cancel frame event, or shows a dialog on the main thread. Dialog buttons, the
 * checkbox, protocol links and a countdown all share one set of fields (config, countdown,
 * okButton, checkBox). They pass action strings to handleCommand, which handles commands such as
 * logout, retry, menu jump, phone call, URL page and SDK page. A retry needs the request to be
 * registered with registerRequest before the response arrives, because handleResource picks
 * currentRequest from requestMap and then clears the map.
 */
package com.evtanix.android.weituo.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ContentClickableSpan;
import com.evtanix.android.weituo.SequenceManagedDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.ProtocolPage;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.AccountUtil;
import unnamed.AppLogger;
import unnamed.DialogFactory2;
import unnamed.TextWidthUtil;
import unnamed.NetRequestClient;
import unnamed.EventDispatcher;
import unnamed.EventCenter;
import unnamed.ActionStatistics;
import unnamed.ClickableStatusListener;
import unnamed.PageDataHandler;
import unnamed.ParamHolder;
import unnamed.StringUtils4;
import unnamed.RequestInfo;
import unnamed.ScreenUtils;
import unnamed.RequestParams;
import unnamed.DialogButton;

/**
 * Shared state is replaced on every accepted response, and each listener reads the fields when it
 * fires. If a newer response arrives while a dialog is open, that dialog's buttons act on the
 * newer config.
 */
public class InteractManager {
    /**
     * The jh_type value picks the path in handleResource: "1" with a non-empty action_yes runs
     * that action without a dialog, "2" and "3" post the accept or cancel frame event, and any
     * other value shows the dialog.
     */
    public static final String JH_TYPE_KEY = "jh_type";
    /**
     * Only a response whose jh_return equals JH_RETURN_OK is parsed; any other response leaves the
     * previous state untouched and makes handleResource return false.
     */
    public static final String JH_RETURN_KEY = "jh_return";
    public static final String SHOW_MODAL_KEY = "show_modal";
    public static final String TIME_NUM_KEY = "time_num";
    public static final String RET_MSG_KEY = "retmsg";
    public static final String CAPTION_KEY = "caption";
    /**
     * When big_msg equals BIG_MSG_ON, retmsg is passed through decodeContent before display;
     * otherwise it is shown as sent.
     */
    public static final String BIG_MSG_KEY = "big_msg";
    public static final String WT_URL_KEY = "wt_url";
    public static final String SHOW_CHECK_KEY = "show_check";
    /**
     * protflag is a comma-separated list with one entry for each ';' segment of the show_check
     * text, and appendClickableText uses it only when the two counts are equal.
     */
    public static final String PROT_FLAG_KEY = "protflag";
    public static final String MSG_TYPE_KEY = "msg_type";
    public static final String SHOW_YES_NO_KEY = "show_yesno";
    public static final String YES_TEXT_KEY = "yes_text";
    public static final String MID_TEXT_KEY = "mid_text";
    public static final String NO_TEXT_KEY = "no_text";
    public static final String ACTION_YES_KEY = "action_yes";
    public static final String ACTION_MID_KEY = "action_mid";
    public static final String ACTION_NO_KEY = "action_no";
    /**
     * The other_buttons value is itself a JSON string whose result array holds objects with title,
     * title_color and title_action.
     */
    public static final String OTHER_BUTTONS_KEY = "other_buttons";
    // join buttons key
    public static final String TITLE_KEY = "title";
    public static final String TITLE_COLOR_KEY = "title_color";
    public static final String TITLE_ACTION_KEY = "title_action";
    public static final String RESULT_KEY = "result";

    /**
     * requestid selects the registered RequestInfo in handleResource, and buildRequestParams
     * compares it with the id line of a resource block.
     */
    public static final String REQUEST_ID_KEY = "requestid";
    public static final String CHECK_STATUS_KEY = "check_status";
    public static final String SPECIAL_EXTEND_KEY = "spclextend";
    /**
     * A non-empty must_click_protocol_tips sets mustClickProtocol, which keeps the OK button
     * disabled until a protocol span reports a click.
     */
    public static final String MUST_CLICK_TIPS_KEY = "must_click_protocol_tips";
    public static final String SDK_TYPE_KEY = "sdktype";

    public static final String JH_TYPE_ACTION = "1";
    public static final String JH_TYPE_ACCEPT = "2";
    public static final String JH_TYPE_CANCEL = "3";

    public static final String MODAL_ON = "1";
    public static final String SHOW_TWO_BUTTONS = "1";

    /**
     * Resource blocks describe controls as pairs of lines, ctrlid_N=id and ctrlvalue_N=value,
     * where N runs from 0 to ctrlcount minus one.
     */
    public static final String CTRL_ID_PREFIX = "ctrlid_";
    public static final String CTRL_VALUE_PREFIX = "ctrlvalue_";
    /**
     * In the retry path this marker plus the retry argument is appended to wt_url, replacing any
     * marker already present from its last occurrence.
     */
    public static final String FLAG_SUFFIX_PREFIX = "%7Cflag*";
    public static final String CTRL_COUNT_KEY = "ctrlcount";
    public static final String ID_PREFIX = "id=";
    public static final String HD_INFO_PREFIX = "HDInfo=";
    /**
     * extractValue removes every occurrence of this character from the value part; for example
     * "webid:A2804" yields "2804".
     */
    public static final String STRIP_MARKER = "A";
    public static final String BLOCK_START = "[";
    public static final String BLOCK_END = "]";
    public static final String EQUALS_SIGN = "=";
    public static final String CRLF = "\r\n";
    public static final String LF = "\n";
    public static final String LIST_SEPARATOR = ",";// 分隔符号
    public static final String KEY_VALUE_SEPARATOR = ":";// 键值分隔符号
    public static final String ITEM_SEPARATOR = ";";// 条目分隔符号
    /**
     * parseParamMap splits decoded parameter strings at this separator into key=value items.
     */
    public static final String PARAM_SEPARATOR = "^";// 参数分隔符号
    public static final String LEFT_BOOK_MARK = "《";// 书名号（左）
    public static final String RIGHT_BOOK_MARK = "》";// 书名号（右）

    // 菜单跳转处理
    public static final String MENU_JUMP_CMD = "menu_jump";
    // 重新请求处理
    public static final String TRY_AGAIN_CMD = "try_again";
    public static final String LOGOUT_CMD = "logout";
    public static final String TEL_CMD = "tel";
    public static final String CLEAR_CODE_CMD = "clear_code";
    // 拉起url页面
    public static final String POP_URL_CMD = "pop_url";
    // 拉起SDK页面
    public static final String POP_SDK_CMD = "pop_sdk";

    /**
     * pop_url opens this frame id unless its third token carries a webid entry.
     */
    public static final String DEFAULT_FRAME_ID = "2804";

    /**
     * Created lazily by getInstance; every caller shares this one object and its per-response
     * state.
     */
    public static InteractManager INSTANCE = null;
    public static final String TAG = "InteractManager";

    public DialogConfig config;
    public CheckBox checkBox;
    public Button okButton;
    /**
     * Seconds left on the OK button. While it is nonzero the checkbox and span listeners leave the
     * button state to countdownTask.
     */
    public int countdown = 0;
    public Context context;
    public Dialog dialog;

    public  int  getInstanceId() {
        return instanceId;
    }

    /**
     * Set from each handled resource. It is sent with retry requests and selects the matching
     * block in buildRequestParams.
     */
    public int instanceId;
    public NetRequestClient actionHandler;
    public RequestInfo currentRequest;
    /**
     * Maps request ids, and for type 1245184 also page ids, to their RequestInfo. It is emptied on
     * every handled resource and when it has grown past MAX_MAP_SIZE.
     */
    public SparseArray<RequestInfo> requestMap = new SparseArray<RequestInfo>();
    /**
     * Pairs decoded from spclextend. They are cleared on each accepted response, merged into
     * pop_sdk bundles, and handed to menu-jump actions and the SDK URL lookup.
     */
    public HashMap<String, String> extParams = new HashMap<String, String>();

    public RequestInfo getCurrentRequest() {
        return currentRequest;
    }
    /**
     * Message codes for handler; each one maps to a single UI-thread step chosen in
     * handleResource.
     */
    public static final int MSG_SHOW_DIALOG = 0;
    public static final int MSG_ACCEPT = 1;
    public static final int MSG_CANCEL = 2;

    /**
     * registerRequest clears the whole map before inserting once size exceeds this, so the map is
     * reset when it holds 11 or more entries.
     */
    public static final int MAX_MAP_SIZE = 10;
    /**
     * Key under which a retry argument is put into RequestParams for requests that are not of type
     * 1245184.
     */
    public static final int REQUEST_TEXT_ID = 36721;

    public static final String JH_RETURN_OK = "1";
    public static final String SHOW_THREE_BUTTONS = "2";
    public static final String BIG_MSG_ON = "1";
    public static final String CHECK_STATUS_UNCHECKED = "1";
    public static final String MSG_TYPE_HTML = "1";
    public static final String MSG_TYPE_URL = "2";
    public static final String SHOW_OTHER_BUTTONS = "3";

    /**
     * Both frame events carry the current config as their parameter, so the receiving frame sees
     * the parsed response.
     */
    private void postAcceptEvent() {
        EventDispatcher.gotoFrameWithParam(4998,
                new EQGotoParam(96, config));
    }

    private void postCancelEvent() {
        EventDispatcher.gotoFrameWithParam(4995,
                new EQGotoParam(96, config));
    }

    /**
     * The handler is bound to the main looper, so dialog creation and frame events run on the UI
     * thread even when handleResource is called from another thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case MSG_SHOW_DIALOG:
                    showDialog();
                    break;
                case MSG_ACCEPT:
                    postAcceptEvent();
                    break;
                case MSG_CANCEL:
                    postCancelEvent();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs once per second through handler. With countdownSeconds 3 it disables OK and shows
     * "(3)", then "(2)" and "(1)". On the fourth run countdown is 0, so it restores yesText and
     * calls setButtonEnabled(true), which still requires the checkbox to be checked and no
     * protocol click to be pending.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (okButton != null) {
                // countdown equals the configured seconds only on the first run, because
                // showDialog resets it just before posting this task, so the button is disabled
                // once at the start.
                if (countdown == config.countdownSeconds) {
                    setButtonEnabled(false);
                }
                if (countdown == 0) {
                    okButton.setText(config.yesText);
                    setButtonEnabled(true);
                } else {
                    okButton.setText(config.yesText + "(" + countdown + ")");
                    countdown--;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * 获取对象
     */
    public static InteractManager getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls still produce a
        // single instance.
        if (INSTANCE == null) {
            synchronized (InteractManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InteractManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 解析资源
     */
    public boolean handleResource(StuffResourceStruct resStruct, NetRequestClient client) {
        // Any resource type other than 5 is refused with false and nothing is changed.
        if (resStruct.getType() != 5) {
            return false;
        }
        byte[] bytes = resStruct.getBuffer();
        String json = "";
        boolean success = false;
        try {
            // A null buffer raises NullPointerException in the String constructor. That exception
            // is caught like a parse failure, so the method returns false.
            json = new String(bytes, "GBK");
            success = parseDialogConfig(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (!success) {
            return false;
        }
        // Fired only after a successful parse and before the chosen path is dispatched.
        EventCenter bus = EventCenter.getInstance();
        bus.updateAll(1);

        // The context is fetched again on every handled response; showDialog does nothing if it is
        // null.
        context = MiddlewareProxy.getHexin();
        instanceId = resStruct.getInstanceId();
        actionHandler = client;
        // The lookup must come before clearRequestMap. parseDialogConfig has just set
        // currentRequest to null, and once the map is emptied, later responses find nothing until
        // requests are registered again.
        currentRequest = requestMap.get(config.requestId);
        clearRequestMap();
        // If jh_type is "1" but action_yes is empty, the later branches fail too and the dialog is
        // shown instead.
        if (JH_TYPE_ACTION.equals(config.jumpType) && !TextUtils.isEmpty(config.yesAction)) {
            handleCommand(config.yesAction);
        } else if (JH_TYPE_ACCEPT.equals(config.jumpType)) {
            handler.sendEmptyMessage(MSG_ACCEPT);
        } else if (JH_TYPE_CANCEL.equals(config.jumpType)) {
            handler.sendEmptyMessage(MSG_CANCEL);
        } else {
            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        }
        return true;
    }

    /**
     * Rebuilds config from scratch. Keys that are missing keep the defaults: null strings, zero
     * counts, checkStatus true and mustClickProtocol false. If a JSONException occurs after config
     * has been replaced, the fields read so far stay and the method returns false.
     */
    private boolean parseDialogConfig(String jsonTxt) {
        if (TextUtils.isEmpty(jsonTxt)) {
            return false;
        }
        AppLogger.log(TAG, "return data = " + jsonTxt);
        JSONObject jsonObj = null;
        boolean result = false;
        try {
            jsonObj = new JSONObject(jsonTxt);
            if (jsonObj.has(JH_RETURN_KEY)) {
                String value = jsonObj.optString(JH_RETURN_KEY);
                if (JH_RETURN_OK.equals(value)) {
                    // The reset happens only inside the accepted branch, so an ignored response
                    // does not disturb a dialog already on screen.
                    countdown = 0;
                    extParams.clear();
                    currentRequest = null;
                    config = new DialogConfig();
                    if (jsonObj.has(JH_TYPE_KEY)) {
                        config.jumpType = jsonObj.optString(JH_TYPE_KEY);
                    }

                    if (jsonObj.has(SHOW_MODAL_KEY)) {
                        config.showModal = jsonObj.optString(SHOW_MODAL_KEY);
                    }

                    if (jsonObj.has(CAPTION_KEY)) {
                        String caption = jsonObj.optString(CAPTION_KEY);
                        // An empty caption is skipped, so caption stays null.
                        if (!TextUtils.isEmpty(caption)) {
                            config.caption = caption;
                        }
                    }

                    if (jsonObj.has(RET_MSG_KEY)) {
                        if (jsonObj.has(BIG_MSG_KEY) && BIG_MSG_ON.equals(jsonObj.optString(BIG_MSG_KEY))) {
                            // decode
                            config.content = decodeContent(jsonObj.optString(RET_MSG_KEY));
                        } else {
                            config.content = jsonObj.optString(RET_MSG_KEY);
                        }
                    }

                    if (jsonObj.has(TIME_NUM_KEY)) {
                        String time = jsonObj.optString(TIME_NUM_KEY);
                        // A non-numeric time_num leaves both the configured seconds and countdown
                        // at 0, which means no countdown.
                        if (StringUtils4.isNumeric(time)) {
                            config.countdownSeconds = Integer.parseInt(time);
                            countdown = config.countdownSeconds;
                        }

                    }

                    if (jsonObj.has(SHOW_CHECK_KEY)) {
                        config.showCheck = jsonObj.optString(SHOW_CHECK_KEY);
                    }

                    if (jsonObj.has(PROT_FLAG_KEY)) {
                        config.protocolFlag = jsonObj.optString(PROT_FLAG_KEY);
                    }

                    if (jsonObj.has(MSG_TYPE_KEY)) {
                        config.messageType = jsonObj.optString(MSG_TYPE_KEY);
                    }

                    if (jsonObj.has(SHOW_YES_NO_KEY)) {
                        config.showYesNo = jsonObj.optString(SHOW_YES_NO_KEY);
                    }

                    if (jsonObj.has(YES_TEXT_KEY)) {
                        config.yesText = jsonObj.optString(YES_TEXT_KEY);
                    }

                    if (jsonObj.has(MID_TEXT_KEY)) {
                        config.midText = jsonObj.optString(MID_TEXT_KEY);
                    }

                    if (jsonObj.has(NO_TEXT_KEY)) {
                        config.noText = jsonObj.optString(NO_TEXT_KEY);
                    }

                    if (jsonObj.has(ACTION_YES_KEY)) {
                        config.yesAction = jsonObj.optString(ACTION_YES_KEY);
                    }

                    if (jsonObj.has(ACTION_MID_KEY)) {
                        config.midAction = jsonObj.optString(ACTION_MID_KEY);
                    }

                    if (jsonObj.has(ACTION_NO_KEY)) {
                        config.noAction = jsonObj.optString(ACTION_NO_KEY);
                    }

                    if (jsonObj.has(OTHER_BUTTONS_KEY)) {
                        // A null entry in the array leaves its slot in buttons null. getString
                        // throws if title, title_color or title_action is missing, and that aborts
                        // the whole parse.
                        JSONObject other = new JSONObject(jsonObj.getString(OTHER_BUTTONS_KEY));
                        if (other.has(RESULT_KEY)) {
                            JSONArray array = other.optJSONArray(RESULT_KEY);
                            DialogButton[] buttons = new DialogButton[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                if (!array.isNull(i)) {
                                    JSONObject buttonJson = array.getJSONObject(i);
                                    if (buttonJson != null) {
                                        buttons[i] = new DialogButton(buttonJson.getString(TITLE_KEY),
                                                buttonJson.getString(TITLE_COLOR_KEY), buttonJson.getString(TITLE_ACTION_KEY));
                                    }
                                }
                            }
                            config.buttons = buttons;
                        }
                    }
                    if (jsonObj.has(REQUEST_ID_KEY)) {
                        // 这个id非常重要，过出来的后面需要用，作为前面的请求后面刷新数据的依据
                        if (StringUtils4.isNumeric(jsonObj.optString(REQUEST_ID_KEY))) {
                            config.requestId = Integer.parseInt(jsonObj.optString(REQUEST_ID_KEY));
                        }
                    }

                    if (jsonObj.has(CHECK_STATUS_KEY)) {
                        // Any value except "1" means checked; for example, "0" gives true and "1"
                        // gives false.
                        config.checkStatus = !CHECK_STATUS_UNCHECKED.equals(jsonObj.optString(CHECK_STATUS_KEY));
                    }
                    if (jsonObj.has(MUST_CLICK_TIPS_KEY)) {
                        if (TextUtils.isEmpty(jsonObj.optString(MUST_CLICK_TIPS_KEY))) {
                            config.mustClickProtocol = false;
                        } else {
                            config.mustClickProtocol = true;
                            config.protocolTips = jsonObj.optString(MUST_CLICK_TIPS_KEY);
                        }
                    }

                    if (jsonObj.has(SPECIAL_EXTEND_KEY)) {
                        // spclextend is decoded by decodeContent and split into '^' pairs; the
                        // cleared map is kept only if parseParamMap returns null.
                        HashMap<String, String> parsedExt = parseParamMap(jsonObj.optString(SPECIAL_EXTEND_KEY));
                        if (parsedExt != null) {
                            extParams = parsedExt;
                        }
                    }
                    result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // Without a context no view can be inflated, so the response is dropped without a dialog.
        if (context == null) {
            return;
        }
        // The previous dialog is dismissed first, so this manager shows at most one interaction
        // dialog at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // show_yesno picks the layout: "2" gives no, mid and yes buttons; "1" gives no and yes;
        // "3" gives a vertical list from other_buttons; anything else gives only yes.
        if (SHOW_THREE_BUTTONS.equals(config.showYesNo)) {
            dialog = DialogFactory.createInteractDialog(context, config.caption,
                    createContentView(config.content), config.noText, config.midText, config.yesText);
        } else if (SHOW_TWO_BUTTONS.equals(config.showYesNo)) {
            dialog = DialogFactory.createInteractDialog(context, config.caption,
                    createContentView(config.content), config.noText, null, config.yesText);
        } else if (SHOW_OTHER_BUTTONS.equals(config.showYesNo)) {
            dialog = DialogFactory.createOtherBtnDialog(context, config.caption,
                    createContentView(config.content), config.buttons);
        } else {
            dialog = DialogFactory.createInteractDialog(context, config.caption,
                    createContentView(config.content), null, null, config.yesText);
        }
        if (dialog == null) {
            return;
        }

        applyDialogOptions(dialog);

        // okButton is kept in a field because countdownTask and setButtonEnabled update it after
        // this method returns.
        okButton = (Button) dialog.findViewById(R.id.ok_btn);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config != null) {
                        handleCommand(config.yesAction);
                    }
                    // The listeners dismiss whatever dialog the field holds when they run, which
                    // is this dialog unless a newer response has replaced it.
                    dialog.dismiss();
                }
            });
        }
        final Button midBtn = (Button) dialog.findViewById(R.id.middle_btn);
        if (midBtn != null) {
            midBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config != null) {
                        handleCommand(config.midAction);
                    }
                    dialog.dismiss();
                }
            });
        }

        Button noBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        if (noBtn != null) {
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (config != null) {
                        handleCommand(config.noAction);
                    }
                    dialog.dismiss();
                }
            });
        }

        // Child i of the vertical container is tied to config.buttons[i], so the factory is
        // expected to add one child per button in array order.
        final LinearLayout btnLayout = (LinearLayout) dialog.findViewById(R.id.vertical_btn_container);
        if (btnLayout != null) {
            int count = btnLayout.getChildCount();

            for (int i = 0; i < count; i++) {
                final int finalI = i;
                btnLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (config != null) {
                            handleCommand(config.buttons[finalI].getAction());
                        }
                        dialog.dismiss();
                    }
                });
            }
        }

        LinearLayout checkBoxLayout = (LinearLayout) dialog.findViewById(R.id.checkbox_layout);
        checkBox = (CheckBox) dialog.findViewById(R.id.check_box);
        TextView checkBoxText = (TextView) dialog.findViewById(R.id.checkbox_text);

        // The checkbox row appears only when show_check text is present. The listener re-evaluates
        // OK on each toggle once the countdown has ended.
        if (!TextUtils.isEmpty(config.showCheck)) {
            appendClickableText(checkBoxText, config.showCheck);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (countdown == 0) {
                        setButtonEnabled(isChecked);
                    }
                }
            });

            // The checked state is set after the listener is attached, so if the state changes,
            // the OK button is evaluated against it right away.
            checkBox.setChecked(config.checkStatus);
            checkBoxLayout.setVisibility(View.VISIBLE);
        }

        LinearLayout tipsLayout = (LinearLayout) dialog.findViewById(R.id.special_tip_ll);
        TextView tipsText = (TextView) dialog.findViewById(R.id.special_tip_text);
        // The tip row is shown only when tips were sent, reminding the user that a protocol link
        // must be opened.
        if (config.mustClickProtocol) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsText.setText(config.protocolTips);
        }

        // Any tick still pending from an earlier dialog is removed before a new countdown starts,
        // so two countdowns never run on the same button.
        handler.removeCallbacks(countdownTask);
        if (config.countdownSeconds > 0) {
            countdown = config.countdownSeconds;
            handler.post(countdownTask);
        }

        // Dialogs managed by sequence are queued with the popup manager at priority 15. Other
        // dialogs are shown directly, and only while the context is an Activity that is not
        // finishing.
        if (dialog instanceof SequenceManagedDialog) {
            DialogTask task = new DialogTask(dialog);
            task.setPriority(15, true);
            DialogFactory2.getPopupManager(context).addTask(task);
        } else {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Modal mode blocks both the back key and outside touches, so the user must press a button.
     */
    private void applyDialogOptions(Dialog dialog) {
        if (MODAL_ON.equals(config.showModal)) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * msg_type "1" loads HTML after a theme transform, "2" loads the content as a URL, and
     * anything else shows plain text. The web view is limited to 60 percent of the screen height,
     * so a 2000-pixel screen gives 1200.
     */
    private View createContentView(String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_interact_content_view,
                null);
        TextView textView = (TextView) view.findViewById(R.id.prompt_content);
        textView.setTextColor(ThemeManager.getColor(context,
                R.color.text_dark_color));
        DialogWebView webView = (DialogWebView) view.findViewById(R.id.view_browser);
        double param = 0.6;
        webView.setMaxHeight((int) (ScreenUtils.getScreenHeight() * param));
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (MSG_TYPE_HTML.equals(config.messageType)) {
            textView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String htmlContent = HexinUtils.changeHtmlContentTheme(content);
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        } else if (MSG_TYPE_URL.equals(config.messageType)) {
            textView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(content);
        } else {
            textView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            textView.setText(content);
        }
        return view;
    }

    /**
     * 增加可点击的协议名称
     */
    private void appendClickableText(TextView textView, String content) {
        String[] flag = TextWidthUtil.split(config.protocolFlag, LIST_SEPARATOR);
        String[] strs = TextWidthUtil.split(content, ITEM_SEPARATOR);
        // 有弹框配置并且文字里包含可点击的部分，那么额外添加
        for (int i = 0; i < strs.length; i++) {
            String string = strs[i];
            if (string.contains(LEFT_BOOK_MARK) && string.contains(RIGHT_BOOK_MARK)) {
                String ss = TextWidthUtil.substring(string, 0, string.indexOf(LEFT_BOOK_MARK));
                String action = string.substring(string.indexOf(LEFT_BOOK_MARK));
                textView.append(ss);
                // If the flag count differs from the segment count, every link gets an empty
                // protocol: a light colour and no page action.
                if (flag != null && flag.length == strs.length) {
                    textView.append(buildClickableText(action, flag[i]));
                } else {
                    textView.append(buildClickableText(action, ""));
                }
            } else {
                textView.append(string);
            }
        }

        // Long presses are consumed so they never reach the text view, while LinkMovementMethod
        // still sends taps to the spans.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns null when the protocol is empty. Otherwise it returns a frame action that opens the
     * protocol page with the dialog, the link name without book marks, and the protocol value.
     */
    private EQGotoFrameAction buildProtocolAction(String text, String protocol) {
        EQGotoFrameAction action = null;
        if (!TextUtils.isEmpty(protocol)) {
            // 如果有协议，就使用协议页面展示
            action = new EQGotoFrameAction(0,
                    6000);
            action.setParam(new EQGotoParam(70,
                    new ProtocolPage.ProtocolParam(dialog, stripBookMarks(text), protocol)));
        }
        return action;
    }

    /**
     * 增加可点击的span
     */
    private SpannableString buildClickableText(String text, String protocol) {
        // The link is blue when a protocol is attached and light otherwise; the span covers the
        // whole link text.
        SpannableString spanString = new SpannableString(text);
        ContentClickableSpan span = new ContentClickableSpan(
                TextUtils.isEmpty(protocol) ? ThemeManager.getColor(context, R.color.text_light_color):ThemeManager
                        .getColor(context, R.color.new_blue), buildProtocolAction(text, protocol));
        span.setClickProtocolStatusListener(new ClickableStatusListener() {
            @Override
            public void handleClickableStatus(boolean click) {
                // A click on the span sets the pending-protocol flag to the reported value. The OK
                // button state is then re-evaluated against the current check state.
                config.mustClickProtocol = click;
                if (countdown == 0) {
                    setButtonEnabled(checkBox.isChecked());
                }
            }
        });
        spanString.setSpan(span, 0, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 去掉书名号
     */
    private String stripBookMarks(String text) {
        // Null or empty input returns an empty string rather than null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.contains(LEFT_BOOK_MARK) || text.contains(RIGHT_BOOK_MARK)) {
            text = text.replace(LEFT_BOOK_MARK, "").replace(RIGHT_BOOK_MARK, "");
        }
        return text;
    }

    /**
     * 设置按钮状态
     */
    private void setButtonEnabled(boolean enable) {
        // OK is enabled only when all three hold: the caller allows it, the checkbox is checked,
        // and no protocol click is pending. When disabled, the countdown text stays and only the
        // colour changes.
        if (okButton != null) {
            okButton.setEnabled(enable && checkBox.isChecked() && !config.mustClickProtocol);
            okButton.setClickable(enable && checkBox.isChecked() && !config.mustClickProtocol);
            if (enable && checkBox.isChecked() && !config.mustClickProtocol) {
                okButton.setText(config.yesText);
                okButton.setTextColor(ThemeManager.getColor(context, R.color.interact_btn_clr));
            } else {
                okButton.setTextColor(ThemeManager.getColor(context, R.color.interact_btn_disable_clr));
            }
        }
    }

    /**
     * 处理命令
     */
    public void handleCommand(String cmd) {
        // The first comma-separated token is the verb. A single token supports logout with the
        // default flag, and clear_code. Two or more tokens support menu_jump, try_again, logout
        // with a flag, tel, pop_url and pop_sdk. Unknown verbs are ignored.
        String[] commands = TextWidthUtil.split(cmd, LIST_SEPARATOR);
        if (commands == null || commands.length < 1) {
            return;
        }
        String commandValue = commands[0];
        if (commands.length == 1) {
            if (LOGOUT_CMD.equals(commandValue)) {
                AppLogger.log(TAG, "logout");
                // With an empty argument, extractValue returns "" and parseInt throws, so
                // exitTrade keeps its default flag.
                exitTrade("");
            } else if (CLEAR_CODE_CMD.equals(commandValue)) {
                AppLogger.log(TAG, "cleardata");
                if (actionHandler != null && actionHandler instanceof PageDataHandler) {
                    ((PageDataHandler) actionHandler).clearPageData();
                }
            }
        } else if (commands.length >= 2) {
            int indexOne = 1;
            if (MENU_JUMP_CMD.equals(commandValue)) {
                AppLogger.log(TAG, "reality jump deal");
                // For "menu_jump,frame:2804" the second token is "frame:2804", which
                // handleMenuJump reduces to "2804".
                handleMenuJump(commands[indexOne]);
            } else if (TRY_AGAIN_CMD.equals(commandValue)) {
                // 判断是否有requestMap中有必要的参数
                if (!TextUtils.isEmpty(commands[indexOne])) {
                    if (currentRequest != null) {
                        try {
                            RequestParams params = buildRequestParams(currentRequest.getResource(), instanceId);
                            if (currentRequest.getType() == 1245184) {
                                // 解析wt_url字段
                                HashMap<String, String> ext = params.getExtParams();
                                if (ext != null) {
                                    String url = ext.get(WT_URL_KEY);
                                    // For wt_url "u%7Cflag*1" and argument 2, the text from the
                                    // last marker is cut and "%7Cflag*2" is appended. A URL that
                                    // already contains the marker with this argument is sent
                                    // unchanged.
                                    if (!TextUtils.isEmpty(url) && !url.contains(FLAG_SUFFIX_PREFIX + commands[indexOne])) {
                                        if (url.contains(FLAG_SUFFIX_PREFIX)) {
                                            int index = url.lastIndexOf(FLAG_SUFFIX_PREFIX);
                                            url = TextWidthUtil.substring(url, 0, index);
                                        }
                                        url = url + FLAG_SUFFIX_PREFIX + commands[indexOne];
                                        ext.put(WT_URL_KEY, url);
                                    }
                                }
                                MiddlewareProxy.request(3640,
                                        2050,
                                        instanceId,
                                        currentRequest.getType(),
                                        params.parseString());
                            } else {
                                // The page handler, if present, may rewrite the parameters after
                                // the argument is added and before they are serialized.
                                params.put(REQUEST_TEXT_ID, commands[indexOne]);
                                String requestStr;
                                if (actionHandler != null && actionHandler instanceof PageDataHandler) {
                                    params = ((PageDataHandler) actionHandler).getTextParam(params);
                                }
                                requestStr = params.parseString();
                                AppLogger.log(TAG, "request str = " + requestStr);
                                // When the progress lock is enabled, the progress bar for this
                                // retry is marked as not cancellable.
                                if (AccountUtil.isProgressLockEnabled() && MiddlewareProxy.getmRuntimeDataManager() != null) {
                                    MiddlewareProxy.getmRuntimeDataManager().setmIsProBarCanCancle(false);
                                }
                                MiddlewareProxy.request(currentRequest.getPageId(),
                                        config.requestId, instanceId, requestStr);
                            }
                        } catch (Exception e) {
                            AppLogger.log(TAG, "requestText pares exception");
                            e.printStackTrace();
                        }
                    }
                }
            } else if (LOGOUT_CMD.equals(commandValue)) {
                AppLogger.log(TAG, "logout");
                exitTrade(commands[indexOne]);
            } else if (TEL_CMD.equals(commandValue)) {
                MiddlewareProxy.callPhone(commands[indexOne]);
            } else if (POP_URL_CMD.equals(commandValue)) {
                // The URL token is Base64-decoded. An optional third token supplies a webid, whose
                // value becomes the frame id, and its whole map is then passed to the model.
                String url = commands[1];
                if (!TextUtils.isEmpty(url)) {
                    url = decodeContent(url);
                    MDataModel paramModel;
                    String targetFrameId = DEFAULT_FRAME_ID;
                    if (commands.length == 3 && !TextUtils.isEmpty(commands[2])) {
                        // This local map shadows the extParams field, so the response's spclextend
                        // pairs are not used here.
                        HashMap<String, String> extParams = parseParamMap(commands[2]);
                        String extWebId = extParams.get("webid");
                        if (!TextUtils.isEmpty(extWebId)) {
                            targetFrameId = extractValue(extWebId);
                            paramModel = MDataModel.fromData(extParams, "");
                        } else {
                            paramModel = new MDataModel();
                        }
                    } else {
                        paramModel = new MDataModel();
                    }
                    paramModel.action = "10";
                    paramModel.frameid = targetFrameId;
                    paramModel.url = url;
                    HtmlJumpHandler.jumpByActionModel(paramModel);
                }
            } else if (POP_SDK_CMD.equals(commandValue)) {
                if (!TextUtils.isEmpty(commands[1])) {
                    String sdkParam = commands[1];
                    // putAll overwrites, so on duplicate keys the response's extParams win over
                    // the command's own pairs. sdktype is required and is left out of the bundle.
                    HashMap<String, String> map = parseParamMap(sdkParam);
                    if (map == null) {
                        return;
                    }
                    map.putAll(extParams);
                    if (TextUtils.isEmpty(map.get(SDK_TYPE_KEY))) {
                        return;
                    }
                    String type = extractValue(map.get(SDK_TYPE_KEY));
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        if (SDK_TYPE_KEY.equals(key)) {
                            continue;
                        }
                        bundle.putString(key, entry.getValue());
                    }
                    ActionStatistics.jumpSdk(type, bundle);
                }
            }
        }
    }
    /**
     * Decodes, then splits at '^' and divides each item at its first '='. For example,
     * "a=1^b=x=y^c" gives {a=1, b=x=y}; items without '=' are dropped.
     */
    private HashMap<String, String> parseParamMap(String encoded) {
        HashMap<String, String> map = new HashMap<String, String>();
        String decoded = decodeContent(encoded);
        String[] items = TextWidthUtil.split(decoded, PARAM_SEPARATOR);
        if (items == null) {
            return null;
        }
        for (String item : items) {
            if (item.contains(EQUALS_SIGN)) {
                map.put(item.substring(0, item.indexOf(EQUALS_SIGN)), item.substring(item.indexOf(EQUALS_SIGN) + 1));
            }
        }
        return map;
    }

    /**
     * Requires exactly two sections around ':'. "sdktype:A12" gives "12", while "a:b:c" or a
     * missing ':' gives "".
     */
    private String extractValue(String pair) {
        String[] sections = TextWidthUtil.split(pair, KEY_VALUE_SEPARATOR);
        if (null != sections && sections.length == 2 && null != sections[1]) {
            return sections[1].replace(STRIP_MARKER, "").trim();
        } else {
            return "";
        }
    }


    /**
     * 退出交易
     */
    private void exitTrade(String flagStr) {
        // The default flag is used whenever the value is missing or not a number.
        int flag = 2602;
        try {
            String flagVal = extractValue(flagStr);
            flag = Integer.parseInt(flagVal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            accountManager.exitWeituoTrade(flag);
        }
    }

    /**
     * 处理跳转指令
     */
    private void handleMenuJump(String cmd) {
        // The frame string is first matched against the SDK filter array from resources. A match
        // opens the SDK with extParams "url", or with "h5Url" when that is empty. Otherwise the
        // string is parsed as a frame id, and a non-numeric id is dropped silently by the catch.
        try {
            // 现场跳转的指令key:value
            String frameStr = extractValue(cmd);
            // 下面的是sdk调用标志字串
            String[] sdkStrs = HexinApplication.getHxApplication().getResources()
                    .getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            for (String filter : sdkStrs) {
                // 表示需要走统一SDK调用
                if (filter.equals(frameStr)) {
                    String h5Url = null;
                    if (extParams != null) {
                        h5Url = extParams.get("url");
                        if (TextUtils.isEmpty(h5Url)) {
                            h5Url = extParams.get("h5Url");
                        }
                    }
                    ActionStatistics.jumpSdkWithUrl(frameStr, h5Url);
                    return;
                }
            }

            // 现场跳转
            int frameFlag = Integer.parseInt(frameStr);
            EQGotoFrameAction action = new EQGotoFrameAction(
                    0, frameFlag);
            action.setParam(new EQGotoParam(
                    71,
                    new ParamHolder(extParams, 0, "")));
            // 页面可以对action再处理一次
            MiddlewareProxy.executorAction(actionHandler != null && actionHandler instanceof PageDataHandler
                    ? ((PageDataHandler) actionHandler).getEQAction(action) : action);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册请求
     *
     * @param request 就是那个请求对象，请求id和处理id
     */
    public void registerRequest(RequestInfo request) {
        // The size is checked before insertion, so a request registered right after a clear is
        // always kept.
        if (requestMap.size() > MAX_MAP_SIZE) {
            clearRequestMap();
        }
        Vector<Integer> vector = request.getRequestIds();
        if (vector == null) {
            return;
        }
        // Each of the request's ids maps to the same RequestInfo, so a response carrying any of
        // them finds it.
        for (Integer id : vector) {
            requestMap.put(id, request);
        }

        // 协议还要强制注册一次
        if (1245184 == request.getType()) {
            requestMap.put(request.getPageId(), request);
        }
        AppLogger.log(TAG, "map size = " + requestMap.size());
    }

    /**
     * 拿到当前的dialog，外面可以取消
     */
    public Dialog getCurrentDialog() {
        return dialog;
    }

    /**
     * Returns the part before '=' only when the line splits into exactly two sections; "a=b=c"
     * gives "".
     */
    private String extractKey(String pair) {
        String[] sections = TextWidthUtil.split(pair, EQUALS_SIGN);
        if (sections != null && sections.length == 2) {
            return sections[0];
        }
        return "";
    }

    private void clearRequestMap() {
        requestMap.clear();
    }

    /**
     * Same two-section rule as extractKey, returning the part after '='.
     */
    private String extractRawValue(String pair) {
        String[] sections = TextWidthUtil.split(pair, EQUALS_SIGN);
        if (sections != null && sections.length == 2) {
            return sections[1];
        }
        return "";
    }

    /**
     * 解析base64编码的内容
     */
    public static String decodeContent(String content) {
        // Null or empty content is returned unchanged. Otherwise percent-encoded '=', '/' and '+'
        // in either letter case are restored, the text is Base64-decoded, and the bytes are read
        // as gb2312. An unsupported charset yields "".
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        content = replaceIfContains(content, "%3D", "=");
        content = replaceIfContains(content, "%3d", "=");
        content = replaceIfContains(content, "%2F", "/");
        content = replaceIfContains(content, "%2f", "/");
        content = replaceIfContains(content, "%2B", "+");
        content = replaceIfContains(content, "%2b", "+");
        //解码
        byte[]bytes = Base64Weituo.decode(content, 0);
        String result = "";
        try {
            result = new String(bytes, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The contains check only skips replace when nothing matches; the result is the same either
     * way.
     */
    public static String replaceIfContains(String src, String from, String to) {
        if (src.contains(from)) {
            return src.replace(from, to);
        }
        return src;
    }

    /**
     * 组装parmas
     * 核心核心方法
     *
     * @param resourceText 资源文件的字符串
     * @param id  多id的id
     * @return 屏幕配置和驻留对象组合成请求对象
     */
    public RequestParams buildRequestParams(String resourceText, int id) {
        // The text is split at '['. Only the block whose leading number before ']' equals id is
        // used. Its id= line must match config.requestId unless the request type is 1245184. Four
        // header lines are expected if HDInfo appears anywhere in the text, otherwise three.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(resourceText) && resourceText.contains(BLOCK_START) && resourceText.contains(BLOCK_END)) {
            String[] blocks = TextWidthUtil.split(resourceText, BLOCK_START);
            for (String block : blocks) {
                if (!block.contains(BLOCK_END)) {
                    continue;
                }
                String idStr = block.substring(0, block.indexOf(BLOCK_END));
                if (!StringUtils4.isNumeric(idStr) || Integer.parseInt(idStr) != id) {
                    continue;
                }
                String content = block.replace(CRLF, LF);
                String[] contentLines = TextWidthUtil.split(content, LF);
                // A matching block with fewer than three lines stops the whole scan, and empty
                // params are returned.
                if (contentLines.length < 3) {
                    break;
                }
                String reqId = extractRawValue(contentLines[1]);

                if (StringUtils4.isNumeric(reqId)) {
                    if (Integer.parseInt(reqId) == config.requestId || currentRequest.getType() == 1245184) {
                        // 如果有HDInfo段，就多一位
                        if (resourceText.contains(HD_INFO_PREFIX)) {
                            fillRequestParams(params, contentLines, 4);
                        } else {
                            fillRequestParams(params, contentLines, 3);
                        }

                    }
                }
            }
        }
        return params;
    }

    /**
     * 填充请求参数
     */
    private void fillRequestParams(RequestParams params, String[] contentLines, int offset) {
        if (contentLines == null) {
            return;
        }
        int keySize = 0;
        for (String line : contentLines) {
            if (line.startsWith(CTRL_COUNT_KEY)) {
                try {
                    keySize = Integer.parseInt(extractRawValue(line));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // 没有ctrl相关配置时，偏移少一位
        if (keySize == 0) {
            // Without a ctrlcount line one fewer header line is counted, so the extension slots
            // still match the remaining lines.
            offset--;
        }
        int extSize = contentLines.length - 2 * keySize - offset;
        // 控件id
        int[] keys = new int[keySize];
        // 对应的value
        String[] vals = new String[keySize];
        // 拓展的所有key
        String[] extKeys = new String[extSize];
        // 拓展的所有value
        String[] extVals = new String[extSize];
        for (String line : contentLines) {
            // 排除无关内容
            if (line.startsWith(CTRL_COUNT_KEY) || line.startsWith(ID_PREFIX) || line.endsWith(BLOCK_END)
                    || line.startsWith(HD_INFO_PREFIX)) {
                continue;
            } else {
                for (int i = 0; i < keySize; i++) {
                    // The index must not be followed by another digit, so "ctrlid_1" does not
                    // match "ctrlid_10".
                    if (isCtrlLine(line, CTRL_ID_PREFIX + i)) {
                        try {
                            keys[i] = Integer.parseInt(extractRawValue(line));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (isCtrlLine(line, CTRL_VALUE_PREFIX + i)) {
                        vals[i] = extractRawValue(line);
                    }
                }
                // 针对拓展key值
                if (!line.startsWith(CTRL_ID_PREFIX) && !line.startsWith(CTRL_VALUE_PREFIX)) {
                    if (extSize > 0) {
                        // Extension slots are filled from the last one backwards. Once extSize
                        // reaches 0, further non-control lines are dropped.
                        extKeys[--extSize] = extractKey(line);
                        extVals[extSize] = extractRawValue(line);
                    }
                }
            }
        }
        // 设置控件key值
        params.put(keys, vals);
        // 设置拓展key值
        params.putExt(extKeys, extVals);
    }

    /**
     * The character after the prefix must not be a digit. "ctrlid_1=5" matches prefix "ctrlid_1",
     * but "ctrlid_10=5" does not, because '0' follows.
     */
    private static boolean isCtrlLine(String line, String prefix) {
        if (!line.startsWith(prefix)) {
            return false;
        }
        return line.length() == prefix.length() || !Character.isDigit(line.charAt(prefix.length()));
    }

    /**
     * 展示对象的配置对象
     *
     */
    public class DialogConfig {
        /**
         * Fields are filled by parseDialogConfig from matching JSON keys and read by the dialog
         * listeners when they fire.
         */
        public String jumpType;
        public String showModal;
        public String caption;
        public String content;
        /**
         * Zero means no countdown, so the OK button depends only on the checkbox and protocol
         * state.
         */
        public int countdownSeconds;
        public String showCheck;
        public String protocolFlag;
        public String yesText;
        public String messageType;
        public String showYesNo;
        public String midText, noText;
        public String yesAction, noAction, midAction;
        /**
         * Set only when other_buttons has a result array; a slot is null where its JSON entry was
         * null.
         */
        public DialogButton[] buttons;
        public int requestId;

        /**
         * Starts checked unless check_status is "1".
         */
        public boolean checkStatus = true;
        /**
         * While true, setButtonEnabled keeps OK disabled; a protocol span's click listener sets it
         * to the value it reports.
         */
        public boolean mustClickProtocol = false;
        public String protocolTips;
    }

}
