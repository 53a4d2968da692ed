/*
 * Base Android LinearLayout for list-style trade pages, with most interface methods left as empty
 * defaults to override. After inflation it finds an optional grid menu and list menu and registers
 * itself as their click listener, and it detaches them on removal. When the user is not logged in,
 * gotoWeituoLogin builds a follow-up action for the first page, registers with EventCenter and
 * jumps to the login frame. update then unregisters and, on success, runs the pending page id,
 * action or menu item held in fields, or clears them on failure. It also builds title bars that
 * carry an exit button while logged in, and confirm dialogs whose buttons call the overridable
 * handleDialogClickOk/Cancle hooks.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ExpandAllListView;
import com.evtanix.android.view.ExpandMenuAllGridView;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.EventObserver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 列表样式页面的父类
 *
 */
public class ListParentPage extends LinearLayout implements Component,
		ComponentContainer, DataReceiver, ExpandMenuAllGridView.GridItemClickListener,
		MenuListViewWeituo.MenuItemClickListener, CompoundButton.OnCheckedChangeListener, EventObserver {

    // 登录后默认要去的界面
    public static final int FIRSTPAGEID = FrameIdProvider.getFirstPageId();
	
	/**
	 * Read from FrameIdProvider once, when the instance is created; later changes there are not
	 * picked up.
	 */
	public int mCurrentPageId = FrameIdProvider.getCurrentFrameId();		//自己的frameid
	/**
	 * Frame that gotoWeituoLoginPage jumps to.
	 */
	public int mWeiTuoLoginPageid = FrameIdProvider.getLoginPageId();	//登录的frameid
	public ExpandMenuAllGridView mGridView;
	public MenuListViewWeituo mListView;
	public FunctionManager mFunctionManager;
	public LayoutInflater mLayoutInflater;
	public CheckBox saveAccount;
	/**
	 * Pending work for after login: update checks mGoPageid, then mGotoAction, then mWeituoMenu,
	 * and runs only the first one set; a failed login clears all three.
	 */
	public EQGotoFrameAction mGotoAction;
	public int mGoPageid;
	/**
	 * When false, creatTitleBarStruct never adds the exit button and hides the right area.
	 */
	public boolean mIsShowExitText = true;

	/**
	 * Follows the check box state through onCheckedChanged.
	 */
	public boolean doSaveAccout; // 是否记住用户名
	public String userAccount;
	public MenuListViewWeituo.MenuItemData mWeituoMenu;
	
	/**
	 * Same value showDialog treats as "no callback".
	 */
	public static final int TYPE_INVALIDE = -1;
	/**
	 * Type that showLogoutDialog passes, so handleDialogClickOk/Cancle can tell a logout dialog
	 * apart.
	 */
	public static final int TYPE_WEITUO_LOGIN_OUT = 0x00;

	public ListParentPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListParentPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListParentPage(Context context) {
		super(context);
	}

    /**
     * create title bar struct
     * 
     * @param title 标题，为空时使用默认标题
     */
    public TitleStruct creatTitleBarStruct(String title, boolean displayMore) {
        TitleStruct titleStruct = new TitleStruct();
        // A null or empty title falls back to the weituo_firstpage_title string.
        if (TextUtils.isEmpty(title)) {
            titleStruct.setTitle(getResources()
                    .getString(R.string.weituo_firstpage_title));
        } else {
            titleStruct.setTitle(title);
        }
        if (!displayMore) {
            titleStruct.setRightVisible(false);
        }
        // This branch sets the right-side visibility either way, so its result is the final one:
        // an exit button only when exit text is enabled and ptLoginState is true.
        if (mIsShowExitText && ptLoginState()) {
        	Button button = (Button) TitleBarViewBuilder.buildButton(
                    getContext(), getResources().getString(R.string.wt_menu_exit));
        	// getDimensionPixelSize already returns pixels, so the unit must be PX to keep the
        	// value from being scaled again.
        	button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
        			getResources().getDimensionPixelSize(R.dimen.titlebar_left_size));
        	titleStruct.setTitleBarView(button);
            button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showExitWeituoDialog();
				}
			});
        	titleStruct.setRightVisible(true);
		} else {
			titleStruct.setRightVisible(false);
		}
        return titleStruct;
    }

    /**
     * 退出委托，弹出提示框
     */
    private void showExitWeituoDialog() {
        String text = getResources().getString(R.string.system_info);
        String msg = getResources().getString(R.string.weituo_firstpage_exit_msg_text);
        String cancle = getResources().getString(R.string.button_cancel);
        String ok = getResources().getString(R.string.button_ok);
        // Two-button dialog: cancel only closes it, while OK logs out and then closes it.
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
                text, (CharSequence) msg, cancle, ok);
        Button cancle_btn = ((Button) dialog.findViewById(R.id.cancel_btn));
        cancle_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Button ok_btn = (Button) (dialog.findViewById(R.id.ok_btn));
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutWeituo();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @Override
    public int OnNotifyProcess(String strfromMiddleware) {
        // Default handler ignores middleware notifications and returns 0.
        return 0;
    }

    /**
     * Called by update with mGoPageid and null data after a successful login; does nothing by
     * default.
     */
    public void handleItemClick(int pos, MenuListViewWeituo.MenuItemData data) { }
    
	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) { }

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void unlock() {
	}

	@Override
	public void request() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
	}

	@Override
    public void onFinishInflate() {
		super.onFinishInflate();
		mFunctionManager = MiddlewareProxy.getFunctionManager();
		mLayoutInflater = LayoutInflater.from(getContext());
		
		// Either menu view may be missing from the layout, so both are null-checked before use.
		mGridView = (ExpandMenuAllGridView) findViewById(R.id.weituo_gridview);
		View listViewbyId = findViewById(R.id.weituo_listview);
		if (listViewbyId != null) {
		    // Both branches store the same view in mListView; a view of any other type makes the
		    // cast throw ClassCastException.
		    if (listViewbyId instanceof ExpandAllListView) {
		        mListView = (ExpandAllListView) listViewbyId;
		    }
		    else {
		        mListView = (MenuListViewWeituo) listViewbyId;
		    }
            // Routes list taps to onItemClick on this page.
            mListView.setIMenuOnItemClick(this);
        }
		
        ExpandMenuAllGridView gridView = mGridView;
        if (null != gridView) {
            gridView.setGridViewIMenuOnItemClick(this);
        }

    }

	@Override
	public void onRemove() {

	    // 移除这个监听事件
		if (mGridView != null) {
			// Listeners are removed so the menus stop calling back into a removed page.
			mGridView.removeGridViewIMenuOnItemClick();
		}
		if (mListView != null) {
			mListView.removeIMenuOnItemClick();
		}
	}

	@Override
	public boolean onGridViewItemClick(MenuListViewWeituo.MenuItemData grid_item) {
	    return false;
	}

    public int getInstanceid() {
        int i = -1;
        try {
            // Registers this page again on each call; when the registry queue is full the
            // exception is printed and -1 is returned.
            i = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Both hooks are called from showDialog only when its type is not -1; empty by default.
     */
    public void handleDialogClickOk(Object obj, int type) {
    }
    public void handleDialogClickCancle(Object obj, int type) {
    }

    /***
     * 显示提示框
     * 
     * @param title 标题，为空且showDefaultTitle为true时使用默认标题
     * @param msgStr 要显示的字符串
     * @param msgView 需要显示的view
     * @param cancleTitle 取消按钮文字
     * @param okTitle 确定按钮文字
     * @param obj 回调参数
     * @param type 回调类型，为-1时不回调
     * @param isOnlyShowOk 是否只显示确定按钮
     * @param showDefaultTitle 标题为空时是否使用默认标题
     */
    public void showDialog(String title, String msgStr, View msgView,
            String cancleTitle, String okTitle, final Object obj,
            final int type, boolean isOnlyShowOk, boolean showDefaultTitle) {
        // The default title is used only when showDefaultTitle is set; otherwise an empty title is
        // passed through as is.
        if (showDefaultTitle && TextUtils.isEmpty(title)) {
            title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        final Dialog dialog;
        if (TextUtils.isEmpty(cancleTitle)) {
            cancleTitle = getResources().getString(R.string.button_cancel);
        }
        if (TextUtils.isEmpty(okTitle)) {
            okTitle = getResources().getString(R.string.button_ok);
        }
        // The view is used only when there is no text. If both text and a view are given, the text
        // dialog is built and msgView is ignored; for example, msgStr "" with a non-null msgView
        // gives the view dialog.
        boolean onlyShowView = TextUtils.isEmpty(msgStr) && msgView != null;
        if (isOnlyShowOk) {
            if (onlyShowView) {
                // Passing null as the cancel label leaves a single OK button in the view dialog.
                dialog = DialogFactory.createTwoBtnViewDialog(getContext(), title, msgView, null, null, okTitle);
            }
            else {
                dialog = DialogFactory.createSingleButtonDialog(getContext(), title, msgStr, okTitle);
            }
        }
        else {
            if (onlyShowView) {
                dialog = DialogFactory.createTwoBtnViewDialog(getContext(), title, msgView, cancleTitle,
                        null, okTitle);
            }
            else {
                dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) msgStr,
                        cancleTitle, okTitle);
            }
        }
        
        View ok_btn;
        // A button missing from the dialog layout is skipped and gets no listener.
        if (null != (ok_btn = dialog.findViewById(R.id.ok_btn))) {
            ok_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With type -1 no hook runs, but the dialog is dismissed either way.
                    if (type != -1) {
                        handleDialogClickOk(obj, type);
                    }
                    dialog.dismiss();
                }
            });
        }
        View cancel_btn;
        if (null != (cancel_btn = dialog.findViewById(R.id.cancel_btn))) {
            cancel_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type != -1) {
                        handleDialogClickCancle(obj, type);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
    
    @Override
    public boolean getBottomVisiable() {
        // Bottom bar stays hidden for these pages by default.
        return false;
    }

    /**
     * 
     *  false 表示不处理跳转到完成的动作，交给中间层处理，<br />
     *  true 代表跳转到其他界面
     */
    public boolean gotoWeituoLogin(int pageId, int sonType) {
        // 判断是否需要进行登录
        if (!ptLoginState()) {
            // Returns true once the login jump has started and false when already logged in, so
            // the caller carries on. When FIRSTPAGEID is 4035, the follow-up is a page-navigation
            // action that carries pageId; otherwise it is a plain frame action, and pageId is not
            // used.
            EQAction action = null;
            if (FIRSTPAGEID == 4035) {
                action = new EQGotoPageNaviAction(19,
                        FIRSTPAGEID, pageId);
            }
            else {
                action = new EQGotoFrameAction(19,
                        FIRSTPAGEID);
            }
            // The follow-up action carries sonType and is itself wrapped as the parameter passed
            // to the login frame.
            action.setParam(new EQGotoParam(5,
                    sonType));
            EQGotoParam eqGotoParam = new EQGotoParam(53,
                    action);
            // Registered before navigating so that update receives the login result; update
            // unregisters again.
            EventCenter.getInstance().register(this);
            gotoWeituoLoginPage(eqGotoParam);
            return true;
        }
        return false;
    }

    /**
     * 未登录时跳转到登录界面，登录后执行菜单项
     */
    public boolean gotoWeituoLogin(int pageId, MenuListViewWeituo.MenuItemData menuData) {
        if (!ptLoginState()) {
            EQAction action = null;
            if (FIRSTPAGEID == 4035) {
                action = new EQGotoPageNaviAction(19,
                        FIRSTPAGEID, pageId);
            }
            else {
                action = new EQGotoFrameAction(19,
                        FIRSTPAGEID);
            }
            // Same flow as the sonType overload, except the follow-up action carries the menu item
            // instead.
            action.setParam(new EQGotoParam(65,
                    menuData));
            EQGotoParam eqGotoParam = new EQGotoParam(53,
                    action);
            EventCenter.getInstance().register(this);
            gotoWeituoLoginPage(eqGotoParam);
            return true;
        }
        return false;
    }
    
    /**
     * 用户信息满足条件时跳转到行情登录页面
     * @return 是否进行了跳转
     */
    public boolean hangQingLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // With no user info, or a user who fails isMtUser, nothing happens and false is returned.
        if (userInfo != null && userInfo.isMtUser()) {
            goHangQingLogin();
            return true;
        }
        return false;
    }
    
    private void goHangQingLogin() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            // The runtime flag is set before the activity action runs; a null manager skips it.
            runtimeDataManager.setGotoWebActivity(true);
        }

        EQAction eqAction = new EQGotoActivityAction(
                1, 
                0, 
                false);
        
        MiddlewareProxy.executorAction(eqAction);
    }

    /**
     * 判断是否带帐户登录走融资融券路径
     */
    public boolean isSkipRzrqLogin() {
    	FunctionManager functionMg=MiddlewareProxy.getFunctionManager();
        // Reads a fresh FunctionManager, so it works even before onFinishInflate sets
        // mFunctionManager. A missing key gives 0 and so false; any non-zero value gives true.
        return functionMg.getInt("skip_rzrq_khjy", 0)!=0;
    }
    
    public void gotoWeituoLoginPage(RuntimeParam param) {
        EQGotoFrameAction eqaction = new EQGotoFrameAction(0,mWeiTuoLoginPageid);
        // A null param leaves the login frame action without a parameter.
        if (param != null) {
            eqaction.setParam(param);
        }
        eqaction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(eqaction);
        // The extra login flag is set only when FIRSTPAGEID is 4035, after the action has been
        // executed.
        if (FIRSTPAGEID == 4035) {
            MiddlewareProxy.setIsWeituoLoginParam(true);
        }
    }
    
    /**
     * 用户是否登录了普通行情
     */
    public boolean ptLoginState() {
        RuntimeDataManager rdm = AppContext.getInstance()
                .getRuntimeDataManager();
        // With no runtime data manager the user counts as logged out.
        if (rdm != null) {
            return rdm.isLoginState();
        }
        return false;
    }
    
    /**
     * 用户是否登录了融资融券
     */
    public boolean xyLoginState() {
        RuntimeDataManager rdm = AppContext.getInstance()
                .getRuntimeDataManager();
        if (rdm != null) {
            return rdm.isRzrqLoginState();
        }
        return false;
    }
    
	/**
	 * 退出委托登录
	 */
	public void logoutWeituo() {
		WeituoAccountManager.getInstance().exitWeituoTrade();
	}

    /**
     * 显示退出登录提示框
     */
    public void showLogoutDialog(final EQGotoFrameAction eqaction) {
        // Title is null with the default enabled, so the revise_notice title shows; eqaction and
        // type 0 reach handleDialogClickOk/Cancle.
        showDialog(null, "确定退出委托？", null, "否", "是", eqaction, 0, false, true);
    }
    
    @Override
    public void update(int arg0) {
        // Unregisters first, so each registration yields one notification; codes other than 0 and
        // 1 do nothing else.
        EventCenter.getInstance().unregister(this);
        if (arg0 == 1) {
            // 登录失败,则清空数据
            mGoPageid = 0;
            mGotoAction = null;
            mWeituoMenu = null;
        }
        else if (arg0 == 0) {
            // 登录成功,执行要跳去的页面数据
            if (mGoPageid != 0) {
                // A stored page id wins over the stored action and menu item and is reset to 0
                // after use.
                handleItemClick(mGoPageid,  null);
                mGoPageid = 0;
            }
            else if (mGotoAction != null) {
                // The stored action is cleared once it has run, so a later successful login does
                // not run it again.
                mGotoAction.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(mGotoAction);
                mGotoAction = null;
            } else if (mWeituoMenu != null) {
                // Sends the saved menu item to onItemClick, which returns false by default.
                onItemClick(mWeituoMenu);
            }
        }
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData menudata) {
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // The field mirrors the new checked state of the box.
        if (arg1) {
            doSaveAccout = true;
        } else {
            doSaveAccout = false;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

}
