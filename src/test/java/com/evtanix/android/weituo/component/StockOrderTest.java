package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class StockOrderTest {

    private final List<String> sent = new ArrayList<>();
    private Transaction page;

    /** A logged-in trade account; the buy page (frame 2682) opened in the main activity; requests recorded as "frame/page/instance", then the text. */
    @Before
    public void openBuyPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2682));
        idle();
        page = (Transaction) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request (waiting up to 2 s for one sent from a worker thread): its frame/page, reqctrl and id=value fields. */
    private String lastRequest(String head, String reqctrl, String... fields) throws InterruptedException {
        for (int i = 0; i < 40 && sent.isEmpty(); i++) Thread.sleep(50);
        String text = sent.get(sent.size() - 1);
        assertTrue(text, text.startsWith(head) && Pattern.compile("(?m)^reqctrl=" + reqctrl + "$").matcher(text).find());
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(fields[i] + "=" + fields[i + 1] + " in " + text, Pattern.compile("(?m)^ctrlid_(\\d+)=" + fields[i]
                    + "\nctrlvalue_\\1=" + Pattern.quote(fields[i + 1]) + "$").matcher(text).find());
        }
        sent.clear();
        return text;
    }

    /** The reply as the session layer hands it on: to the receiver registered under the last request's instance id. */
    private void reply(String request, StuffBaseStruct struct) {
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(struct);
        idle();
    }

    /** A form reply: each control's content is its label and value, one a line. */
    private static StuffCtrlStruct ctrl(Object... idsAndValues) {
        StuffCtrlStruct c = new StuffCtrlStruct();
        c.contentTable = new Hashtable<>();
        for (int i = 0; i < idsAndValues.length; i += 2) c.contentTable.put((Integer) idsAndValues[i], (String) idsAndValues[i + 1]);
        return c;
    }

    private static StuffTextStruct text(int id, String content) {
        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = id; t.caption = "提示"; t.content = content;
        return t;
    }

    @Test
    public void typedCodePricedAndConfirmedBuyOrderIsSentAndTheReplyShown() throws InterruptedException {
        sent.clear();
        page.mAutoStockCodeEditView.performClick();
        page.mAutoStockCodeEditView.setText("600000");     // then the code keyboard's confirm key
        page.mSoftKeyboard.getImeActionListener().onImeAction(-101, page.mAutoStockCodeEditView);
        idle();
        String info = lastRequest("2682/1804/", "4491", "2102", "600000", "36665", "1");   // the buy form of the code
        reply(info, ctrl(2103, "证券名称\n浦发银行", 2127, "委托价格\n10.50", 36614, "可买\n900", 36616, "涨停\n11.55", 36617, "跌停\n9.45"));
        assertEquals("浦发银行", page.mTvStockName.getText().toString());
        assertEquals("10.50", page.mStockPriceEditView.getText().toString());
        assertEquals("可买900股", page.couldbuy.getText().toString());
        page.mStockPriceEditView.setText("10.00");       // a new price asks for the amount it can buy
        String max = lastRequest("2682/1804/", "4492", "2127", "10.00");
        reply(max, ctrl(36614, "可买\n1000"));
        assertEquals("可买1000股", page.couldbuy.getText().toString());
        page.mHalfChicang.performClick();
        assertEquals("500", page.mStockVolumeEditView.getText().toString());   // half of 1000
        page.buyOrSaleButton.performClick();
        String order = lastRequest("2682/1804/", "4507", "2102", "600000", "2127", "10.00", "36615", "500");
        reply(order, text(3016, "您是否确认以10.00元买入浦发银行500股?"));
        assertTrue(page.confirmDialog.isShowing());
        page.confirmDialog.findViewById(R.id.ok_btn).performClick();
        String confirm = lastRequest("2617/1820/", "2001", "36641", "1");
        reply(confirm, text(3004, "委托已成功提交，合同号：123"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("委托已成功提交，合同号：123", ((TextView) shown.findViewById(R.id.prompt_content)).getText().toString());
    }

    /** The five-level quote beside the form, when the reply lacks one field (卖5's volume): the other rows are still drawn. */
    @Test
    public void fiveLevelQuoteIsDrawnWhenOneFieldIsMissing() {
        StockWDMMView quote = (StockWDMMView) page.findViewById(R.id.five_buy_sale);
        TableResponse table = new TableResponse(false);
        table.row = 1; table.col = StockWDMMView.IDS.length - 1; table.tableId = new int[table.col];
        table.dataTable = new Hashtable<>(); table.colorTable = new Hashtable<>();
        for (int i = 0, c = 0; i < StockWDMMView.IDS.length; i++) {
            if (StockWDMMView.IDS[i] == 157) continue;
            table.tableId[c++] = StockWDMMView.IDS[i];
            table.dataTable.put(StockWDMMView.IDS[i], new String[]{i % 2 == 0 ? "10." + (59 - i) : "" + (100 + i)});
            table.colorTable.put(StockWDMMView.IDS[i], new int[]{0xFF000000});
        }
        quote.receive(table);
        final List<String> drawn = new ArrayList<>();
        quote.layout(0, 0, 480, 400);
        quote.onDraw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertTrue(drawn.toString(), drawn.contains("买1") && drawn.contains("10.49") && drawn.contains("111"));
    }
}
