/*
 * Builds a clickable card from an entry-configuration JSON object and rebuilds it each time the
 * component comes to the foreground. The configuration comes from HXCommonEntryConfig, the
 * "wtlogin" entry or any key passed to initData. It is parsed into title, message, action name and
 * action info fields, and initView then picks one of two layouts. The card layout shows those
 * texts; for app-jump actions it relabels its button by whether the target app is installed, and
 * clicks open mActionInfo as a URL. The other layout appears when several accounts exist and no
 * exception applies, and it opens frame 2937 instead.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ad.HXCommonEntryConfig;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;
import unnamed.IntentAppInstallChecker;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;
import unnamed.CbasEvent;

          /**
           * Its public fields are replaced on each parseConfigData call, and the three text views
           * point to the most recently inflated card layout.
           */
          public class JumpAppView extends LinearLayout implements Component, OnClickListener {
          
              /**
               * key for actionname
               */
              public static final String KEY_ACTIONNAME = "actionname";
          
              /**
               * key for actioninfo
               */
              public static final String KEY_ACTIONINFO = "actioninfo";
          
              /**
               * key for message
               */
              public static final String KEY_MESSAGE = "message";
          
              /**
               * key for title
               */
              public static final String KEY_TITTLE = "title";
          
              /**
               * key for id
               */
              public static final String KEY_ID = "id";
          
              //判断是否安装的常量
              public static final String WEBVIEW_ACTION_JUMP_PACKAGENAME = "packageName";
              /**
               * Prefixes of the '^'-separated pieces of mActionInfo that checkInstalled reads; one
               * character after the prefix is skipped before the value.
               */
              public static final String WEBVIEW_ACTION_JUMP_CLASSNAME = "className";
          
          
            /**
             * Reset by judgeIsJumpAppAction on every parse.
             */
            public boolean mIsJumpApplication = false;
          
              /**
               * title
               */
              public String mTitle = null;
          
              /**
               * message
               */
              public String mMessage = null;
          
              /**
               * actionname
               */
              public String mActionName = null;
          
              /**
               * actioninfo for html
               */
              public String mActionInfo = null;
          
              public String mId = "";
          
              public TextView mTitleTextView;
              public TextView mMessageTextView;
              public TextView mActionNameText;
          
              public JumpAppView(Context context, AttributeSet attrs) {
                  super(context, attrs);
              }
          
              @Override
              public void unlock() {
          
              }
          
              /**
               * Returns the "wtlogin" entry configuration used by onForeground.
               */
              public JSONObject getViewSrc() {
                  return HXCommonEntryConfig.getInstance().getConfigData(
                          "wtlogin");
          
              }
          
              @Override
              public void parseRuntimeParam(RuntimeParam param) {
          
              }
          
              @Override
              public void onActivity() {
          
              }
          
              /**
               * A null key does nothing; otherwise it works like onForeground but with the
               * configuration for the given key.
               */
              public void initData(String key) {
                  if (null != key) {
                      JSONObject jsonArray = HXCommonEntryConfig.getInstance().getConfigData(key);
                      createView(jsonArray);
                      initTheme();
                  }
              }
          
              @Override
              public void onRemove() {
          
              }
          
              @Override
              public void lock() {
          
              }
          
              @Override
              public void onForeground() {
                  // The view is rebuilt on every foreground, so the latest configuration and
                  // account state are used.
                  JSONObject dataObj = getViewSrc();
                  createView(dataObj);
                  initTheme();
              }
          
              /**
               * The background and clickable state are always set. The text views are null-checked
               * because only the card branch of initView assigns them.
               */
              private void initTheme() {
                  setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                          R.drawable.jiaoyi_login_round_rectangle_bg));
                  setClickable(true);
          
                  if (mTitleTextView != null) {
                      mTitleTextView.setTextColor(ThemeManager.getColor(getContext(),
                              R.color.text_dark_color));
                  }
                  if (mMessageTextView != null) {
                      mMessageTextView.setTextColor(ThemeManager.getColor(getContext(),
                              R.color.text_light_color));
                  }
                  if (mActionNameText != null) {
                      mActionNameText.setTextColor(ThemeManager.getColor(getContext(),
                              R.color.text_light_color));
                  }
              }
          
              /**
               * Makes the action text visible even when the configured action name was empty, and
               * replaces its text with R.string.jumpapp_bt_jinru when installed or
               * jumpapp_bt_xiazai otherwise.
               */
              public void changeButtonStatues() {
                  if (mIsJumpApplication && mActionNameText != null) {
                      mActionNameText.setVisibility(View.VISIBLE);
                      if (checkInstalled(getContext())) {
                          mActionNameText.setText(getContext()
                                  .getResources().getString(R.string.jumpapp_bt_jinru));
                      } else {
                          mActionNameText.setText(getContext()
                                  .getResources().getString(R.string.jumpapp_bt_xiazai));
                      }
                  }
              }
          
          
              /**
               * For example, action info "x^packageName=abc^className=abc.Main" gives packageName
               * "abc" (substring from 11 + 1 = 12) and className "abc.Main" (from 9 + 1 = 10).
               * When a prefix appears more than once, the last piece wins.
               */
              private boolean checkInstalled(Context context) {
                  boolean bInstalled = false;
                  String packageName = "";
                  String className = "";
                  if (null != mActionInfo && !"".equals(mActionInfo)) {
                      String[] array = StringUtils2.split(mActionInfo, "^");
                      for (String action : array) {
                        if (action.startsWith(WEBVIEW_ACTION_JUMP_PACKAGENAME) &&
                            action.length() > WEBVIEW_ACTION_JUMP_PACKAGENAME.length()) {
                          packageName = action.substring(WEBVIEW_ACTION_JUMP_PACKAGENAME.length() + 1);
                        } else if (action.startsWith(WEBVIEW_ACTION_JUMP_CLASSNAME) &&
                            action.length() > WEBVIEW_ACTION_JUMP_CLASSNAME.length()) {
                          className = action.substring(WEBVIEW_ACTION_JUMP_CLASSNAME.length() + 1);
                        }
                      }
          
                      int result
                              = IntentAppInstallChecker.getInstallState(packageName, className);
          
                      // Any non-zero state counts as installed. Missing prefixes leave "" as the
                      // name passed to the checker, and empty action info returns false without
                      // asking it.
                      if (result != 0) {
                          bInstalled = true;
                      }
                  }
                  return bInstalled;
              }
          
              private void judgeIsJumpAppAction() {
                  // A plain substring test, so the marker may appear anywhere in the action info.
                  if (null != mActionInfo && mActionInfo.contains("client.html?action=JumpApplication")) {
                      mIsJumpApplication = true;
          
                  } else {
                      mIsJumpApplication = false;
                  }
              }
          
              public void createView(JSONObject dataObj) {
          
                  // Parsing must come first because initView reads the fields it fills.
                  parseConfigData(dataObj);
                  initView();
              }
          
              /**
               * 解析配置数据
               */
              private void parseConfigData(JSONObject dataObj) {
                  if (dataObj != null) {
                      try {
                          // get throws when the title key is missing. Title is the first field
                          // assigned, so the catch then leaves all fields, and the rebuilt view,
                          // with their previous values. optString gives "" for the other missing
                          // keys, and a JSON null title becomes the text "null".
                          mTitle = String.valueOf(dataObj.get(KEY_TITTLE));
                          mMessage = String.valueOf(dataObj.optString(KEY_MESSAGE));
                          mId = String.valueOf(dataObj.optString(KEY_ID));
                          mActionName = String.valueOf(dataObj.optString(KEY_ACTIONNAME));
                          mActionInfo = String.valueOf(dataObj.optString(KEY_ACTIONINFO));
          
                          judgeIsJumpAppAction();
          
          
                      } catch (JSONException e) {
          
                      }
                  }
              }
          
              /**
               * 初始化并添加控件到父容器
               */
              public void initView() {
                  // 首先判断有没有记录，来判断此控件是否需要显示
                  View view = null;
                  // With an empty or null title, view stays null, so the current children and
                  // visibility are left unchanged.
                  if (mTitle != null && !mTitle.equals("")) {
                      ArrayList<WeituoAccount2> yybs = WeituoAccountManager.getInstance().getHSAccounts();
                      MiddlewareProxy.getUserId();
                      int instanceid = MiddlewareProxy.getCurrentPageId();
                      boolean isShowYkfxstatus = YKBindingAccountsManager.getInstance().getYkFlag();
                      // The card layout is used when there is no account list, at most one
                      // account, the ykfx flag is set, or the current page is 2628 or 2925;
                      // otherwise the multi-account prompt is used.
                      if (yybs == null || yybs.size() <= 1 || isShowYkfxstatus || instanceid == 2628
                              || instanceid == 2925) {
                          view = LayoutInflater.from(getContext()).inflate(R.layout.jumpapp_view, null);
                          mTitleTextView = (TextView) view.findViewById(R.id.title_tv);
                          mMessageTextView = (TextView) view.findViewById(R.id.message_tv);
                          mActionNameText = (TextView) view.findViewById(R.id.jump_tv);
                          mTitleTextView.setText(mTitle);
          
                          // The multi-account branch replaces this listener, and a later card
                          // build restores it.
                          this.setOnClickListener(this);
                          if (mMessage != null && !"".equals(mMessage.trim())) {
                              mMessageTextView.setText(mMessage);
                              mMessageTextView.setVisibility(View.VISIBLE);
                          } else {
                              mMessageTextView.setVisibility(View.GONE);
                          }
                          if (mActionName != null && !"".equals(mActionName.trim())) {
                              mActionNameText.setText(mActionName);
                              mActionNameText.setVisibility(View.VISIBLE);
                          } else {
                              // INVISIBLE keeps the button's space in the layout, whereas an empty
                              // message uses GONE.
                              mActionNameText.setVisibility(View.INVISIBLE);
                          }
                        setVisibility(VISIBLE);
                          // Overrides the button text just set from mActionName with the
                          // install-state label.
                          if (mIsJumpApplication) {
                              changeButtonStatues();
                          }
                      } else {
                          view = LayoutInflater.from(getContext()).inflate(
                                  R.layout.view_goto_multiaccount, this, false);
                          ImageView imageView = view.findViewById(R.id.open_multiaccount_image);
                          imageView.setImageResource(ThemeManager.getDrawableRes(
                                  getContext(), R.drawable.weituo_multiaccount_icon));
                          TextView textView = view.findViewById(R.id.open_multiaccount_text);
                          textView.setTextColor(ThemeManager.getColor(getContext(),
                                  R.color.text_light_color));
                          // Logs the "kaitongkj" event and goes to frame 2937 with
                          // RuntimeParam(25, 3), instead of opening mActionInfo.
                          setOnClickListener(new OnClickListener() {
          
                              @Override
                              public void onClick(View v) {
          
                                  CbasTracker.logModelEvent("kaitongkj", new CbasEvent(String.valueOf(2937)));
                                  EQAction action = new EQGotoFrameAction(
                                          1, 2937);
                                  action.setParam(new RuntimeParam(
                                          25,
                                          Integer.valueOf(3)));
                                  MiddlewareProxy.executorAction(action);
                              }
                          });

                          setVisibility(VISIBLE);
                      }
                  }
                  if (null != view) {
                      // Clears the previous children so only the newly built layout is shown.
                      removeAllViews();
                      addView(view);
                  }
              }
          
              @Override
              public void onClick(View view) {

                  // The webId falls back to "2804" when none comes from the action info; it is
                  // logged under "yunying" before the URL is opened.
                  String webId = HtmlJumpHandler.getWebIdOrDefault(mActionInfo, String.valueOf(2804));
          
                  CbasTracker.logModelEvent("yunying", new CbasEvent(webId));
                  HxURLIntent intent = new HxURLIntent();
                  // The cast requires this view to be hosted in an Activity; any other context
                  // throws ClassCastException.
                  intent.urlLoading(null, mActionInfo, null, null, (Activity) getContext(), null, false);
              }
          
              @Override
              public void onBackground() {
          
              }
          
              @Override
              public void onPageFinishInflate(HXUIController uiController) {
          
              }
          
              /**
               * Ignores the content and always returns 0.
               */
              @Override
              public int OnNotifyProcess(String content) {
                  return 0;
              }
          }
