/*
 * Lists the accounts returned by WeituoAccountManager.getGMGAccounts in a multi-choice list,
 * deletes the checked ones and offers a way to add another. onFinishInflate looks up the views and
 * attaches listeners. onForeground then applies theme resources and reloads the list, so it relies
 * on inflation having run first. After each row click the delete bar is shown if any row is
 * checked and hidden otherwise. Deleting removes rows from the adapter, hands the removed accounts
 * to deleteAccount and shows an alert; its OK and dismiss handlers share hasClickBtnOk to decide
 * which frame opens next.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.SalesSettingListItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;

public class HkUsSalesSetting extends RelativeLayout implements Component, View.OnClickListener {

    /**
     * Assigned in onFinishInflate; null if the layout has no sales_list, and then the adapter is
     * never created either.
     */
    public ListView salesSettingList;
    public SalesSettingListAdapter adapter;
    /**
     * Delete bar whose visibility follows the list's checked state; its click runs the deletion
     * branch of onClick.
     */
    public LinearLayout delete;
    public static final int DIALOGID_0 = 0;
    public RelativeLayout mAddButton = null;
    /**
     * Set by the alert's OK handler just before it dismisses the dialog, read by the dismiss
     * listener, then reset to false there.
     */
    public boolean hasClickBtnOk = false;

    public HkUsSalesSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsSalesSetting(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);
    }

    public HkUsSalesSetting(Context context) {
        super(context);
    }

    /**
     * Ignores the notification text and always returns DIALOGID_0, which is 0.
     */
    @Override public int OnNotifyProcess(String data) {
        return DIALOGID_0;
    }

    @Override public void onActivity() {

    }

    @Override public void onBackground() {

    }

    /**
     * Theme is reapplied and accounts reloaded on every return to the foreground, so deletions
     * made elsewhere show up here.
     */
    @Override public void onForeground() {
        initTheme();
        obtainAccountData();
    }

    /**
     * Replaces the adapter contents wholesale; if getGMGAccounts returns null, setItems leaves the
     * old rows in place.
     */
    public void obtainAccountData() {
        ArrayList<WeituoAccount2> gmgAccoutList = WeituoAccountManager.getInstance().getGMGAccounts();
        adapter.setItems(gmgAccoutList);
    }

    @Override public void onPageFinishInflate(HXUIController controller) {

    }

    @Override public void onRemove() {

    }

    @Override public void parseRuntimeParam(RuntimeParam param) {

    }

    /**
     * Uses the views found in onFinishInflate, so it must not run before inflation finishes.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        salesSettingList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        salesSettingList.setDividerHeight(1);
        salesSettingList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

        delete.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.btn_deltbar));
        ((ImageView) findViewById(R.id.btn_selfcode_delete))
                .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.selfcode_edit_delt));

        mAddButton.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        ((TextView) findViewById(R.id.addqs_text))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView delqsTitle = (TextView) findViewById(R.id.delqs_title);
        // The left padding is saved before the background changes, because setting a background
        // drawable can replace the view's padding.
        int paddingLeft = delqsTitle.getPaddingLeft();
        delqsTitle.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        delqsTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // Restores only the saved left padding; top, right and bottom become 0.
        delqsTitle.setPadding(paddingLeft, 0, 0, 0);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        salesSettingList = (ListView) findViewById(R.id.sales_list);
        // Adapter and list listeners are set up only when the list view exists; the bar and add
        // button below are wired either way.
        if (salesSettingList != null) {
            adapter = new SalesSettingListAdapter();
            salesSettingList.setAdapter(adapter);
            salesSettingList.setItemsCanFocus(false);
            // Multiple choice mode makes the ListView track checked positions itself, which both
            // the click listener and the delete branch read.
            salesSettingList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            salesSettingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The array can hold positions that were checked and later unchecked with a
                    // false value, so its size is not the checked count.
                    SparseBooleanArray checkedPostions = salesSettingList.getCheckedItemPositions();
                    int statecount = checkedPostions.size();
                    int trueCount = 0;
                    // Counts only entries whose value is true; e.g. keys {0:true, 3:false} give
                    // trueCount 1, so the bar stays visible.
                    for (int i = statecount - 1; i >= 0; i--) {
                        int key = checkedPostions.keyAt(i);
                        if (checkedPostions.get(key)) {
                            trueCount++;
                        }
                    }

                    if (trueCount > 0) {
                        delete.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Looked up after the list listener is attached, but that listener only runs on later
        // clicks, by which time delete is set.
        delete = (LinearLayout) findViewById(R.id.btn_sale_delete);
        delete.setOnClickListener(this);
        mAddButton = (RelativeLayout) findViewById(R.id.addqs_button);
        mAddButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sale_delete:
                // Read before any row is removed, so the keys are positions in the list as it
                // stood when the user checked them.
                SparseBooleanArray sb = salesSettingList.getCheckedItemPositions();
                int count = sb.size();
                ArrayList<WeituoAccount2> delAccounts = new ArrayList<WeituoAccount2>();
                boolean flag = false;
                // Keys are sorted ascending and walked from the highest down, so removing a row
                // never shifts a position still waiting to be removed; e.g. checked {1,4} removes
                // 4 then 1.
                for (int i = count - 1; i >= 0; i--) {
                    int key = sb.keyAt(i);
                    if (sb.get(key)) {
                        flag = true;
                        // The entity is captured before adapter.remove drops it, so the manager
                        // later receives the same objects that vanished from the list.
                        WeituoAccount2 deltemEntity = (WeituoAccount2) adapter.getItem(key);
                        if (deltemEntity != null) {
                            delAccounts.add(deltemEntity);
                        }
                        adapter.remove(key);
                    }
                }
                // Clears the stale checked positions, which would otherwise point at different
                // rows after the removals.
                salesSettingList.clearChoices();

                // flag is true when at least one row was checked; count 0 means no row was ever
                // clicked, and count > 0 with flag false means every touched row was unchecked
                // again.
                if (flag) {
                    if (delAccounts.size() > 0) {
                        WeituoAccountManager.getInstance().deleteAccount(delAccounts);
                    }
                    // 2002 when accounts remain, 3026 when the list is now empty;
                    // showAlertBySystem picks its message and navigation from this value.
                    int resId = adapter.getCount() > 0 ? 2002 : 3026;
                    showAlertBySystem(resId);
                } else if (count == 0) {
                    ToastUtil
                            .makeText(getContext(), getContext().getResources().getString(R.string.yyb_del_note), 2000, 0)
                            .show();
                } else {
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.yyb_del_note_empty), 2000,
                            0).show();
                }
                break;

            case R.id.addqs_button:
                gotoAddYYB();
                break;
        }
    }

    /**
     * Holds the rows in mData; row order matches ListView positions, which the delete branch
     * relies on when removing by key.
     */
    public class SalesSettingListAdapter extends BaseAdapter {

        public ArrayList<WeituoAccount2> mData = new ArrayList<WeituoAccount2>();

        private SalesSettingListAdapter() {}

        @Override public int getCount() {
            return mData.size();
        }

        @Override public Object getItem(int position) {
            return mData.get(position);
        }

        /**
         * The id is just the position, so ids change for later rows after a removal.
         */
        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row from the account's logo, name, account type and number, and shows a binding
         * mark when YKBindingAccountsManager finds binding info for the current user.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            SalesSettingListItem listItem;
            // Theme colors are applied only when a row is newly inflated; recycled rows keep the
            // colors they were given then.
            if (convertView == null) {
                listItem = (SalesSettingListItem) inflater.inflate(R.layout.view_sales_setting, null);
                listItem.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_switchaccount_bg));
                ((TextView) listItem.findViewById(R.id.item_yybname))
                        .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                ((TextView) listItem.findViewById(R.id.item_account))
                        .setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color));
            } else {
                listItem = (SalesSettingListItem) convertView;
            }
            WeituoAccount2 itemAccountEntity = (WeituoAccount2) getItem(position);
            ImageView iconView = (ImageView) listItem.findViewById(R.id.item_icon);
            iconView.setImageResource(HexinUtils.getQSLogoResourceId(getContext(), itemAccountEntity.getQsId()));
            TextView nameView = (TextView) listItem.findViewById(R.id.item_yybname);
            nameView.setText(itemAccountEntity.getQsName());
            TextView accountView = (TextView) listItem.findViewById(R.id.item_account);
            // 账号
            accountView.setText(itemAccountEntity.getAccountTypeName() + ":" + itemAccountEntity.getAccount());
            ImageView loginView = (ImageView) listItem.findViewById(R.id.item_login);
            // The login indicator is always hidden on this screen.
            loginView.setVisibility(View.INVISIBLE);
            BindingWTInfo bindingAccount = YKBindingAccountsManager.getInstance()
                    .findBindingInfo(MiddlewareProxy.getUserId(), itemAccountEntity);
            // Recycled rows can carry a visible mark from another account, so the else branch must
            // hide it explicitly.
            if (itemAccountEntity != null && bindingAccount != null) {
                listItem.findViewById(R.id.item_bindingflag).setVisibility(View.VISIBLE);
                ((TextView) listItem.findViewById(R.id.item_bindingflag)).setText(R.string.has_binded);
            } else {
                listItem.findViewById(R.id.item_bindingflag).setVisibility(View.GONE);
            }

            return listItem;
        }

        /**
         * A null list is ignored; otherwise the old rows are replaced and the ListView is told to
         * redraw.
         */
        public void setItems(ArrayList<WeituoAccount2> data) {
            if (data != null) {
                mData.clear();
                mData.addAll(data);
                notifyDataSetChanged();
            }
        }

        /**
         * Out-of-range positions are ignored instead of throwing.
         */
        public void remove(int pos) {
            if (pos >= 0 && pos < mData.size()) {
                mData.remove(pos);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens frame 2917 with a RuntimeParam of (0, -1), the same action the alert's OK button runs
     * when no accounts remain.
     */
    private void gotoAddYYB() {
        //添加账号
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2917);
        action.setParam(new RuntimeParam(0, -1));
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * resId is only compared against 2002 and 3026; any value other than 2002 gets the empty-list
     * message.
     */
    private void showAlertBySystem(final int resId) {
        String dialogTitle = getResources().getString(R.string.dialog_alert_title);
        String dialogMessage = null;
        if (resId == 2002) {
            dialogMessage = getResources().getString(R.string.yyb_del_success);
        } else {
            dialogMessage = getResources().getString(R.string.yyb_del_empty);
        }
        String dialogButton = getResources().getString(R.string.button_ok);
        HexinDialog dialog =
                DialogFactory.createAlertDialog(getContext(), dialogTitle, dialogMessage, dialogButton);
        Button btnOK = (Button) dialog.findViewById(R.id.ok_btn);
        // Replaces the OK button's listener, so this handler is what dismisses the dialog when OK
        // is tapped.
        btnOK.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View view) {

                // With no accounts left, OK opens the add-account frame and marks the click so the
                // dismiss listener skips its own navigation.
                if (resId == 3026) {
                    hasClickBtnOk = true;
                    EQGotoFrameAction action = new EQGotoFrameAction(0, 2917);
                    action.setParam(new RuntimeParam(0, -1));
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                } else {
                    hasClickBtnOk = false;
                }
                // dismiss triggers the dismiss listener below, which reads the hasClickBtnOk value
                // just set.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Also runs when the dialog is closed without OK, in which case hasClickBtnOk is still
        // false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                CbasTracker.logTechEvent(2906, 0);

                // Frame 2628 opens after every dismissal except the one where OK was tapped with
                // no accounts left; e.g. resId 2002 always opens it, while 3026 opens it only if
                // the dialog was closed some other way.
                if (resId != 3026 || !hasClickBtnOk) {
                    EQGotoFrameAction action = new EQGotoFrameAction(1, 2628);
                    action.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(action);
                }
                // Reset so the next alert starts with no recorded OK click.
                hasClickBtnOk = false;
            }
        });

        dialog.show();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
}
