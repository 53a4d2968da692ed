/*
 * Builds navigation actions for app frames, page-navi sub-frames and the main activity, and hands
 * nearly all of them to MiddlewareProxy through executeAction. Most builders wrap an
 * EQGotoFrameAction in an EventGotoBuilders.GotoBuilder, optionally attaching an EQGotoParam made
 * from a jump type and a value, plus a usedForAll flag. Login-aware entry points read the
 * RuntimeDataManager from AppContext and test its states in a fixed order: credit (rzrq XY) login
 * first, then any XY login, then ordinary login, and a login prompt last. A null manager makes the
 * gotoByLoginState family do nothing, but counts as logged out in isLoginStateOk and gotoRzrqPage.
 */
package unnamed;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * 页面跳转辅助
 */
public class EventDispatcher {

	/**
	 * 自定义动作
	 *
	 * @param frameId
	 * @param gotoParam
	 */
	public static void gotoFrameWithParam(final int frameId,
			final EQGotoParam gotoParam) {
		// Type 0 is used here, unlike gotoFrameWithObjectFlag, which uses 1. The caller's
		// EQGotoParam is set directly instead of through the builder, so no usedForAll value is
		// given.
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, frameId);
		gotoFrameAction.setParam(gotoParam);
		executeAction(gotoFrameAction);
	}

	/**
	 * 跳转到某页面
	 */
	public static final void gotoPage(final int pageId) {
		gotoFrameWithObjectFlag(pageId, null, false);
	}

	/**
	 * 跳转到账户页面
	 */
	public static final void gotoAccountPage() {
		RuntimeDataManager runtimeDataManager = getRuntimeDataManager2();
		// Boxed so it can travel as the Object param value. Both branches carry 3075 with jump
		// type 5 and differ only in the frame they open.
		Integer pageId = 3075;
		EQGotoFrameAction gotoFrameAction;
		if (runtimeDataManager != null && !runtimeDataManager.isLoginState()) {
			showLoginFirstToast();
			gotoFrameAction = buildFrameAction(0, 2602, 5, pageId);
		} else {
			gotoFrameAction = buildFrameAction(0, FrameIdProvider.getTradePageId(), 5, pageId);
		}
		// This check runs after the action is built, so in the credit login state the built action
		// is dropped and nothing is executed. A toast from the branch above may already have been
		// shown.
		if (runtimeDataManager != null && runtimeDataManager.isRzrqXYLoginState()) {
			return;
		}
		executeAction(gotoFrameAction);
	}

	/**
	 * 跳转到getPageIdForApp对应的页面
	 */
	public static final void gotoDefaultPage() {
		gotoFrameWithObject(FrameIdProvider.getPageIdForApp(), null);
	}

	/**
	 * 跳转到getRemotePageId对应的页面
	 */
	public static final void gotoSecondPage() {
		gotoFrameWithObject(FrameIdProvider.getRemotePageId(), null);
	}

	/**
	 * 融资融券跳转
	 */
	public static final void gotoRzrqPage() {
		RuntimeDataManager runtimeDataManager = getRuntimeDataManager2();
		// This default, frame 2602 with type 1, is executed both when the user is not logged in
		// and when the runtime manager is null. In both cases the login toast is shown first.
		EQGotoFrameAction action = buildFrameByIds(1, 2602);
		if (runtimeDataManager != null && runtimeDataManager.isRzrqXYLoginState()) {
			action = buildFrameAction(0, 2647, 0, "xyyyb");
		} else if (runtimeDataManager != null && runtimeDataManager.isLoginState()) {
			// When MiddlewareProxy.isGmgMode() is true, frame 2911 replaces the trade page id.
			action = buildFrameById(MiddlewareProxy.isGmgMode() ? 2911 : FrameIdProvider.getTradePageId());
		} else {
			showLoginFirstToast();
		}
		executeAction(action);
	}

	/**
	 * 是否登录检测，未登录时提示先登录
	 */
	public static final boolean isLoginStateOk(RuntimeDataManager runtimeDataManager) {
		// A null manager counts as logged out, so the caller gets false and the toast appears.
		boolean loggedIn = runtimeDataManager != null && runtimeDataManager.isLoginState();
		if (!loggedIn) {
			showLoginFirstToast();
		}
		return loggedIn;
	}

	/**
	 * 登录提示
	 */
	public static final void showLoginFirstToast() {
		// Uses the application context, so no Activity is needed. The 4000 and 0 are passed to
		// ToastUtil unchanged.
		ToastUtil.makeText(HexinApplication.getHxApplication(),
				HexinApplication.getHxApplication().getResources().getString(R.string.login_first),
				4000,
				0).show();
	}

	/**
	 * 按登录状态跳转，未登录时跳转登录界面
	 */
	public static final void gotoHomeChecked() {
		// The 4 reaches the action only when the user is logged out, where it becomes the value of
		// the frame 2602 goto with jump type 60.
		gotoByLoginState(4);
	}

	/**
	 * 在非UI线程跳转到2602页面
	 */
	public static final void gotoMainFrame() {
		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
		// Marks the action as not running in the UI thread before it is executed, matching the
		// non-UI-thread use described above.
		eqGotoFrameAction.setRuningInUIThread(false);
		executeAction(eqGotoFrameAction);
	}

	/**
	 * 跳转动作生成
	 *
	 * @param type
	 * @param targetFrameId
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 * @return
	 */
	public static final EQGotoFrameAction buildFrameActionFlag(int type,
			int targetFrameId, int pageJumpType, Object paramValue,
			boolean usedForAll) {
		// Creates a fresh EQGotoFrameAction of the given type and frame, then attaches parameters
		// through buildFrameActionWithParam. buildFrameAction is this method with usedForAll set
		// to false.
		return buildFrameActionWithParam(new EQGotoFrameAction(type,
						targetFrameId), pageJumpType, paramValue,
				usedForAll);
	}

	/**
	 * 为跳转动作附加参数
	 *
	 * @param action
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 * @return
	 */
	public static final EQGotoFrameAction buildFrameActionWithParam(
			EQGotoFrameAction action, int pageJumpType, Object paramValue,
			boolean usedForAll) {
		// pageJumpType and paramValue are packed into one EQGotoParam. executeFrameAction executes
		// the value returned by the builder, not the action that was passed in.
		EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam> builder = new EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam>();
		builder.setAction(action);
		builder.setParamModel(new EQGotoParam(pageJumpType, paramValue));
		builder.setUsedForAll(usedForAll);
		return builder.build();
	}


	/**
	 * 未以普通资金账号登录时，跳转到交易页面并携带目标页面的跳转动作；
	 * 否则直接跳转目标页面
	 *
	 * @param frameType
	 * @param frameId
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 */
	public static final void gotoFrameWithAccountCheckFlag(
			int frameType, int frameId, int pageJumpType,
			Object paramValue, boolean usedForAll) {
		// A null manager skips this check and goes straight to the target. Otherwise, unless the
		// login is an ordinary capital account, the target is wrapped inside a trade-page goto.
		if (getRuntimeDataManager2() != null && !HexinUtils.isNormalCapitalAccountLogin()) {
			// The toast appears only when no PT account has logged in before; the trade-page
			// redirect below happens either way.
			if (WeituoAccountManager.getInstance().getLastLoginPTAccount() == null) {
				showLoginFirstToast();
			}
			// The pending goto keeps the caller's jump type and value but always uses type 1.
			// frameType and usedForAll are ignored on this path.
			EQAction pendingAction = new EQGotoFrameAction(1, frameId);
			pendingAction.setParam(new EQGotoParam(pageJumpType, paramValue));
			// Example: frameId 2911 with jump type 5 becomes a type-1 goto to the trade page with
			// jump type 53, whose value is a type-1 goto to 2911.
			gotoFrameWithTarget(1, FrameIdProvider.getTradePageId(), 53, pendingAction, false);
			return;
		}
		gotoFrameWithTarget(frameType, frameId, pageJumpType, paramValue, usedForAll);
	}

	/**
	 * 根据登陆状态跳转页面:
	 *
	 * 1.如果没有登录，则跳转到登录页面
	 * 2.如果已经登录，则直接跳转对应页面
	 *
	 * @param type
	 */
	public static final void gotoByLoginState(final int type) {
		// 如果未登录，则跳转到登录界面
		RuntimeDataManager runtimeDataManager = getRuntimeDataManager2();
		// With no runtime manager, nothing is built or executed, so neither a prompt nor any
		// navigation happens.
		if (runtimeDataManager != null) {
			EQGotoFrameAction action;
			// The credit state is tested before the general XY and plain login states. A user who
			// holds several states therefore lands on frame 2647 with the "xyyyb" value.
			if (runtimeDataManager.isRzrqXYLoginState()) {
				action = buildFrameAction(0, 2647, 0, "xyyyb");
			} else if (runtimeDataManager.hasXYLoginState()) {
				action = buildFrameById(2647);
			} else if (runtimeDataManager.isLoginState()) {
				action = buildFrameById(FrameIdProvider.getTradePageId());
			} else {
				// 跳转到登录界面
				action = buildFrameAction(0, 2602, 60, type);
			}
			executeAction(action);
		}
	}

	/**
	 * 跳转动作生成
	 *
	 * @param type
	 * @param frameId
	 * @param pageJumpType
	 * @param paramValue
	 * @return
	 */
	public static final EQGotoFrameAction buildFrameAction(int type,
			int frameId, int pageJumpType, Object paramValue) {
		// Most login-state branches build their actions through this shorthand, which fixes
		// usedForAll to false.
		return buildFrameActionFlag(type, frameId, pageJumpType, paramValue, false);
	}

	/**
	 * 各个页面相互切换时，利用此方法
	 *
	 * @param type
	 * @param targetFrameId
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 */
	public static final void gotoFrameWithTarget(int type, int targetFrameId,
			int pageJumpType, Object paramValue, boolean usedForAll) {
		EQGotoFrameAction action = new EQGotoFrameAction(type, targetFrameId);
		executeFrameAction(action, pageJumpType, paramValue, usedForAll);
	}

	/**
	 * 跳转动作执行
	 *
	 * @param action
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 */
	public static final void executeFrameAction(
			EQGotoFrameAction action, int pageJumpType, Object paramValue,
			boolean usedForAll) {
		// The builder's result is what gets executed; the same action object is not reused
		// afterwards.
		executeAction(buildFrameActionWithParam(action, pageJumpType, paramValue, usedForAll));
	}

	/**
	 * 判断id是否在菜单节点3998或6809中
	 *
	 * @param actionId
	 * @return
	 */
	public static final boolean isInMenuNode(int actionId) {
		return MiddlewareProxy.isInEQMenuNode(actionId,
				3998, 6809);
	}

	public static final EQGotoFrameAction buildFrameById(int frameId) {
		// Type 0 with no param; buildFrameByIds is the general form.
		return buildFrameByIds(0, frameId);
	}

	/**
	 * 通过页面id和页面跳转栈构建跳转动作
	 *
	 * @param frameTarget
	 * @param frameId
	 * @return
	 */
	public static final EQGotoFrameAction buildFrameByIds(int frameTarget,
			int frameId) {
		// Unlike buildFrameActionWithParam, this gives the builder no EQGotoParam and no
		// usedForAll value.
		EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam> builder = new EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam>();
		EQGotoFrameAction action = new EQGotoFrameAction(frameTarget, frameId);
		builder.setAction(action);
		return builder.build();
	}

	/**
	 * 执行AppFrame跳转动作
	 *
	 * @param frameId
	 * @param paramValue
	 */
	public static final void gotoFrameWithObject(int frameId, Object paramValue) {
		gotoFrameWithObjectFlag(frameId, paramValue, false);
	}

	/**
	 * 执行AppFrame跳转动作
	 *
	 * @param frameId
	 * @param paramValue
	 * @param usedForAll
	 */
	public static final void gotoFrameWithObjectFlag(int frameId, Object paramValue, boolean usedForAll) {
		// Type 1 and jump type 5 are fixed. For example, gotoPage(pageId) arrives here with a null
		// value and usedForAll false.
		gotoFrameWithTarget(1, frameId, 5, paramValue, usedForAll);
	}

	/**
	 * 执行子界面跳转动作
	 *
	 * @param frameTarget
	 * @param pageNaviId
	 * @param subFrameId
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 */
	public static final void executeNaviWithParam(int frameTarget, int pageNaviId,
			int subFrameId, int pageJumpType, Object paramValue, boolean usedForAll) {
		// Same as gotoPageNavi, but with an EQGotoParam and usedForAll attached through
		// buildNaviActionFlag.
		EQGotoFrameAction action = buildNaviActionFlag(frameTarget, pageNaviId,
				subFrameId, pageJumpType, paramValue, usedForAll);
		executeAction(action);
	}

	/**
	 * 跳转到对应子界面
	 *
	 * @param frameTarget 跳转类型
	 * @param pageNaviId  主界面ID
	 * @param subFrameId  子界面ID
	 */
	public static final void gotoPageNavi(int frameTarget, int pageNaviId,
			int subFrameId) {
		EQGotoFrameAction action = buildNaviAction(frameTarget, pageNaviId,
				subFrameId);
		executeAction(action);
	}

	/**
	 * 以跳转类型1跳转到对应子界面
	 *
	 * @param pageNaviId 主界面ID
	 * @param subFrameId 子界面ID
	 */
	public static final void gotoPageNaviDefault(int pageNaviId, int subFrameId) {
		executeAction(buildNaviAction(1, pageNaviId, subFrameId));
	}

	/**
	 * 见gotoFrameWithAccountCheckFlag，usedForAll为false
	 *
	 * @param frameType
	 * @param frameId
	 * @param pageJumpType
	 * @param paramValue
	 */
	public static final void gotoFrameWithAccountCheck(int frameType, int frameId,
			int pageJumpType, Object paramValue) {
		gotoFrameWithAccountCheckFlag(frameType, frameId, pageJumpType, paramValue, false);
	}

	/**
	 * 以页面id为参数，经资金账号检查跳转到该页面
	 *
	 * @param frameId
	 */
	public static final void gotoFrameByIdWithAccountCheck(int frameId) {
		// The frame id doubles as the param value: gotoFrameByIdWithAccountCheck(2911) sends type
		// 0, frame 2911, jump type 5 and Integer 2911.
		gotoFrameWithAccountCheck(0, frameId, 5, Integer.valueOf(frameId));
	}

	/**
	 * 跳转带参数的跳转动作
	 *
	 * @param gotoParam
	 */
	public static final void executeGotoParam(final EQGotoParam gotoParam) {
		// Type 4 matches gotoHomeChecked. It is used only when the user is logged out and
		// jump_to_xy_firstpage is false, as the value for the login page.
		gotoByLoginStateWithParam(4, gotoParam);
	}

	/**
	 * 生成切换子界面的action
	 *
	 * @param frameTarget 跳转类型
	 * @param pageNaviId  主页面id
	 * @param subFrameId  子页面id
	 * @return
	 */
	public static final EQGotoFrameAction buildNaviAction(int frameTarget,
			int pageNaviId, int subFrameId) {
		EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam> builder = new EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam>();
		// EQGotoPageNaviAction is held as an EQGotoFrameAction, so navi actions take the same
		// builder and executeAction path as plain frame gotos.
		EQGotoFrameAction gotoFrameAction = new EQGotoPageNaviAction(
				frameTarget, pageNaviId, subFrameId);
		builder.setAction(gotoFrameAction);
		return builder.build();
	}

	/**
	 * 生成切换子界面的action
	 *
	 * @param frameTarget
	 * @param pageNaviId
	 * @param subFrameId
	 * @param pageJumpType
	 * @param paramValue
	 * @return
	 */
	public static final EQGotoFrameAction buildNaviActionWithParam(
			int frameTarget, int pageNaviId, int subFrameId, int pageJumpType,
			Object paramValue) {
		EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam> builder = new EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam>();
		EQGotoFrameAction gotoFrameAction = new EQGotoPageNaviAction(
				frameTarget, pageNaviId, subFrameId);
		builder.setAction(gotoFrameAction);
		// Unlike buildNaviActionFlag, this method never sets usedForAll.
		builder.setParamModel(new EQGotoParam(pageJumpType, paramValue));
		return builder.build();
	}

	/**
	 * 生成切换子界面的action
	 *
	 * @param frameTarget
	 * @param pageNaviId
	 * @param subFrameId
	 * @param pageJumpType
	 * @param paramValue
	 * @param usedForAll
	 * @return
	 */
	public static final EQGotoFrameAction buildNaviActionFlag(int frameTarget,
			int pageNaviId, int subFrameId, int pageJumpType, Object paramValue,
			boolean usedForAll) {
		EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam> builder = new EventGotoBuilders.GotoBuilder<EQGotoFrameAction, RuntimeParam>();
		EQGotoFrameAction gotoFrameAction = new EQGotoPageNaviAction(
				frameTarget, pageNaviId, subFrameId);
		builder.setAction(gotoFrameAction);
		builder.setParamModel(new EQGotoParam(pageJumpType, paramValue));
		builder.setUsedForAll(usedForAll);
		return builder.build();
	}

	/**
	 * 跳转到主Activity
	 */
	public static final void gotoActivityMain() {
		EventGotoBuilders.GotoBuilder<EQGotoActivityAction, RuntimeParam> builder = new EventGotoBuilders.GotoBuilder<EQGotoActivityAction, RuntimeParam>();
		EQGotoActivityAction gotoFrameAction = new EQGotoActivityAction(
				1, 0, false);
		builder.setAction(gotoFrameAction);
		// Runs through builder.execute() instead of executeAction. This is the only navigation in
		// the class that does not call executeAction.
		builder.execute();
	}

	/**
	 * 根据登录状态跳转，并携带参数
	 *
	 * @param type
	 * @param gotoParam
	 */
	public static final void gotoByLoginStateWithParam(int type,
			final EQGotoParam gotoParam) {
		// 如果未登录，则跳转到登录界面
		RuntimeDataManager runtimeDataManager = getRuntimeDataManager2();
		// With no runtime manager, nothing is executed and gotoParam is dropped.
		if (runtimeDataManager != null) {
			EQAction gotoFrameAction;
			// Both XY branches leave gotoParam out; only the plain-login and logged-out branches
			// attach it.
			if (runtimeDataManager.isRzrqXYLoginState()) {
				gotoFrameAction = buildFrameAction(0, 2647, 0, "xyyyb");
			} else if (runtimeDataManager.hasXYLoginState()) {
				gotoFrameAction = buildFrameById(2647);
			} else if (runtimeDataManager.isLoginState()) {
				gotoFrameAction = buildFrameById(FrameIdProvider.getTradePageId());
				gotoFrameAction.setParam(gotoParam);
			} else {
				// 跳转到登录界面
				if (HexinApplication.getHxApplication().getResources().getBoolean(R.bool.jump_to_xy_firstpage)) {
					// When the jump_to_xy_firstpage resource is true, logged-out users go to frame
					// 2647 instead of the login page, and type goes unused.
					gotoFrameAction = buildFrameAction(0, 2647, 0, "xyyyb");
				} else {
					gotoFrameAction = buildFrameAction(0,
							FrameIdProvider.getLoginPageId(),
							60,
							type);
				}
				gotoFrameAction.setParam(gotoParam);
			}
			executeAction(gotoFrameAction);
		}
	}

	/**
	 * 执行跳转动作
	 *
	 * @param action
	 */
	public static void executeAction(EQAction action) {
		// Every navigation method here except gotoActivityMain ends in this call, so a change here
		// affects all of them.
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 获取运行时数据管理器
	 *
	 * @return
	 */
	public static final RuntimeDataManager getRuntimeDataManager2() {
		// Every caller in this class null-checks the result before using it.
		return AppContext.getInstance().getRuntimeDataManager();
	}

	/**
	 * 标识是否处于登录跳转的模式中
	 *
	 * @return
	 */
	public static final boolean isLoginJumpPending() {
		FunctionManager functionManager = MiddlewareProxy
				.getFunctionManager();
		// True only when the function manager exists and "login_junp_tempstack" holds exactly
		// 10000. A missing key reads as 0, which gives false.
		return functionManager != null && 10000 == functionManager
				.getInt("login_junp_tempstack", 0);
	}

	/**
	 * 未登录时提示先登录，并跳转到委托登录界面
	 */
	public static final void gotoLoginPage() {
		showLoginFirstToast();
		// Unlike the logged-out branch of gotoByLoginState, this 2602 goto gets no jump type or
		// value.
		executeAction(buildFrameById(2602));
	}

	/**
	 * 检查是否已登录，未登录时提示先登录
	 */
	public static final boolean checkLoggedIn() {
		// When the answer is false, the login toast is shown as a side effect.
		return isLoginStateOk(getRuntimeDataManager2());
	}

}
