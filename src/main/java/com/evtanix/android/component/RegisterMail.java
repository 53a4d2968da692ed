/*
 * Drives an email registration page: it checks the email when its field loses focus, validates the
 * whole form on send, and opens the finish page when the server accepts. Two request paths use the
 * same two request codes. RegisterHelper sends the availability query built by buildEmailQuery and
 * passes the reply's msg to MailAdapter, a Handler that switches the progress bar, image and
 * notice text. The page itself sends the registration request and handles its reply in receive.
 * onFinishInflate must run before any listener fires, because it creates the helpers, finds the
 * views and sets activity. pendingEmail carries the submitted address from onClick to receive.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.BinaryResponse;
import unnamed.PageLifecycle;
import unnamed.ParseResult;
import unnamed.RegisterFinishArgs;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.ResponseParser;
import unnamed.ResultNode;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StockCodeValidator;

/**
 * 邮箱注册确认页面，主要用来发送请求到服务器，并等待服务器响应
 * 
 */
public class RegisterMail extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener, PageLifecycle, DataReceiver {

    private EditText passwordInput;
    private AutoCompleteTextView emailInput;
    private EditText passwordConfirmInput; // 第2次输入密码

    private Button sendMailButton;
    private Button backButton;
    private Button closeButton;
    /**
     * Set by casting getContext() in setupEmailAutoComplete, so this view must be hosted by a
     * LoginAndRegisterActivity or that cast throws.
     */
    private LoginAndRegisterActivity activity;

    /**
     * Loaded from the register_mail_suffix resource array. It stays null until
     * setupEmailAutoComplete runs, and while it is null the suggestion filter returns no
     * candidates.
     */
    private String[] mailSuffixes;
    private ProgressBar progressBar;
    private ImageView imageView; // 进度条旁的图片
    private TextView noticeText; // 邮箱注册的提示文字
    /**
     * Handler that applies query progress to the views. It is created during inflation, so it is
     * bound to the looper of the inflating thread.
     */
    private MailAdapter mailAdapter;
    private RegisterHelper registerHelper;

    /**
     * 正在请求注册的email地址
     */
    private String pendingEmail;

    public RegisterMail(Context context) {
        super(context);

    }

    public RegisterMail(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private String buildEmailQuery(String email) {
        StringBuilder sb = new StringBuilder();
        sb.append("host=auth\r\n");
        sb.append("url=verify?reqtype=pa_query_email&email=").append(email);
        return sb.toString();
    }

    private void setupEmailAutoComplete() {
        activity = (LoginAndRegisterActivity) getContext();// 获得Activity
        mailSuffixes = getContext().getResources().getStringArray(
                R.array.register_mail_suffix);
        // A threshold of 1 starts filtering suggestions after the first typed character. The
        // adapter starts with an empty list and the filter fills it.
        emailInput.setThreshold(1);
        emailInput.setFocusable(true);
        emailInput.setAdapter(new EmailSuggestAdapter(this, null));
    }

    /**
     * 
     * @return 经过验证可以注册的email地址，如果无效，将返回null
     */
    private String getValidEmail() {
        // Shows a tip dialog and returns null when the text is empty or fails
        // StockCodeValidator.isValidEmail. The focus listener uses the null result to skip the
        // availability query.
        String email = emailInput.getText().toString();
        if (email == null || email.length() == 0) {
            activity.showTipDialog(R.string.notice,
                    R.string.register_mail_not_null);
            return null;
        } else if (!StockCodeValidator.isValidEmail(email)) {
            activity.showTipDialog(R.string.notice,
                    R.string.register_email_not_valid);
            return null;
        } else {
            return email;
        }

    }

    /**
     * Builds the registration request from a string resource template. Each '^' is turned into
     * '&', then the email and the password are filled in with two fillParam calls, in that order.
     */
    public String getRequestStr(String email, String password) {
        String temp = getContext().getString(
                R.string.register_mail_request_text);
        temp = temp.replace((char) 0x005E, (char) 0x0026);

        temp = StockCodeValidator.fillParam(temp,
                email);
        temp = StockCodeValidator.fillParam(temp, password);
        return temp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records a behaviour only on ACTION_DOWN, so one touch gesture is counted once. Returning
        // false leaves the event unconsumed, so the field still takes focus and handles the touch
        // normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            UserBehaviorAnalysis clickStatistics = RequestSender
                    .getClickStatistics();
            String requestStr = null;
            if (v == emailInput) {
                requestStr = "mailregister.mail";
            }
            if (v == passwordInput) {
                requestStr = "mailregister.password";
            }
            if (v == passwordConfirmInput) {
                requestStr = "mailregister.passwordconfirm";
            }
            if (clickStatistics != null) {
                clickStatistics.saveBehavior(requestStr,
                        1, UserBehaviorAnalysis.getActimeTime());
            }
        }
        return false;
    }

