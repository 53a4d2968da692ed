package com.evtanix.android.component.qs.xinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DataRequestTask;
import unnamed.NewsItemModel2;

@RunWith(RobolectricTestRunner.class)
public class XinanNewsAccessTest {

    private JDZZXXINAN page;

    /** The golden-idea news page (frame 5026) opened in the main activity; its first column (forum 1002) expanded and given one news item, as the column's request task replies. */
    @Before
    public void openNewsPage() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 5026));
        idle();
        page = (JDZZXXINAN) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.expandGroup(1);
        awaitColumnReply();
        NewsItemModel2 item = new NewsItemModel2();
        item.setTitle("金点子提醒");
        item.setCreateTime(System.currentTimeMillis());
        List<NewsItemModel2> items = new ArrayList<>();
        items.add(item);
        page.myHandler.sendMessage(page.myHandler.obtainMessage(100, 1, 1, items));   // total 1, group 1
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The column's own fetch finds no server here and answers with an empty result; that reply is let in first, so the item handed in afterwards stays. */
    private void awaitColumnReply() throws InterruptedException {
        for (int i = 0; i < 500 && !page.myHandler.hasMessages(100); i++) Thread.sleep(10);
        idle();
    }

    /** A logged-in user (the user-info reply) whose product (the product reply) lists these forums. */
    private static void login(String classIds) throws Exception {
        XNUserInfoManager.parseUserInfo("[{\"khh\":\"100001\",\"khxm\":\"张三\",\"zjzh\":\"300012345\",\"jsrq\":\"20500101\"}]");
        XNUserInfoManager.parseProductInfo("[{\"rid\":\"1\",\"cpmc\":\"金玖\",\"classids\":\"" + classIds + "\"}]");
    }

    private void tapItem() {
        View row = page.adapter.getChildView(1, 0, true, null, page);
        row.findViewById(R.id.view_background).performClick();
        idle();
    }

    /** The item opens the detail page (goto 5023) with its title, without a refusal: no new dialog over the start's. */
    @Test
    public void restrictedItemOpensForAProductThatListsItsForum() throws Exception {
        login("1002,1004");
        Dialog before = ShadowDialog.getLatestDialog();
        tapItem();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(5023, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        ZiXunDetailXINan detail = (ZiXunDetailXINan) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("金点子提醒", ((TextView) detail.findViewById(R.id.message_title)).getText().toString());
    }

    @Test
    public void restrictedItemIsRefusedWithTheUpgradeDialogForAProductThatDoesNot() throws Exception {
        login("1003");
        Dialog before = ShadowDialog.getLatestDialog();
        tapItem();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotSame(before, shown);
        assertTrue(shown.isShowing());
        assertEquals(page.getResources().getString(R.string.xi_sjts, "张三", "300012345"),
                ((TextView) shown.findViewById(R.id.prompt_content)).getText().toString());
        assertEquals(5026, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
    }

    /** A fetch that fails (no server answers) still answers the column: it shows its "no data" row instead of its old rows. */
    @Test
    public void failedFetchShowsTheNoDataRow() {
        new DataRequestTask(1, "1002", 5, 1, 0, page.myHandler).run();
        idle();
        assertSame(page.adapter.getFailItem(), page.mXNZiXunInfos.get(1));
    }
}
