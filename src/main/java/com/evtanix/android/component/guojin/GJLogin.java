/*
 * Login page with two modes chosen by a radio group: an account login with password and optional
 * dynamic password, and a passport login with password. init wires the views and restoreSaved
 * fills names and check boxes from the "_sp_guojin_login" preferences. Clicking login validates
 * the fields of the current mode and submits a LoginRequest through MiddlewareProxy. That task
 * builds its request text with the page's builders. On success it stores the remember-me settings
 * chosen by passportMode, starts the Hexin activity and closes the host. The host context must be
 * a LoginAndRegisterActivity.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import unnamed.PageLifecycle3;
import unnamed.RuntimeParam;
import unnamed.PreferenceUtil;

public class GJLogin extends RelativeLayout
  implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, PageLifecycle3
{
  /**
   * FRAMEID and PAGEID go with every login request through MiddlewareProxy.request.
   */
  public static final int FRAMEID = 2054;
  /**
   * These KEY_ strings equal the literal preference keys used below in the "_sp_guojin_login"
   * store.
   */
  public static final String KEY_ACCOUTN_ZJ = "zijinAccount";
  public static final String KEY_CB_ACCOUNT_ZJ = "cbSaveAccount";
  public static final String KEY_CB_PASSPORT = "cbSavePassport";
  public static final String KEY_PASSPORT = "passport";
  public static final String KEY_PASSPORT_PWD = "passportPwd";
  public static final int PAGEID = 1001;
  public static final String TAG = "LoginGJ";
  public static final int WHAT_DIALOG_DISMISS = 2;
  public static final int WHAT_DIALOG_SHOW = 1;
  private RadioGroup loginTypeGroup;
  private RadioButton accountTypeButton;
  private RadioButton passportTypeButton;
  private ViewSwitcher loginSwitcher;
  private RadioButton selectedTypeButton;
  private Button loginButton;
  private Button titleButton;
  private Button openPageButton;
  private EditText accountEdit;
  private CheckBox saveAccountCheck;
  private EditText passwordEdit;
  private EditText dynamicPasswordEdit;
  private TextView linkText;
  private EditText passportEdit;
  private CheckBox savePassportCheck;
  private EditText passportPasswordEdit;
  private CheckBox autoLoginCheck;
  private TextView pageLinkText;
  /**
   * True while the passport tab is selected. It decides which login method a click runs and which
   * settings a successful login stores.
   */
  private boolean passportMode;
  /**
   * Replaced by each build call; the returned toString() result is a separate String, so a later
   * call does not alter an earlier result.
   */
  private StringBuffer requestBuffer;
  /**
   * Holds only the most recent task; each login click replaces it.
   */
  private LoginRequest loginRequest;
  private Context context;
  private LoginAndRegisterActivity activity;

  public GJLogin(Context paramContext)
  {
    super(paramContext);
  }

  public GJLogin(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public static LoginAndRegisterActivity getHostActivity(GJLogin page)
  {
    return page.activity;
  }

  /**
   * These static bridges let the nested LoginRequest call the private builders.
   */
  public static String getPassportRequest(GJLogin page, String paramString1, String paramString2)
  {
    return page.buildPassportRequest(paramString1, paramString2);
  }

  public static String getAccountRequest(GJLogin page, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    return page.buildAccountRequest(paramString1, paramString2, paramString3, paramString4);
  }

  // Builds the "T" login request text with two values
  private String buildPassportRequest(String paramString1, String paramString2)
  {
    this.requestBuffer = new StringBuffer();
    // Example: passport "p1" and password "x" give CRLF-separated lines: ctrlcount=3,
    // ctrlid_0=34349, ctrlvalue_0=T, ctrlid_1=34338, ctrlvalue_1=p1, ctrlid_2=34339,
    // ctrlvalue_2=x, reqctrl=4304, with no line break after the last.
    this.requestBuffer.append("ctrlcount=3\r\nctrlid_0=34349\r\nctrlvalue_0=T\r\nctrlid_1=34338").append("\r\n").append("ctrlvalue_1=").append(paramString1).append("\r\n").append("ctrlid_2=34339").append("\r\n").append("ctrlvalue_2=").append(paramString2).append("\r\n").append("reqctrl=4304");
    return this.requestBuffer.toString();
  }

  // Builds the "Z" login request text, including the dynamic password
  private String buildAccountRequest(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.requestBuffer = new StringBuffer();
    // The first value goes under 34338, the second under 34348 and the third under 34339, followed
    // by reqctrl and a dtkl line with the fourth value in parentheses. With values "a", "b", ""
    // and "", the text ends ctrlvalue_3=, reqctrl=4304, dtkl=().
    this.requestBuffer.append("ctrlcount=4\r\nctrlid_0=34349\r\nctrlvalue_0=Z").append("\r\n").append("ctrlid_1=34338").append("\r\n").append("ctrlvalue_1=").append(paramString1).append("\r\n").append("ctrlid_2=34348").append("\r\n").append("ctrlvalue_2=").append(paramString2).append("\r\n").append("ctrlid_3=34339").append("\r\n").append("ctrlvalue_3=").append(paramString3).append("\r\n").append("reqctrl=4304").append("\r\n").append("dtkl=").append("(").append(paramString4).append(")");
    return this.requestBuffer.toString();
  }

  private void init()
  {
    // context and activity are set first because initTitle and restoreSaved read context.
    // restoreSaved runs last because it needs every edit field and check box found below.
    this.context = getContext();
    this.activity = ((LoginAndRegisterActivity)this.context);
    initTitle();
    this.loginTypeGroup = ((RadioGroup)findViewById(2131100244));
    this.accountTypeButton = ((RadioButton)findViewById(2131100245));
    this.passportTypeButton = ((RadioButton)findViewById(2131100246));
    this.loginSwitcher = ((ViewSwitcher)findViewById(2131100247));
    if (this.loginSwitcher != null)
      this.loginSwitcher.setDisplayedChild(0);
    // The tab listener and selectedTypeButton are set only when the group exists, so the radio
    // callback never runs with selectedTypeButton unset.
    if (this.loginTypeGroup != null)
    {
      this.loginTypeGroup.setOnCheckedChangeListener(this);
      this.selectedTypeButton = this.accountTypeButton;
      this.selectedTypeButton.setSelected(true);
      this.passportMode = false;
    }
    this.loginButton = ((Button)findViewById(2131100250));
    this.openPageButton = ((Button)findViewById(2131100251));
    this.loginButton.setOnClickListener(this);
    this.openPageButton.setOnClickListener(this);
    this.accountEdit = ((EditText)findViewById(2131101163));
    this.accountEdit.setOnFocusChangeListener(this);
    this.saveAccountCheck = ((CheckBox)findViewById(2131101164));
    this.passwordEdit = ((EditText)findViewById(2131101165));
    this.dynamicPasswordEdit = ((EditText)findViewById(2131101167));
    this.linkText = ((TextView)findViewById(2131101166));
    this.linkText.setOnClickListener(this);
    this.passportEdit = ((EditText)findViewById(2131101169));
    this.passportEdit.setOnFocusChangeListener(this);
    this.savePassportCheck = ((CheckBox)findViewById(2131101170));
    // Both check box listeners are registered before restoreSaved, so restoring fires
    // onCheckedChanged; an unchecked save-passport box also unchecks auto login.
    this.savePassportCheck.setOnCheckedChangeListener(this);
    this.passportPasswordEdit = ((EditText)findViewById(2131101171));
    this.autoLoginCheck = ((CheckBox)findViewById(2131101172));
    this.autoLoginCheck.setOnCheckedChangeListener(this);
    this.pageLinkText = ((TextView)findViewById(2131101173));
    this.pageLinkText.setOnClickListener(this);
    restoreSaved();
  }

  private void restoreSaved()
  {
    // Both remember boxes default to checked when nothing has been stored yet.
    boolean saveAccount = PreferenceUtil.getBoolean(this.context, "_sp_guojin_login", "cbSaveAccount", true);
    this.saveAccountCheck.setChecked(saveAccount);
    if (saveAccount)
    {
      String account = PreferenceUtil.getString(this.context, "_sp_guojin_login", "zijinAccount");
      this.accountEdit.setText(account);
    }
    boolean savePassport = PreferenceUtil.getBoolean(this.context, "_sp_guojin_login", "cbSavePassport", true);
    this.savePassportCheck.setChecked(savePassport);
    if (savePassport)
    {
      String passport = PreferenceUtil.getString(this.context, "_sp_guojin_login", "passport");
      this.passportEdit.setText(passport);
    }
    // The auto-login flag is stored by savePassportSettings, but the box is always shown unchecked
    // when the page opens.
    this.autoLoginCheck.setChecked(false);
  }

  public static boolean isPassportMode(GJLogin page)
  {
    return page.passportMode;
  }

  /**
   * Runs after a passport-mode login succeeds. It stores the box state, then stores or deletes the
   * passport, then stores the auto-login flag.
   */
  private void savePassportSettings()
  {
    boolean savePassport = this.savePassportCheck.isChecked();
    PreferenceUtil.putBoolean(this.context, "_sp_guojin_login", "cbSavePassport", savePassport);
    if (savePassport)
    {
      String passport = this.passportEdit.getText().toString();
      PreferenceUtil.putString(this.context, "_sp_guojin_login", "passport", passport);
    }
    else
    {
      PreferenceUtil.remove(this.context, "_sp_guojin_login", "passport");
    }
    boolean autoLogin = this.autoLoginCheck.isChecked();
    PreferenceUtil.putBoolean(this.context, "_sp_guojin_login", "_key_guojin_autologin", autoLogin);
  }

  public static void storePassportSettings(GJLogin page)
  {
    page.savePassportSettings();
  }

  /**
   * Account-mode counterpart of savePassportSettings; it does not write the auto-login flag.
   */
  private void saveAccountSettings()
  {
    boolean saveAccount = this.saveAccountCheck.isChecked();
    PreferenceUtil.putBoolean(this.context, "_sp_guojin_login", "cbSaveAccount", saveAccount);
    if (saveAccount)
    {
      String account = this.accountEdit.getText().toString();
      PreferenceUtil.putString(this.context, "_sp_guojin_login", "zijinAccount", account);
      return;
    }
    PreferenceUtil.remove(this.context, "_sp_guojin_login", "zijinAccount");
  }

  public static void storeAccountSettings(GJLogin page)
  {
    page.saveAccountSettings();
  }

  public static Context getLoginContext(GJLogin page)
  {
    return page.context;
  }

  private void initTitle()
  {
    this.titleButton = ((Button)findViewById(2131100241));
    this.titleButton.setOnClickListener(this);
    TextView localTextView = (TextView)findViewById(2131100240);
    if (localTextView != null)
      localTextView.setText(this.context.getResources().getString(2131297132));
  }

  /**
   * Requires a non-empty account and password and shows a tip otherwise. An empty dynamic password
   * becomes "" rather than null, which is how LoginRequest.request tells an account login from a
   * passport login.
   */
  private void loginByAccount()
  {
    String account = this.accountEdit.getText().toString();
    if ((account != null) && (!"".equals(account)))
    {
      String password = this.passwordEdit.getText().toString();
      if ((password != null) && (!"".equals(password)))
      {
        String dynamicPassword = this.dynamicPasswordEdit.getText().toString();
        String commPassword = (dynamicPassword == null) || ("".equals(dynamicPassword)) ? "" : dynamicPassword;
        this.loginRequest = new LoginRequest(this, account, password, commPassword);
        MiddlewareProxy.submitAuthNetWorkClientTask(this.loginRequest);
      }
      else
      {
        this.activity.showTipDialog(2131296471, 2131296576);
      }
    }
    else
    {
      this.activity.showTipDialog(2131296471, 2131297151);
    }
  }

  private void loginByPassport()
  {
    String passport = this.passportEdit.getText().toString();
    if ((passport != null) && (!"".equals(passport)))
    {
      String password = this.passportPasswordEdit.getText().toString();
      if ((password != null) && (!"".equals(password)))
      {
        // The three-argument constructor leaves commPassword null, which selects the passport
        // request text.
        this.loginRequest = new LoginRequest(this, passport, password);
        MiddlewareProxy.submitAuthNetWorkClientTask(this.loginRequest);
      }
      else
      {
        this.activity.showTipDialog(2131296471, 2131296576);
      }
    }
    else
    {
      this.activity.showTipDialog(2131296471, 2131297152);
    }
  }

  public int OnNotifyProcess(String paramString)
  {
    return 0;
  }

  @Override
  public void lock()
  {
  }

  @Override
  public void onActivity()
  {
  }

  @Override
  public void onBackground()
  {
  }

  // Auto login requires saving the passport, and clearing that clears auto login
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // The setChecked calls here re-enter this method, but the re-entry stops at once. Unchecking
    // auto login and checking save-passport both fall through without further changes.
    if (paramCompoundButton == this.savePassportCheck)
    {
      if (!paramBoolean)
        this.autoLoginCheck.setChecked(paramBoolean);
      return;
    }
    if ((paramCompoundButton == this.autoLoginCheck) && (paramBoolean))
      this.savePassportCheck.setChecked(paramBoolean);
  }

  @Override
  public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    // Moves the selected state from the previous tab button to the newly checked one, then shows
    // switcher child 0 for account or 1 for passport. Any other id only moves the selection.
    this.selectedTypeButton.setSelected(false);
    RadioButton localRadioButton = (RadioButton)findViewById(paramInt);
    localRadioButton.setSelected(true);
    this.selectedTypeButton = localRadioButton;
    switch (paramInt)
    {
    case 2131100245:
      this.loginSwitcher.setDisplayedChild(0);
      this.passportMode = false;
      break;
    case 2131100246:
      this.loginSwitcher.setDisplayedChild(1);
      this.passportMode = true;
      break;
    default:
      break;
    }
  }

  @Override
  public void onClick(View paramView)
  {
    try
    {
      // The login button and the title button both start a login for the current mode. An
      // exception from any branch is printed rather than thrown.
      if ((paramView != this.loginButton) && (paramView != this.titleButton))
      {
        if (paramView == this.openPageButton)
          this.activity.gotoPage(2130903262, 0);
        else if (paramView == this.linkText)
          this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.context.getResources().getString(2131297150))));
        else if (paramView == this.pageLinkText)
          this.activity.gotoPage(2130903258, 0);
      }
      else if (!this.passportMode)
      {
        loginByAccount();
      }
      else
      {
        loginByPassport();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    init();
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Gaining focus on a name field clears the passwords that belong to it, so editing a name
    // again removes passwords typed for the earlier one.
    if ((paramView == this.accountEdit) && (paramBoolean))
    {
      this.passwordEdit.setText("");
      this.dynamicPasswordEdit.setText("");
    }
    else if ((paramView == this.passportEdit) && (paramBoolean))
    {
      this.passportPasswordEdit.setText("");
    }
  }

  @Override
  public void onForeground()
  {
  }

  @Override
  public void onPageFinishInflate()
  {
  }

  @Override
  public void onRemove()
  {
  }

  @Override
  public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
  {
  }

  @Override
  public void unlock()
  {
  }

  /**
   * One login attempt: sends the request text the page builds (account or passport mode) and, once
   * authenticated, keeps the remember-me choices of the mode used and opens the main screen.
   */
  public static class LoginRequest extends AuthNetWorkClientTask
  {
    private final GJLogin page;
    private final String userName;
    private final String password;
    private final String commPassword;

    public LoginRequest(GJLogin page, String userName, String password)
    {
      this(page, userName, password, null);
    }

    public LoginRequest(GJLogin page, String userName, String password, String commPassword)
    {
      this.page = page;
      this.userName = userName;
      this.password = password;
      this.commPassword = commPassword;
    }

    @Override
    public void request()
    {
      // Account login always passes a (possibly empty) communication password; passport login none.
      String requestText;
      if (this.commPassword != null)
        requestText = GJLogin.getAccountRequest(this.page, this.userName, this.password, this.commPassword, "");
      else
        requestText = GJLogin.getPassportRequest(this.page, this.userName, this.password);
      // The text is built anew on each request() call, and building it overwrites the page's
      // requestBuffer.
      MiddlewareProxy.request(FRAMEID, PAGEID, this.instanceId, requestText);
    }

    @Override
    public void onAuthSuccess()
    {
      super.onAuthSuccess();
      // The mode is read at success time, not when the request was built, so switching tabs while
      // waiting stores the other tab's settings.
      if (GJLogin.isPassportMode(this.page))
        GJLogin.storePassportSettings(this.page);
      else
        GJLogin.storeAccountSettings(this.page);
      LoginAndRegisterActivity localActivity = GJLogin.getHostActivity(this.page);
      // The main screen is started and the host closed only when the host is not already
      // finishing.
      if (!localActivity.isFinishing())
      {
        localActivity.startActivity(new Intent(GJLogin.getLoginContext(this.page), Hexin.class));
        localActivity.close();
      }
    }

    @Override
    public boolean showDialogInfo(String paramString)
    {
      // Forwards the message to the host activity's tip dialog and returns that call's result.
      return GJLogin.getHostActivity(this.page).showTipDialog(paramString);
    }
  }
}
