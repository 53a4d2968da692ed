package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class BankSecuritiesTransferTest {

    private final List<String> sent = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private Activity activity;

    /** Records what MiddlewareProxy hands the session layer: "frame/page", then the request text. */
    @Before
    public void setUp() {
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "\n" + text);
                ids.add(instanceId);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                request(frameid, pageid, instanceId, 0, text, false, false, false, false);
            }
        };
        CommunicationService.communicationService = service;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The page with the views it looks up (its page layout is not in the project), inflated and shown. */
    private WeiTuoBankToStockLayout bankToStockPage() {
        WeiTuoBankToStockLayout page = new WeiTuoBankToStockLayout(activity);
        int[] rows = {R.id.bank_row, R.id.jine_row, R.id.kezhuan_row, R.id.bank_password_row, R.id.deal_password_row};
        for (int id : rows) add(page, new RelativeLayout(activity), id);
        int[] texts = {R.id.textview_temp_tip, R.id.bank_money_view, R.id.splt1, R.id.splt2, R.id.splt3, R.id.splt4,
                R.id.splt5, R.id.splt6, R.id.bank_name, R.id.bank_name_tip, R.id.transfer_money_tip, R.id.textview_temp,
                R.id.bank_password_tip, R.id.deal_password_tip, R.id.time_tip};
        for (int id : texts) add(page, new TextView(activity), id);
        for (int id : new int[]{R.id.bank_password, R.id.deal_password, R.id.transfer_money}) add(page, new EditText(activity), id);
        add(page, new Button(activity), R.id.button_transfer);
        page.onFinishInflate();
        activity.setContentView(page);
        page.onForeground();
        return page;
    }

    private static void add(ViewGroup parent, View child, int id) {
        child.setId(id);
        parent.addView(child);
    }

    /** A reply as the session layer hands it on: to the receivers registered under the last request's id. */
    private void reply(unnamed.StuffBaseStruct struct) {
        InstanceRegistry.getClients(ids.get(ids.size() - 1)).get(0).receive(struct);
        idle();
    }

    /** At most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window. */
    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static StuffTextStruct text(int id, String content) {
        StuffTextStruct struct = new StuffTextStruct(0);
        struct.setId(id);
        struct.setContent(content);
        return struct;
    }

    private static void clickDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        idle();
    }

    /** Bank list and balance shown, second bank picked, amount and passwords sent, confirm and success replies handled. */
    @Test
    public void bankToStockSendsChosenBankAmountAndPasswords() {
        WeiTuoBankToStockLayout page = bankToStockPage();
        page.request();
        assertEquals("2621/1826", sent.get(0).split("\n")[0]);
        StuffCtrlStruct banks = new StuffCtrlStruct();
        banks.contentTable = new Hashtable<>();
        banks.contentTable.put(0x74, "工商银行\n建设银行");
        banks.contentTable.put(0x68, "余额\n1234.56\n");
        reply(banks);
        assertEquals("工商银行", page.currentBankName.getText().toString());
        assertEquals("1234.56", page.mBankMoneyView.getText().toString());

        page.bankSpinner.performClick();
        page.hexinSpinnerExpandView.mAccountListView.performItemClick(null, 1, 1);
        assertEquals("建设银行", page.currentBankName.getText().toString());
        page.transferMoney.setText("100.5");
        page.bankPassword.setText("111111");
        page.dealPassword.setText("222222");
        page.transfer.performClick();
        String req = sent.get(sent.size() - 1);
        assertTrue(req, req.startsWith("2621/1826\n"));
        for (String field : new String[]{"ctrlid_0=116", "ctrlvalue_0=1", "ctrlid_1=96", "ctrlvalue_1=111111",
                "ctrlid_2=97", "ctrlvalue_2=222222", "ctrlid_3=98", "ctrlvalue_3=100.5", "reqctrl=6011"}) {
            assertTrue(req, req.contains(field));
        }

        reply(text(3014, "确认转入100.5元？"));
        clickDialogOk();
        assertTrue(sent.toString(), sent.get(sent.size() - 2).startsWith("2622/1830\nreqctrl=6013"));
        reply(text(3010, "转账成功"));
        assertEquals("", page.transferMoney.getText().toString());
        assertEquals("", page.bankPassword.getText().toString());
    }

    /** The stock-to-bank page built the same way (its page layout is not in the project either). */
    private WeiTuoStockToBankLayout stockToBankPage() {
        WeiTuoStockToBankLayout page = new WeiTuoStockToBankLayout(activity);
        for (int id : new int[]{R.id.bank_row, R.id.transfer_money_row, R.id.can_transfer}) add(page, new RelativeLayout(activity), id);
        for (int id : new int[]{R.id.bank_password_row, R.id.money_password_row}) add(page, new LinearLayout(activity), id);
        int[] texts = {R.id.bank_money_value, R.id.bank_name, R.id.all_transfer_textview, R.id.bank_money, R.id.bank_name_tip,
                R.id.transfer_money_tip, R.id.bank_password_tip, R.id.money_password_tip, R.id.time_tip, R.id.splt1,
                R.id.splt2, R.id.splt3, R.id.splt4, R.id.splt5, R.id.splt6};
        for (int id : texts) add(page, new TextView(activity), id);
        for (int id : new int[]{R.id.bank_password, R.id.money_password, R.id.transfer_money}) add(page, new EditText(activity), id);
        add(page, new ImageView(activity), R.id.all_trnsfer_imgview);
        add(page, new Button(activity), R.id.button_transfer);
        page.onFinishInflate();
        activity.setContentView(page);
        page.onForeground();
        return page;
    }

    /** The server hides the bank row (so sends no bank list): the transfer still goes out, for the only bank. */
    @Test
    public void stockToBankWithHiddenBankRowSendsTheTransfer() {
        WeiTuoStockToBankLayout page = stockToBankPage();
        page.request();
        assertEquals("2621/1828", sent.get(0).split("\n")[0]);
        StuffCtrlStruct ctrls = new StuffCtrlStruct();
        ctrls.typeTable = new Hashtable<>();
        ctrls.typeTable.put(118, 0x08000000);
        ctrls.contentTable = new Hashtable<>();
        ctrls.contentTable.put(102, "余额\n500.00\n");
        reply(ctrls);
        page.transferMoney.setText("100");
        page.bankPassword.setText("111111");
        page.moneyPassword.setText("222222");
        page.transfer.performClick();
        String req = sent.get(sent.size() - 1);
        assertTrue(req, req.startsWith("2621/1828\n"));
        for (String field : new String[]{"ctrlvalue_0=0", "ctrlvalue_1=111111", "ctrlvalue_2=222222", "ctrlvalue_3=100", "reqctrl=6012"}) {
            assertTrue(req, req.contains(field));
        }
    }

    /** The transfer record table: each row's type, amount and status from the reply's columns. */
    @Test
    public void transferRecordsShowTheirColumns() {
        WeiTuoTransferResult page = new WeiTuoTransferResult(activity);
        RelativeLayout frame = new RelativeLayout(activity);
        page.addView(frame);
        add(frame, new ListView(activity), com.weldera.R.id.result);
        add(page, new TextView(activity), R.id.no_transfer_resulet_view);
        page.onFinishInflate();
        activity.setContentView(page);
        page.request();
        StuffTableStruct table = new StuffTableStruct(true);
        table.row = 2;
        table.dataTable = new Hashtable<>();
        table.colorTable = new Hashtable<>();
        String[][] cols = {{"银行转证券", "证券转银行"}, {"100.50", "20.00"}, {"成功", "失败"}};
        int[] colIds = {2109, 2110, 2105};
        for (int i = 0; i < 3; i++) {
            table.dataTable.put(colIds[i], cols[i]);
            table.colorTable.put(colIds[i], new int[]{0, 0});
        }
        reply(table);
        assertEquals(2, page.adapter.getCount());
        WeiTuoTransferResultItemView row = (WeiTuoTransferResultItemView) page.adapter.getView(1, null, page.listView);
        assertEquals("证券转银行", row.type.getText().toString());
        assertEquals("20.00", row.transferMoney.getText().toString());
        assertEquals("失败", row.status.getText().toString());
    }
}
