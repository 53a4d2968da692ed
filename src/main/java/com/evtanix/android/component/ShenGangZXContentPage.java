/*
 * Hosts a Browser inside a page component and connects it to the app's shared title bar.
 * parseRuntimeParam reads a title and URL from a map-valued runtime parameter and loads the URL.
 * createTitleStruct turns the stored title into a centred label, adds a font-size button, and
 * places the browser's own left view. onForeground and onBackground attach and detach the browser
 * from the title bar and switch the window's soft-input mode, while onRemove and
 * onComponentContainerRemove tear the browser down and drop the reference. Static factories build
 * CommonBrowserEntity objects describing such pages.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;

import java.util.HashMap;

import unnamed.CommonBrowserEntity;
import unnamed.RuntimeParam;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;
import unnamed.SourceCallBack;

/**
 * 香港资讯内容组件（公共）
 * 
 */
public class ShenGangZXContentPage extends RelativeLayout implements Component, ComponentContainer,
        Browser.OnRefreshTitleBarListener, Browser.OnPageStartListener {

    public static final String FONTZOOM_NO = "no";
    public Browser browser;
    public String mTitle;
    /**
     * Read from the first attribute of the CommonBrowserLayout styleable. Only the attribute-set
     * constructor reads it, so the single-argument constructor leaves it false.
     */
    public boolean mHasFontSetImg = false;

    public View mLine;
    public View mCollectShareBanner; // 收藏分享子菜单
    /**
     * Kept in step by onAttachedToWindow and onDetachedFromWindow, and setInputMethod does nothing
     * while it is false.
     */
    public boolean isAttachToWindow;
    /**
     * 调查布局中的标题头
     */
    public static final String DIAOCHA_TITLE = "示例财经";
    public SourceCallBack mSourceCallBack;
    public final static int INVISIBLE = 1;
    public final static int CUNRU_SELECTED = 1;
    public final static int QUCHU_SELECTED = 2;
    public final static int DIY = 2;
    public final static int VISIBLE = 0;

    /**
     * @param context
     */
    public ShenGangZXContentPage(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public ShenGangZXContentPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonBrowserLayout);
            mHasFontSetImg = a.getBoolean(0, false);
            a.recycle();
        }
    }

    /**
     * 根据当前主题修改颜色
     */
    private void initCurrentTheme() {
        if (mCollectShareBanner != null) {
            mCollectShareBanner.setBackgroundColor(
                    ThemeManager.getColor(getContext(), R.color.collection_banner));
        }

        if (mLine != null) {
            mLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain a Browser with id browser. This page registers as its page-start
        // and title-refresh listener, then themes the line and banner, either of which may be
        // absent.
        browser = (Browser) findViewById(R.id.browser);
        browser.setOnpageStartListener(this);

        mLine = findViewById(R.id.line);
        mCollectShareBanner = findViewById(R.id.share_collect_banner);

        initCurrentTheme();
        browser.setRefreshTitleBarListener(this);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String notifyValue) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerRemove() {
        // Unregisters the listeners and marks the browser destroyed, then drops the reference so
        // later title building skips the browser-dependent steps.
        if (browser != null) {
            browser.removeAllListener();
            browser.setDestroy(true);
        }
        browser = null;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onForeground() {
        // Lets the shared title bar drive this browser while the page is in front. It then hides
        // the soft keyboard in resize mode and takes focus.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
        setInputMethod(true);
        requestFocus();
    }

    @Override
    public void onBackground() {
        // Undoes onForeground: the title bar is detached and recentred, input goes back to pan
        // mode, and any source callback is told the page moved to the background.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        	TitleBarHelper.centerTitleLayout(MiddlewareProxy.getTitleBar());
        }

        setInputMethod(false);

        if (mSourceCallBack != null) {
            mSourceCallBack.goalPageBackGround();
        }
    }

    @Override
    public void onRemove() {
        // Final teardown. It destroys the browser, tells the source callback the page finished,
        // and clears the callback so it is not notified again. It also removes the ZXManager
        // response listener.
        if (browser != null) {
            browser.setCustomUrlViewListener(null);
            browser.destroy();
        }
        browser = null;
        if (mSourceCallBack != null) {
            mSourceCallBack.goalPageFinish();
            mSourceCallBack = null;
        }
        ZXManager.getInstance().removeResponseListener();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null)
            return;
        int valueType = param.getValueType();
        // Only value type 19 is handled, and other types or non-map values are ignored. Cookies
        // are loaded before the URL so the request can carry them. The title is stored even when
        // the URL is null or empty, in which case nothing loads.
        if (valueType == 19) {
        	AppNetOperationManager operation = AppNetOperationManager.getInstance();
        	operation.loadUrlCookie();
        	Object paramValue = param.getValue();
            if (paramValue instanceof HashMap) {
            	HashMap<String,Object> valueMap = (HashMap<String,Object>)paramValue;
            	mTitle = (String) valueMap.get("zx_title");
            	String url = (String) valueMap.get("zx_url");
            	if (null != url && !"".equals(url)) {
            	    browser.loadCustomerUrl(url);
            	}
            }
        }
    }

   @Override
   public TitleStruct getTitleStruct() {
       return createTitleStruct();
   }

   public TitleStruct createTitleStruct() {
       TitleStruct titleStruct = new TitleStruct();
       TextView tv = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), mTitle);
       LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
       // The title width is the screen width minus four left-slot widths. For example, 1080 px
       // minus 4 x 120 px gives 600 px, and longer titles are cut with an ellipsis on one line.
       tvParams.width = getResources().getDisplayMetrics().widthPixels
               - getResources().getDimensionPixelSize(
		                R.dimen.titlebar_left_width) * 4;
       tv.setLayoutParams(tvParams);
       tv.setGravity(Gravity.CENTER);
       tv.setEllipsize(TextUtils.TruncateAt.END);
       tv.setSingleLine(true);
       //由于关闭按钮的出现，导致标题显示更短，所以需要修改maxEms
       if(browser != null && browser.isShowCloseOnTitleBar()){
    	   tv.setMaxEms(9);
       }
       titleStruct.setCenterView(tv);
       // 字体
       View fontBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.textsize_setting_img);
       fontBtn.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               MiddlewareProxy.showFontSettingDialog(getContext());
           }
       });
       titleStruct.addRightView(fontBtn);
       // The left view comes from the browser, so once the browser is removed the struct has no
       // left view.
       if (browser != null) {
           View view = browser.getTitleBarLeft();
           if (view != null) {
               titleStruct.setLeftView(view);
           }
       }
       return titleStruct;
   }

   @Override
   public void refreshTitleBar() {
       // Rebuilds the struct from scratch on each call, so the title text and the close-button
       // state are read again every time.
       if (MiddlewareProxy.getTitleBar() != null) {
           MiddlewareProxy.getTitleBar().updateTitleBar(createTitleStruct(), mTitle);
       }
   }

   /**
    * @param titleName
    * @param url
    */
   public static CommonBrowserEntity createCommonBrowserEnity(String titleName, String url) {
       CommonBrowserEntity entity = new CommonBrowserEntity();
       entity.title = titleName;
       entity.url = url;
       return entity;
   }

   /**
    * @param titleName
    * @param url
    */
   public static CommonBrowserEntity createCommonBrowserEnity(String titleName, String url, String funcFever) {
       // Same as the two-argument form, with the third argument stored as the font-zoom setting.
       CommonBrowserEntity entity = createCommonBrowserEnity(titleName, url);
       entity.fontZoom = funcFever;

       return entity;
   }

   /**
    * @param url
    * @param type
    * @param id
    */
   public static CommonBrowserEntity createCommonBrowserEnity(String url, int type, int id) {
       // Sets no title, and the type and id become the title layout id and the position.
       CommonBrowserEntity commonBrowserEntity = new CommonBrowserEntity();
       commonBrowserEntity.url = url;
       commonBrowserEntity.titleLayoutId = type;
       commonBrowserEntity.position = id;
       return commonBrowserEntity;
   }

   /**
    * @param titleName
    * @param url
    * @param sourceCallBack
    */
   public static CommonBrowserEntity createCommonBrowserEnity(String titleName, String url, SourceCallBack sourceCallBack) {
       // Same as the two-argument form, plus the callback kept as the entity's handler.
       CommonBrowserEntity entity = new CommonBrowserEntity();
       entity.title = titleName;
       entity.url = url;
       entity.handler = sourceCallBack;
       return entity;
   }

   private void setInputMethod(boolean b) {
       if (!isAttachToWindow) {
           return;
       }
       // Changes the mode only when the activity's window has focus. Any exception is printed and
       // swallowed, so a failure here does not interrupt foreground or background handling.
       try {
           Activity activity = MiddlewareProxy.getActivity();
           if (activity == null) {
               return;
           }
           Window window = activity.getWindow();
           if (window != null && activity.hasWindowFocus()) {
               if (b) {
                   window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                           | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
               } else {
                   window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   @Override
   public void onAttachedToWindow() {
       super.onAttachedToWindow();
       isAttachToWindow = true;
   }

   @Override
   public void onDetachedFromWindow() {
       super.onDetachedFromWindow();
       isAttachToWindow = false;
   }

   @Override
   public void onPageStart() {
       // Hides the collect-and-share banner each time a page starts loading, and the visibility
       // check skips the call when it is already gone.
       if (mCollectShareBanner != null && mCollectShareBanner.getVisibility() != View.GONE) {
           mCollectShareBanner.setVisibility(View.GONE);
       }

   }

}