    /**
     * For the send button, checks run in this order: email empty, email format, password empty,
     * confirmation empty, confirmation mismatch. Each failed check logs "mailregister.sendmail"
     * itself, because it returns before the shared logging call at the end.
     */
    @Override
    public void onClick(View v) {
        UserBehaviorAnalysis clickStatistics = RequestSender.getClickStatistics();
        String requestStr = null;
        if (v.getId() == R.id.btn_send_mail) {
            requestStr = "mailregister.sendmail";
            String email = emailInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            if (email == null || email.length() == 0) {
                activity.showTipDialog(R.string.notice,
                        R.string.register_mail_not_null);
                if (clickStatistics != null) {
                    clickStatistics.saveBehavior("mailregister.sendmail", 1,
                            UserBehaviorAnalysis.getActimeTime());
                }
                return;
            }
            if (!StockCodeValidator.isValidEmail(email)) {
                activity.showTipDialog(R.string.notice,
                        R.string.register_email_not_valid);
                if (clickStatistics != null) {
                    clickStatistics.saveBehavior("mailregister.sendmail", 1,
                            UserBehaviorAnalysis.getActimeTime());
                }
                return;
            }
            if (pwd == null || pwd.length() == 0) {
                activity.showTipDialog(R.string.notice,
                        R.string.register_pwd_not_null);
                if (clickStatistics != null) {
                    clickStatistics.saveBehavior("mailregister.sendmail", 1,
                            UserBehaviorAnalysis.getActimeTime());
                }
                return;
            }
            String pswAgain = passwordConfirmInput.getText().toString();
            if (pswAgain == null || pswAgain.length() == 0) {
                activity.showTipDialog(R.string.notice,
                        R.string.register_pass_again);
                if (clickStatistics != null) {
                    clickStatistics.saveBehavior("mailregister.sendmail", 1,
                            UserBehaviorAnalysis.getActimeTime());
                }
                return;
            } else {
                if (!pswAgain.equals(pwd)) {
                    activity.showTipDialog(R.string.notice,
                                    R.string.register_pass_not_equal);
                    // On a mismatch both password fields are cleared and focus goes back to the
                    // first one, so the user re-enters both.
                    passwordInput.setText("");
                    passwordInput.requestFocus();
                    passwordConfirmInput.setText("");
                    if (clickStatistics != null) {
                        clickStatistics
                                .saveBehavior("mailregister.sendmail", 1, UserBehaviorAnalysis.getActimeTime());
                    }
                    return;
                }
            }

            // Saved before sending because receive reads it later to pass the address to the
            // finish page.
            pendingEmail = email;

            // 发送注册邮箱请求
            RequestSender.sendRequest(
                    2017,
                    1003,
                    getInstanceid(), getRequestStr(email, pwd));
        }
        if (v.getId() == R.id.btn_back) {
            requestStr = "mailregister.back";
            activity.goBack();
        }
        if (v.getId() == R.id.btn_close) {
            requestStr = "mailregister.close";
            activity.close();
        }
        // A single logging call covers back, close and a send that passed validation. requestStr
        // holds whichever tag the matching branch set.
        if (clickStatistics != null) {
            clickStatistics.saveBehavior(requestStr, 1, UserBehaviorAnalysis.getActimeTime());
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handler and helper are created before any listener is attached, because the focus
        // listener and the filter reach them through the static accessors.
        mailAdapter = new MailAdapter(this);
        registerHelper = new RegisterHelper(this);
        emailInput = (AutoCompleteTextView) findViewById(R.id.register_user_edit);
        passwordInput = (EditText) findViewById(R.id.register_password_edit);
        passwordConfirmInput = (EditText) findViewById(R.id.register_password_confirm_edit);
        sendMailButton = (Button) findViewById(R.id.btn_send_mail);
        backButton = (Button) findViewById(R.id.btn_back);
        closeButton = (Button) findViewById(R.id.btn_close);
        sendMailButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        emailInput.setOnTouchListener(this);
        passwordInput.setOnTouchListener(this);
        passwordConfirmInput.setOnTouchListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView = (ImageView) findViewById(R.id.image);
        noticeText = (TextView) findViewById(R.id.notice);// 得到提示文字控件

        // 注册事件
        emailInput.setOnFocusChangeListener(new EmailFocusListener(this));

        // Runs last because it needs emailInput, which is found above.
        setupEmailAutoComplete();
    }

    // ---------------------------------------DataReceiver
    // implementations---------------------------------

    /**
     * 接收服务器返回的数据,获取成功时跳入邮箱激活页面
     */
    @Override
    public void receive(StuffBaseStruct data) {
        // Handles the reply to the registration request. Only a BinaryResponse with mode 4 is
        // parsed, and any other data is ignored without feedback.
        InputStream stream;
        // 查询邮箱
        if (data instanceof BinaryResponse) {
            BinaryResponse binReponse = (BinaryResponse) data;
            int mode = binReponse.getMode();
            if (mode == 4) {
                byte[] instream = binReponse.getData();
                stream = new ByteArrayInputStream(instream);
                ParseResult result = ResponseParser.parse(
                        null, stream);
                if (result instanceof ResultNode) {
                    ResultNode node = (ResultNode) result;

                    String errorCode = node.getValues("code")[0];
                    String errorMsg = node.getValues("msg")[0];

                    // A code of "0" opens the finish page with args that carry this page and
                    // pendingEmail. Any other code shows the server's msg, but only when it is
                    // non-empty.
                    if ("0".equals(errorCode)) {

                        RegisterFinishArgs args = new RegisterFinishArgs(this);
                        args.mail = this;
                        args.email = pendingEmail;

                        // 帐号可以注册了，跳入邮箱激活页面
                        activity.gotoPageWithParam(R.layout.page_register_mail_finish,
                                args, 0);

                    } else {
                        if (errorMsg != null && errorMsg.length() > 0) {
                            activity
                                    .showTipDialog(errorMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * The lock, unlock, request and most lifecycle callbacks below do nothing on this page.
     */
    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    public void request() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    // 显示页面
    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    // 清理数据
    @Override
    public void onRemove() {

        // Removes the registration that getInstanceid made for the registration request.
        InstanceRegistry.unregister(this);
    }

    /**
     * Registers this page again on every call. If register throws, the id stays -1 and the caller
     * still sends its request with that id.
     */
    public int getInstanceid() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    // 供外部辅助类访问页面内部状态
    public static EditText getPasswordInput(RegisterMail mail) {
        return mail.passwordInput;
    }
    
    public static EditText getPasswordConfirmInput(RegisterMail mail) {
        return mail.passwordConfirmInput;
    }
    
    public static TextView getNoticeText(RegisterMail mail) {
        return mail.noticeText;
    }
    
    public static MailAdapter getMailAdapter(RegisterMail mail) {
        return mail.mailAdapter;
    }
    
    public static AutoCompleteTextView getEmailInput(RegisterMail mail) {
        return mail.emailInput;
    }
    
    public static String[] getMailSuffixes(RegisterMail mail) {
        return mail.mailSuffixes;
    }
    
    public static ProgressBar getProgressBar(RegisterMail mail) {
        return mail.progressBar;
    }
    
    public static ImageView getProgressImage(RegisterMail mail) {
        return mail.imageView;
    }
    
    public static RegisterHelper getRegisterHelper(RegisterMail mail) {
        return mail.registerHelper;
    }

    public static String buildEmailQueryFor(RegisterMail mail, String email) {
        return mail.buildEmailQuery(email);
    }

    public static String getValidEmailOf(RegisterMail mail) {
        return mail.getValidEmail();
    }

    /**
     * 邮箱自动补全：用户输入"@"前的名字后，用各邮箱后缀拼出候选地址；输入了"@"后只保留后缀以已输入部分开头的候选
     */
    private static class EmailSuggestAdapter extends ArrayAdapter<String> {
        private final RegisterMail mail;

        EmailSuggestAdapter(RegisterMail mail, List<String> items) {
            // A null list is replaced by an empty ArrayList, so clear and addAll in publishResults
            // always have a list to work on.
            super(mail.getContext(), android.R.layout.simple_dropdown_item_1line,
                    items == null ? new ArrayList<String>() : items);
            this.mail = mail;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> candidates = new ArrayList<String>();
                    String[] suffixes = getMailSuffixes(mail);
                    String text = constraint == null ? "" : constraint.toString();
                    if (text.length() > 0 && suffixes != null) {
                        int at = text.indexOf('@');
                        String name = at >= 0 ? text.substring(0, at) : text;
                        String typedDomain = at >= 0 ? text.substring(at + 1) : "";
                        for (String suffix : suffixes) {
                            // A leading "@" is stripped from each suffix, so the resource may list
                            // suffixes with or without it.
                            String domain = suffix.startsWith("@") ? suffix.substring(1) : suffix;
                            // An empty name part yields nothing, so input such as "@g" produces no
                            // suggestions.
                            if (name.length() > 0 && domain.startsWith(typedDomain)) {
                                candidates.add(name + "@" + domain);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = candidates;
                    results.count = candidates.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread and replaces the whole suggestion list with the
                    // filtered candidates.
                    clear();
                    if (results != null && results.values != null) {
                        addAll((List<String>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * 邮箱输入框失去焦点时，对有效的邮箱地址向服务器查询是否可以注册
     */
    private static class EmailFocusListener implements View.OnFocusChangeListener {
        private final RegisterMail mail;

        EmailFocusListener(RegisterMail mail) {
            this.mail = mail;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Queries only when the field loses focus and getValidEmailOf accepted the address. An
            // invalid address shows the tip dialog instead.
            if (!hasFocus) {
                String email = getValidEmailOf(mail);
                if (email != null) {
                    getRegisterHelper(mail).queryEmail(email);
                }
            }
        }
    }

    /**
     * 在界面线程上更新邮箱查询的进度条、图片和提示文字
     */
    private static class MailAdapter extends Handler {
        /**
         * Message codes: MSG_QUERY_START shows the progress bar and clears the notice, and
         * MSG_QUERY_RESULT hides the bar and shows the image and the server text.
         */
        static final int MSG_QUERY_START = 1;
        static final int MSG_QUERY_RESULT = 2;
        private final RegisterMail mail;

        MailAdapter(RegisterMail mail) {
            this.mail = mail;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each view is null-checked because findViewById returns null when the layout lacks
            // that id.
            ProgressBar bar = getProgressBar(mail);
            ImageView image = getProgressImage(mail);
            TextView notice = getNoticeText(mail);
            if (msg.what == MSG_QUERY_START) {
                if (bar != null) {
                    bar.setVisibility(View.VISIBLE);
                }
                if (image != null) {
                    image.setVisibility(View.GONE);
                }
                if (notice != null) {
                    notice.setText("");
                }
            } else if (msg.what == MSG_QUERY_RESULT) {
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                }
                if (notice != null) {
                    // A null msg.obj, which RegisterHelper sends when the reply has no msg, shows
                    // as empty text.
                    notice.setText(msg.obj == null ? "" : msg.obj.toString());
                }
            }
        }
    }

    /**
     * 发送邮箱查询请求（pa_query_email），并把服务器返回的提示交给MailAdapter显示
     */
    private static class RegisterHelper implements DataReceiver {
        private final RegisterMail mail;

        RegisterHelper(RegisterMail mail) {
            this.mail = mail;
        }

        void queryEmail(String email) {
            // Posts MSG_QUERY_START before sending, so the progress bar appears while the query is
            // in flight.
            getMailAdapter(mail).sendEmptyMessage(MailAdapter.MSG_QUERY_START);
            int instanceid = -1;
            try {
                // Registers this helper rather than the page, so the query reply goes to the
                // helper's receive and not to the page's registration handling.
                instanceid = InstanceRegistry.register(this);
            } catch (RequestException e) {
                e.printStackTrace();
            }
            RequestSender.sendRequest(2017, 1003, instanceid, buildEmailQueryFor(mail, email));
        }

        @Override
        public void receive(StuffBaseStruct data) {
            // Unregisters first, so each query's registration is used for exactly one reply.
            InstanceRegistry.unregister(this);
            if (data instanceof BinaryResponse && ((BinaryResponse) data).getMode() == 4) {
                ParseResult result = ResponseParser.parse(null,
                        new ByteArrayInputStream(((BinaryResponse) data).getData()));
                if (result instanceof ResultNode) {
                    String[] msgs = ((ResultNode) result).getValues("msg");
                    // Takes the first msg value, or null when the node has none. The result is
                    // passed as msg.obj so MailAdapter shows it on its own thread.
                    String msg = msgs != null && msgs.length > 0 ? msgs[0] : null;
                    Message message = getMailAdapter(mail).obtainMessage(MailAdapter.MSG_QUERY_RESULT, msg);
                    getMailAdapter(mail).sendMessage(message);
                }
            }
        }

        @Override
        public void request() {
        }
    }

}
