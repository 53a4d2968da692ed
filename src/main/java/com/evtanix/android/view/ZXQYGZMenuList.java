/*
 * Menu list view that reports a statistic for each tapped item, lets an optional listener consume
 * the click, and otherwise builds a goto action for the item's frame and runs it. When the
 * function manager's "zxqygz_yxg_qxsq" setting equals 10000 and the frame id is 3308 or 3309,
 * navigation is held back. The inner NetWorkYXGQX instead sends a request for that frame under
 * page id YXGQX_PAGEID. On a text reply it either runs the stored goto action (reply id 3004) or
 * shows the reply's caption and content in a dialog. onRemove unregisters that receiver and drops
 * it, so a later click creates a new one.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StatisticsUtil;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

public class ZXQYGZMenuList extends MenuListViewWeituo {
    /**
     * Page id passed to MiddlewareProxy.request together with the item's frame id.
     */
    public static final int YXGQX_PAGEID = 21799;
    /**
     * Created on the first held-back click and reused after that, so its menu and gotoFrameAction
     * fields hold only the most recent request; onRemove clears it.
     */
    public NetWorkYXGQX mNetWorkYXGQX;
    /**
     * Optional hook; when its onItemClick returns true, the default navigation is skipped, though
     * the statistic has already been reported.
     */
    public MenuItemClickListener iMenuOnItemClick;

    public ZXQYGZMenuList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIMenuOnItemClick(MenuItemClickListener l) {
        iMenuOnItemClick = l;
    }

    @Override
    public void removeIMenuOnItemClick() {
        iMenuOnItemClick = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItemData menu = (MenuItemData) parent.getItemAtPosition(position);
        // A clickId of -1 marks an item with no statistics id, so nothing is reported.
        if (menu.clickId != -1) {
            StatisticsUtil.reportResourceEvent(getContext(), menu.clickId);
        }
        if (iMenuOnItemClick != null && iMenuOnItemClick.onItemClick(menu)) {
            return;
        }

        int clickFrameId = menu.frameId;
        // A frame id of 0 means the item has no destination, so the click ends here.
        if (clickFrameId != 0) {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, clickFrameId);
            EQGotoParam param = new EQGotoParam(5, menu);
            gotoFrameAction.setParam(param);
            int targetFrameId = menu.gotoFrameId;
            // -1 means no redirect; any other value overrides the target frame and marks the
            // parameter with setUsedForAll.
            if (targetFrameId != -1) {
                gotoFrameAction.setGotoFrameId(targetFrameId);
                param.setUsedForAll();
            }
            FunctionManager mFM = MiddlewareProxy.getFunctionManager();
            // The hold-back applies only when the function manager exists and the setting reads
            // exactly 10000; any other value navigates at once.
            if (mFM != null && mFM.getInt("zxqygz_yxg_qxsq") == 10000) {
                if (clickFrameId == 3308 || clickFrameId == 3309) {
                    //先发请求，收到应答后再跳转
                    if (mNetWorkYXGQX == null) {
                        mNetWorkYXGQX = new NetWorkYXGQX();
                    }
                    // The return skips the direct executorAction below, so navigation now waits
                    // for receive.
                    mNetWorkYXGQX.request(menu, gotoFrameAction);
                    return;
                }
            }
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }


    public class NetWorkYXGQX implements DataReceiver{

        public MenuItemData menu;
        public EQGotoFrameAction gotoFrameAction;

        public void request(MenuItemData menuItemData, EQGotoFrameAction eQGotoFrameAction){
            menu = menuItemData;
            gotoFrameAction = eQGotoFrameAction;
            request();
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Replies of any other type are ignored, and the stored action is never run for them.
            if (stuffBaseStruct instanceof StuffTextStruct){
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                // The values are copied into final locals on the receiving thread so the Runnable
                // posted to the UI thread can read them.
                final int id = stuffTextStruct.getId();
                final String caption = stuffTextStruct.getCaption();
                final String content = stuffTextStruct.getContent();
                UiThreadHelper.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // Reply id 3004 lets the held-back navigation go ahead; any other id shows
                        // the reply text and the user stays on the menu.
                        if (id == 3004) {
                            if (gotoFrameAction != null) {
                                MiddlewareProxy.executorAction(gotoFrameAction);
                            }
                        } else {
                            Dialog dialog = DialogFactory.createDialog(getContext(), caption, content, getContext().getResources().getString(R.string.button_ok));
                            if (dialog != null) {
                                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            // Uses the stored menu item's frame id, so menu must be set first; the two-argument
            // request does that before calling here.
            MiddlewareProxy.request(menu.frameId, YXGQX_PAGEID, getInstanceId(), "");
        }

        /**
         * Registers this receiver on every call and returns its id; if the registry is full, the
         * exception is printed and -1 is sent with the request.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Unregistering keeps replies from reaching the receiver of a view that has been removed.
        if (mNetWorkYXGQX != null){
            InstanceRegistry.unregister(mNetWorkYXGQX);
            mNetWorkYXGQX = null;
        }
    }

}
