package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.JianghaiSecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RzrqFinancingDebtQueryTest {

    private static void add(ViewGroup parent, View child, int id) {
        child.setId(id);
        parent.addView(child);
    }

    /** The debt query as a layout inflates it (no page map entry builds it): its table and controls inside, finishing inflation binds the table and gives it the full layout's eight columns. */
    @Test
    public void inflationBindsAndStylesTheTable() {
        Activity activity = Robolectric.buildActivity(Hexin.class).setup().get();
        KFSJJList table = new KFSJJList(activity);
        LinearLayout header = new LinearLayout(activity);
        add(table, header, R.id.header);
        add(table, new ListView(activity), R.id.repurchaselist);
        table.onFinishInflate();
        RzrqFinancingDebtQuery page = new RzrqFinancingDebtQuery(activity, Robolectric.buildAttributeSet().build());
        add(page, table, R.id.kfsjj_list);
        add(page, new Button(activity), R.id.btnFh);
        add(page, new EditText(activity), R.id.start_date_et);
        add(page, new EditText(activity), R.id.end_date_et);
        add(page, new ImageView(activity), R.id.start_date_iv);
        add(page, new ImageView(activity), R.id.end_date_iv);
        add(page, new Button(activity), R.id.btn_ytpe);
        add(page, new Button(activity), R.id.btn_cx);
        page.onFinishInflate();
        assertEquals(8, header.getChildCount());
    }
}
