/*
 * Builds and shows a chooser that lists stored trading accounts, then logs in to or routes to the
 * one the user taps. show converts the caller's WeituoAccount2 list into AccountItem rows and
 * marks the last-login account of the requested type as current. It then opens either a plain
 * Dialog or a DialogPlus, chosen by DeviceUtil2.isWtLoginFingerSupported. ContentLayout stacks a
 * header, the ItemList and a footer, and the row adapter reads the outer mItemList,
 * mCurrentLoginAccount and mSwitchAccountType, so show must fill those before any layout is built.
 * A row tap goes through orderListItemOnclick, which logs in with a saved password, starts a
 * binding login or opens a login page, then closes whichever dialog exists. A footer tap goes
 * through onFooterClick.
 */
package com.evtanix.android.weituo.yyb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.component.WeituoFirstPage;
import com.evtanix.android.weituo.logincomponent.WeituoBindLoginComponentManager;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.DeviceUtil2;
import unnamed.DialogBackListener;
import unnamed.DialogConfirmListener;
import unnamed.NumberParser;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.RzrqAccount;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;
import unnamed.AccountTypeUtils;

/**
 * Holds one chooser session. The fields below are written by show and read by the inner views and
 * click handlers, so one instance drives one open dialog at a time.
 */
public class SwitchAccountDialog {
    public static final String DIALOG_TITLE = "切换账号";
    public static final int RESOURCE_FROM_WT_FIRSTPAGE = 1;
    public static final int RESOURCE_FROM_WT_TITLE_BUILDER = 2;
    public Context context;
    public Dialog mDialog;
    public SwitchAccountDialogPlus mDialogPlus;
    /**
     * Value passed to show. 2, 3 and 4 select the GMG, PT and RZRQ account sources in show and
     * findAccountByEnity, and any other value selects the HS source. The adapter and onFooterClick
     * also branch on 1, 3 and 4.
     */
    public int mSwitchAccountType;
    /**
     * Rows backing the list adapter, rebuilt by each show call; getCount reports zero while it is
     * null. ContentLayout has its own field with the same name holding the list view, but the
     * adapter is nested in ItemList and reads this one.
     */
    public ArrayList<AccountItem> mItemList = null;
    public WeituoLoginManager.WeituoLoginStateListener mWeituoLoginStateListener = null;
    /**
     * Row that getView marks with the logged-in icon and that orderListItemOnclick compares
     * against a tap. show falls back to the first row when no last-login account of the requested
     * type exists.
     */
    public AccountItem mCurrentLoginAccount = null;
    public boolean mHasBindingAccount = false;
    /**
     * Starts at 1, the same value as RESOURCE_FROM_WT_FIRSTPAGE, and is changed only through
     * setSwitchDialogResourceType.
     */
    public int mResourceType = 1;
    /**
     * Header text used only by the plain Dialog variant. ContentLayout reads it while it is being
     * built, so setTitle has to run before show.
     */
    public String mTitle = DIALOG_TITLE;
    public ArrayList<WeituoAccount2> mAllAccounts = null;
    /**
     * Set in show before any view is created. It decides the dialog class, the header and footer
     * layouts, the row layout and the footer action, so all of these agree for one session.
     */
    public boolean isSwitchAccountUseDialogPlus = false;
    public interface YybInfoCallback {
        void onYybInfo(WeituoYYBInfo weituoYYBInfo);
    }

    /**
     * Wraps a single DialogPlus. dialogPlus stays null until createDialog runs and is nulled again
     * by release or dismiss, so every new showing needs a fresh createDialog.
     */
    public class SwitchAccountDialogPlus {
        public Context context;
        public DialogPlus dialogPlus;

        public SwitchAccountDialogPlus(Context context) {
            this.context = context;
        }

        /**
         * Closes at once through dismissNow, unlike dismiss, which uses dismissDelayed. If the
         * dialog is not showing, the reference is kept.
         */
        public void release() {
            if (dialogPlus != null && dialogPlus.isShowing()) {
                dialogPlus.dismissNow();
                dialogPlus = null;
            }
        }

        public void dismiss() {
            if (dialogPlus != null && dialogPlus.isShowing()) {
                dialogPlus.dismissDelayed();
                dialogPlus = null;
            }
        }

        /**
         * The content comes from the outer ContentLayout, which reads the outer
         * isSwitchAccountUseDialogPlus and row list, so show must set those first. A back press
         * and a DialogPlus click both route to dismiss.
         */
        public void createDialog() {
            ContentLayout contentLayout = new ContentLayout(SwitchAccountDialog.this.context);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            contentLayout.setBackgroundColor(ThemeManager.getColor(SwitchAccountDialog.this.context,
                    R.color.weituo_switchaccount_bg));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            dialogPlus = DialogPlus.newBuilder(context).setOnBackPressListener(new DialogBackListener() {
                @Override
                public void onBackPressed(DialogPlus dialogPlus) {
                    dismiss();
                }
            }).setOnClickListener(new DialogConfirmListener() {
                @Override
                public void onClick(DialogPlus dialogPlus, View view) {
                    dismiss();
                }
            }).setContentHolder(new DefaultHolder(contentLayout)).setContentBackgroundResource(R.drawable.ggqq_yindao_bg)
                    .setOverlayBackgroundResource(R.drawable.transparent)
                    .setCancelable(true).create();
        }

        public boolean isDialogShowing() {
            if (dialogPlus != null && dialogPlus.isShowing()) {
                return true;
            }
            return false;
        }

        /**
         * Shows only when the activity-finished check passes and the dialog has been created but
         * is not yet showing. In every other case the call does nothing.
         */
        public void showDialog2() {
            if (!HexinUtils.isHexinActivityFinished() && (dialogPlus != null &&
                    !dialogPlus.isShowing())) {
                dialogPlus.show();
            }
        }

    }

    /**
     * Flat row model copied from a WeituoAccount2 by createItemEnity. findAccountByEnity maps it
     * back through account, accountType, accountNatureType and yybIndex.
     */
    public static class AccountItem {
        public String qsId;
        public String wtId;
        public String qsName;
        public String accountTypeName;
        public String account;
        public String accountType;
        public int accountNatureType;
        /**
         * Zero means no recorded success. The adapter treats equal times as the current login only
         * when they are nonzero, and the binding-login path needs the time on the account to be
         * above zero.
         */
        public long loginSuccessTime = 0;
        public String yybIndex = null;
        public BindingWTInfo bindingInfo = null;

        /**
         * Matches on account text, nature type, qsId and wtId. yybIndex is compared only when this
         * item has one, so the test is not symmetric. For example, with this.yybIndex null and the
         * other "3" the result is true, but with this "3" and the other null it is false.
         */
        public boolean isSameAccount(AccountItem accountItem) {
            if (accountItem == null) {
                return false;
            }
            if (TextUtils.equals(accountItem.account, account) && accountItem.accountNatureType ==
                    accountNatureType) {
                if (TextUtils.equals(accountItem.qsId, qsId) && TextUtils.equals(accountItem.wtId,
                        wtId)) {
                    if (yybIndex == null) {
                        return true;
                    }
                    if (yybIndex.equals(accountItem.yybIndex)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Vertical stack of header, 1px divider, ItemList, 1px divider and footer. The footer is the
     * only child wired to onClick.
     */
    public class ContentLayout extends LinearLayout implements View.OnClickListener {
        public ItemList mItemList;
        /**
         * Display mode for account text. 10000 shows the text unchanged, 0 applies WeituoFirstPage
         * formatting, and any other value applies WeituoAccount2.newFormatWeituoAccountStr. 10000
         * is also the default when the function setting is absent.
         */
        public int typeIsShowZJZHFull = 10000;
        public View mFooterView = null;
        public View mHeadView = null;

        public ContentLayout(Context context) {
            super(context);
            init();
        }

        public ContentLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private void init() {
            typeIsShowZJZHFull = MiddlewareProxy.getFunctionManager().getInt
                    ("weituo_zjzh_show_is_full", 10000);
            mItemList = new ItemList(getContext());
            mItemList.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            mItemList.setDivider(getResources().getDrawable(R.color.list_divide_color));
            mItemList.setCacheColorHint(getResources().getColor(R.color.transparent));

            LayoutInflater layoutInflater = LayoutInflater.from(HexinApplication
                    .getHxApplication());
            // The DialogPlus variant uses an inflated header showing an account and a plain text
            // footer. The other variant uses the mTitle text as header and an inflated add-account
            // row as footer.
            if (isSwitchAccountUseDialogPlus) {
                mHeadView = layoutInflater.inflate(R.layout
                        .weituo_yyb_switch_account_dialog_plus_top, null);
                TextView textView = (TextView) mHeadView.findViewById(R.id.item_text);
                ImageView imageView = (ImageView) mHeadView.findViewById(R.id.item_icon);
                textView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.text_dark_color));
                // The header always shows the last-login HS account, whatever mSwitchAccountType
                // is. When there is no such account it shows the generic change-account string
                // instead.
                WeituoAccount2 weituoAccount2 = WeituoAccountManager.getInstance()
                        .getLastLoginHSAccount();
                if (weituoAccount2 == null) {
                    imageView.setVisibility(View.GONE);
                    textView.setText(getResources().getString(R.string.change_account_str));
                } else {
                    String account = "";
                    // Same three-way display mode as the adapter uses. With 10000 the raw account
                    // is shown, and with 0 it goes through the WeituoFirstPage formatter.
                    if (typeIsShowZJZHFull == 10000) {
                        account = weituoAccount2.mAccount;
                    } else if (typeIsShowZJZHFull == 0) {
                        account = WeituoFirstPage.formatWeituoAccountStr(weituoAccount2.mAccount);
                    } else {
                        account = WeituoAccount2.newFormatWeituoAccountStr(weituoAccount2.mAccount);
                    }
                    textView.setText(account);
                    imageView.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.icon);
                }

                // In the DialogPlus variant the footer carries the account-manager label, and
                // onFooterClick opens frame 2015 for it.
                TextView textView2 = new TextView(getContext());
                textView2.setText(getResources().getString(R.string.wt_account_manager));
                textView2.setGravity(Gravity.CENTER);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize
                        (R.dimen.switch_account_title_height_textsize));
                textView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.text_dark_color));
                textView2.setLayoutParams(new ViewGroup.LayoutParams(-1, getResources()
                        .getDimensionPixelSize(R.dimen.switch_account_title_height)));
                mFooterView = textView2;
            } else {
                // The plain variant's header reads mTitle here, so a later setTitle only affects
                // the next layout built.
                TextView textView = new TextView(getContext());
                textView.setText(mTitle);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize
                        (R.dimen.switch_account_title_height_textsize));
                textView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.text_dark_color));
                mHeadView = textView;
                // Inflated with a null parent, so the layout params and theme colors have to be
                // applied by hand below.
                mFooterView = layoutInflater.inflate(R.layout.weituo_yyb_switch_account_dialog_bottom, null);
                mFooterView.setLayoutParams(new ViewGroup.LayoutParams(-1, getResources()
                        .getDimensionPixelSize(R.dimen.switch_account_bottom_height)));
                mFooterView.setBackgroundResource(ThemeManager.getDrawableRes(HexinApplication
                        .getHxApplication(), R.drawable.switch_account_add_account_bg));
                ((TextView) mFooterView.findViewById(R.id.add_text)).setTextColor(ThemeManager
                        .getColor(HexinApplication.getHxApplication(),
                        R.color.text_dark_color));
                ((ImageView) mFooterView.findViewById(R.id.item_icon)).setImageBitmap(
                        ThemeManager.getTransformedBitmap(HexinApplication
                        .getHxApplication(), R.drawable.switch_account_dialog_add_img));
            }

            // Both header kinds get their height here, which matters for the inflated one because
            // inflating with a null parent leaves it without layout params.
            mHeadView.setLayoutParams(new ViewGroup.LayoutParams(-1, getResources()
                    .getDimensionPixelSize(R.dimen.switch_account_title_height)));
            // Only the footer is given this listener, and onClick ignores any other view.
            mFooterView.setOnClickListener(this);
            View topView = new View(getContext());
            View bottomView = new View(getContext());
            // Both dividers share one LayoutParams object, full width and 1px high.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, 1);
            topView.setLayoutParams(layoutParams);
            bottomView.setLayoutParams(layoutParams);
            topView.setBackgroundColor(ThemeManager.getColor(HexinApplication
                    .getHxApplication()
                    , R.color.list_divide_color));
            bottomView.setBackgroundColor(ThemeManager.getColor(HexinApplication
                    .getHxApplication()
                    , R.color.list_divide_color));
            // Replaces the resource divider set earlier in init with a themed color and fixes its
            // height at 1px.
            mItemList.setDivider(new ColorDrawable(ThemeManager.getColor(HexinApplication
                    .getHxApplication(), R.color.list_divide_color)));
            mItemList.setDividerHeight(1);
            // The order of these addView calls is the visual order from top to bottom.
            addView(mHeadView);
            addView(topView);
            addView(mItemList);
            addView(bottomView);
            addView(mFooterView);

        }

        @Override
        public void onClick(View v) {
            // Runs the footer action first and then dismisses whichever dialog object exists. As a
            // result, any navigation started by onFooterClick is issued while the dialog is still
            // up.
            if (v == mFooterView) {
                SwitchAccountDialog.this.onFooterClick();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mDialogPlus != null) {
                    mDialogPlus.dismiss();
                }
            }
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
        }

        /**
         * After a normal measure, if the layout reaches half the screen height, the list is capped
         * at 40% of the screen height and its scrollbars overlay the rows. For example, on a
         * 2000px screen a measured height of 1000 or more sets the list to 800px. Only the
         * DialogPlus variant re-measures at once; otherwise the new params take effect on the
         * layout pass that setLayoutParams requests.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int maxHeight = getResources().getDisplayMetrics().heightPixels;
            if (maxHeight * 0.5 <= getMeasuredHeight()) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mItemList.getLayoutParams();
                llp.height = (int) (maxHeight * 0.4);
                mItemList.setLayoutParams(llp);
                mItemList.setScrollBarStyle(LinearLayout.SCROLLBARS_INSIDE_OVERLAY);
                if (isSwitchAccountUseDialogPlus) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    /**
     * Single-choice list whose adapter and item listener are set by init from every constructor. A
     * tap passes that row's AccountItem to orderListItemOnclick.
     */
    public class ItemList extends ListView implements AdapterView.OnItemClickListener {
        public MyListAdapter adapter;

        public ItemList(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        public ItemList(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ItemList(Context context) {
            super(context);
            init();
        }

        private void init() {
            adapter = new MyListAdapter();
            setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setOnItemClickListener(this);
            setAdapter(adapter);
        }

        /**
         * Runs only when the list is inflated from XML. Lists built in code get their divider from
         * ContentLayout.init instead.
         */
        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            setDivider(new ColorDrawable(
                    ThemeManager.getColor(HexinApplication.getHxApplication(),
                            R.color.wd_divider)));
            setDividerHeight(1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            orderListItemOnclick(adapter.getItem(position));
        }

        public class MyListAdapter extends BaseAdapter {

            /**
             * Adapter over the outer SwitchAccountDialog.mItemList, not over ContentLayout's field
             * of the same name.
             */
            public LayoutInflater inflater = LayoutInflater.from(HexinApplication
                    .getHxApplication());
            public Drawable rzrqFlag = getResources().getDrawable(ThemeManager.getDrawableRes(
                    HexinApplication.getHxApplication(), R.drawable.rzrq_index_logo));
            /**
             * Scale factor read from a string resource. Float.valueOf throws when constructing the
             * adapter if that string does not parse as a float.
             */
            public float desnity = Float.valueOf(getResources().
                    getString(R.string.img_magnification));

            // 0：优先显示账号所属券商名称，其他：显示默认券商名称
            public int itemStyle = 0;
            public int typeIsShowZJZHFull = 10000;

            /**
             * setCompoundDrawables draws a drawable at its own bounds, so the bounds are fixed
             * here once. Each side is the minimum size divided by desnity; for example, 60x40 with
             * 2.0 gives 30x20.
             */
            public MyListAdapter() {
                rzrqFlag.setBounds(0, 0, (int) (rzrqFlag.getMinimumWidth() / desnity),
                        (int) (rzrqFlag.getMinimumHeight() / desnity));
                // When no function manager exists, itemStyle stays 0 and the display mode stays
                // 10000.
                if (MiddlewareProxy.getFunctionManager() != null) {
                    itemStyle = MiddlewareProxy.getFunctionManager().getInt
                            ("weituo_switch_account_dialog_style", 0);
                    typeIsShowZJZHFull = MiddlewareProxy.getFunctionManager().getInt
                            ("weituo_zjzh_show_is_full", 10000);
                }
            }

            /**
             * Hides or shows the account text, login mark and binding flag together. Nature type 7
             * rows hide all three.
             */
            private void setViewCtrlVisibility(int visibility, View view) {
                if (view == null) {
                    return;
                }
                view.findViewById(R.id.item_account).setVisibility(visibility);
                view.findViewById(R.id.item_login).setVisibility(visibility);
                view.findViewById(R.id.item_bindingflag).setVisibility(visibility);

            }

            @Override
            public int getCount() {
                return mItemList == null ? 0 : mItemList.size();
            }

            @Override
            public AccountItem getItem(int position) {
                return mItemList.get(position);
            }

            @Override
            public long getItemId(int positon) {
                return positon;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    // The row layout follows the dialog variant, so both layouts must provide the
                    // item ids looked up below.
                    if (isSwitchAccountUseDialogPlus) {
                        view = inflater.inflate(R.layout.view_account_listitem, null);
                    } else {
                        view = inflater.inflate(R.layout.weituo_yyb_switch_account_item, null);
                    }
                    view.setBackgroundResource(ThemeManager.getDrawableRes(HexinApplication
                            .getHxApplication(), R.drawable.weituo_switchaccount_bg));
                    ((TextView) view.findViewById(R.id.item_yybname)).setTextColor(ThemeManager
                            .getColor(HexinApplication.getHxApplication(), R.color.text_dark_color));
                    ((TextView) view.findViewById(R.id.item_account)).setTextColor(ThemeManager
                            .getColor(HexinApplication.getHxApplication(),
                                    R.color.weituo_firstpage_font_light_color));
                }

                AccountItem item = getItem(position);
                ((ImageView) view.findViewById(R.id.item_icon))
                        .setImageResource(HexinUtils.getQSLogoResourceId(HexinApplication
                                .getHxApplication(), item.qsId));
                TextView qsNameTextView = (TextView) view.findViewById(R.id.item_yybname);
                // Starts from QsInfoManager's qs name. With itemStyle 0, the row's own qsName wins
                // unless it is empty.
                String newQsName = QsInfoManager.getInstance().qs;
                if (itemStyle == 0) {
                    newQsName = TextUtils.isEmpty(item.qsName) ? newQsName : item.qsName;
                }
                qsNameTextView.setText(newQsName);
                // Nature type 7 rows show only icon and name. The account, login mark and binding
                // flag are hidden, the badge is cleared, and the method returns early.
                if (item.accountNatureType == 7) {
                    setViewCtrlVisibility(View.GONE, view);
                    ((TextView) view.findViewById(R.id.item_yybname)).setCompoundDrawables(null, null, null, null);
                    return view;
                }
                setViewCtrlVisibility(View.VISIBLE, view);
                String itemAccountStr = item.account;
                // The raw account is kept when itemStyle is 0 and the type is 1, 3 or 4. Otherwise
                // it goes through formatWeituoAccountStr, except for nature types 4 and 3. For
                // example, itemStyle 0 with type 2 and nature 1 is formatted. The result can be
                // formatted again by the display mode below.
                if (itemStyle != 0 || !(mSwitchAccountType == 3 ||
                        mSwitchAccountType == 4 ||
                        mSwitchAccountType == 1)) {
                    if (item.accountNatureType != 4 && item
                            .accountNatureType !=
                            3) {
                        itemAccountStr = WeituoAccount2.formatWeituoAccountStr(item.account);
                    }
                }
                TextView textView = (TextView) view.findViewById(R.id.item_account);
                // The type name is followed by a full-width colon and then the account text.
                String displayStr = item.accountTypeName + "：";

                if (typeIsShowZJZHFull == 10000) {
                    displayStr += itemAccountStr;
                } else if (typeIsShowZJZHFull == 0) {
                    displayStr += WeituoFirstPage.formatWeituoAccountStr(itemAccountStr);
                } else {
                    displayStr += WeituoAccount2.newFormatWeituoAccountStr(itemAccountStr);
                }
                textView.setText(displayStr);

                // A row is marked only when the platform login state holds and a current account
                // exists. It also needs either the same nonzero loginSuccessTime as the current
                // account, or a match by isSameAccount when isSelectModel is true. INVISIBLE
                // rather than GONE keeps the icon's space so rows stay aligned.
                if (MiddlewareProxy.ptLoginState() && mCurrentLoginAccount != null &&
                        ((mCurrentLoginAccount.loginSuccessTime == item.loginSuccessTime && mCurrentLoginAccount
                                .loginSuccessTime !=
                                0)
                                || (isSelectModel() && item.isSameAccount
                                (mCurrentLoginAccount)))) {
                    ((ImageView) view.findViewById(R.id.item_login)).setImageResource(R.drawable.switch_account_dialog_img);
                    ((ImageView) view.findViewById(R.id.item_login)).setVisibility(View
                            .VISIBLE);
                } else {
                    ((ImageView) view.findViewById(R.id.item_login)).setVisibility(View
                            .INVISIBLE);
                }
                // The badge to the right of the name appears for nature types 2 and 6. For types 3
                // and 4 it is always cleared.
                if (mSwitchAccountType != 3 && mSwitchAccountType !=
                        4) {
                    if (item.accountNatureType == 2
                            || item.accountNatureType == 6) {
                        ((TextView) view.findViewById(R.id.item_yybname)).setCompoundDrawables(null,
                                null, rzrqFlag, null);
                    } else {
                        ((TextView) view.findViewById(R.id.item_yybname)).setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    ((TextView) view.findViewById(R.id.item_yybname)).setCompoundDrawables(null,
                            null, null, null);
                }
                // Nature type 4 shows the hk image and 3 the us image. Every other type hides the
                // image view.
                if (item.accountNatureType == 4) {
                    view.findViewById(R.id.item_yybnameimg).setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.item_yybnameimg)).setImageResource(R.drawable.hk);
                } else if (item.accountNatureType == 3) {
                    view.findViewById(R.id.item_yybnameimg).setVisibility(View.VISIBLE);
                    ((ImageView) view.findViewById(R.id.item_yybnameimg)).setImageResource(R.drawable.us);
                } else {
                    view.findViewById(R.id.item_yybnameimg).setVisibility(View.GONE);
                }
                // The broker icon is hidden in the plain variant when itemStyle is 0 and the type
                // is 1, 3 or 4.
                if (!isSwitchAccountUseDialogPlus && itemStyle == 0 && (mSwitchAccountType ==
                        3 || mSwitchAccountType ==
                        4 ||
                        mSwitchAccountType == 1)) {
                    view.findViewById(R.id.item_icon).setVisibility(View.GONE);
                }
                // The flag shows the fingerprint-opened text whenever createItemEnity found
                // binding info for the row.
                if (item != null && item.bindingInfo != null) {
                    view.findViewById(R.id.item_bindingflag).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.item_bindingflag)).setText(com.evtanix.biometric.R.string
                            .fp_has_open);
                } else {
                    view.findViewById(R.id.item_bindingflag).setVisibility(View.GONE);
                }
                return view;
            }
        }
    }

    /**
     * Sends a fixed middleware request with an empty payload. onFooterClick calls it before
     * navigating in the plain-dialog path.
     */
    private void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * 切换账号
     *
     * @param context
     * @param allAccountList 可切换的账号列表
     * @param handler        登录状态回调
     * @param type           切换账号的类型
     * @return 有可切换的账号并弹出对话框时返回true, 反之为false
     */
    public boolean show(Context context, ArrayList<WeituoAccount2> allAccountList,
                        WeituoLoginManager.WeituoLoginStateListener handler, int type) {
        // A false return after this point still leaves context and mItemList replaced by this
        // call.
        if (context == null) {
            return false;
        }
        this.context = context;
        // Accounts with null or empty account text are dropped, so a non-empty input can still
        // produce no rows and return false.
        this.mItemList = createItemEnityListByAccountList(allAccountList);
        if (mItemList == null || mItemList.size() == 0) {
            return false;
        }
        this.mAllAccounts = allAccountList;
        this.mWeituoLoginStateListener = handler;
        this.mSwitchAccountType = type;
        WeituoAccount2 lastLoginAccount = null;
        // The marked current account comes from the last-login account for this type. Types other
        // than 2, 3 and 4 use the HS last-login account.
        if (mSwitchAccountType == 2) {
            lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        } else if (mSwitchAccountType == 3) {
            lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        } else if (mSwitchAccountType == 4) {
            lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginRZRQAccount();
        } else {
            lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        }
        // createItemEnity returns null for an account with empty text, which also triggers the
        // first-row fallback below.
        this.mCurrentLoginAccount = (lastLoginAccount == null) ? null : createItemEnity
                (lastLoginAccount);
        if (mCurrentLoginAccount == null) {
            this.mCurrentLoginAccount = mItemList.get(0);//默认选择列表中第一项
        }
        // Decided before any view is created, because ContentLayout and the adapter read the flag
        // while building.
        isSwitchAccountUseDialogPlus = DeviceUtil2.isWtLoginFingerSupported(HexinApplication.getHxApplication());
        if (isSwitchAccountUseDialogPlus) {
            showDialogPlus(context);
        } else {
            showDialog(context);
        }
        return true;
    }

    /**
     * Does nothing when a plain dialog is already showing. Otherwise it builds a new ContentLayout
     * and Dialog on every call.
     */
    public void showDialog(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        ContentLayout contentLayout = new ContentLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        contentLayout.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_switchaccount_dialog_bg));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        mDialog = new Dialog(context, R.style.JiaoYiDialog);
        mDialog.setContentView(contentLayout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        // The width comes from a dimension resource and is set on the window attributes before
        // show.
        mDialog.getWindow().getAttributes().width=context.getResources().getDimensionPixelSize(R.dimen.switch_account_dialog_width);
        // Exceptions from show are printed and swallowed, so show() still returns true and mDialog
        // stays set.
        try {
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns early while a previous DialogPlus is still showing. Otherwise it replaces the
     * wrapper, creates the dialog and shows it, in that order.
     */
    private void showDialogPlus(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        if (mDialogPlus != null && mDialogPlus.isDialogShowing()) {
            return;
        }
        mDialogPlus = new SwitchAccountDialogPlus(context);
        mDialogPlus.createDialog();
        mDialogPlus.showDialog2();
    }

    /**
     * Affects only layouts built after the call, and only the plain Dialog header.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void onFooterClick() {
        // DialogPlus sessions go straight to frame 2015 with no disconnect request. The plain
        // variant disconnects first and then picks its target by mSwitchAccountType.
        if (isSwitchAccountUseDialogPlus) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2015));
        } else {
            disconnectRequest();
            EQAction action;
            // For type 1, navigation tab 3 saves the PT yyb index and any other tab saves the XY
            // index. The frame-4010 action then carries isAddNewAccount=true.
            if (mSwitchAccountType == 1) {
                WeituoNaviStatusControl weituoNaviStatusControl = WeituoNaviStatusControl.getInstance();
                if (weituoNaviStatusControl != null) {
                    if (context != null) {
                        if (weituoNaviStatusControl.getCurrentTab() == 3) {
                            MiddlewareProxy.saveYybIndex(context, MiddlewareProxy.getPTYybIndex(context));
                        } else {
                            MiddlewareProxy.saveYybIndex(context, MiddlewareProxy.getXYYybIndex(context));
                        }
                    }
                }
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                // gotoSimpleWeituoLogin sets these same two values before opening a login page, so
                // clearing them here leaves the add-account path with no prefilled yyb name or
                // account.
                runtimeDataManager.setLastSwitchYybName(null);
                runtimeDataManager.setLastSwitchAccountName(null);
                action = new EQGotoFrameAction(0, 4010);
                Bundle addAccountBundle = new Bundle();
                addAccountBundle.putBoolean("isAddNewAccount", true);
                action.setParam(new RuntimeParam(91, addAccountBundle));

            } else if (mSwitchAccountType == 3) {
                if (context != null) {
                    MiddlewareProxy.saveYybIndex(context, MiddlewareProxy.getPTYybIndex(context));
                }
                action = new EQGotoFrameAction(0, 4010);
            } else if (mSwitchAccountType == 4) {
                if (context != null) {
                    MiddlewareProxy.saveYybIndex(context, MiddlewareProxy.getXYYybIndex(context));
                }
                action = new EQGotoFrameAction(0, 4010);
            } else {
                // Types other than 1, 3 and 4 open frame 2925 with a param holding -1.
                action = new EQGotoFrameAction(1, 2925);
                RuntimeParam menuParam = new RuntimeParam(45, Integer.valueOf(-1));
                action.setParam(menuParam);
            }
            MiddlewareProxy.executorAction(action);

        }
    }

    /**
     * Tapping the current row only closes the dialog, and only when a PT last-login account
     * exists. Otherwise the row is resolved back to a WeituoAccount2 from the source for
     * mSwitchAccountType, and a row that cannot be resolved also just closes the dialog.
     */
    public void orderListItemOnclick(AccountItem item) {
        if (item == null) {
            return;
        }
        if (WeituoAccountManager.getInstance().getLastLoginPTAccount() != null && mCurrentLoginAccount != null &&
                mCurrentLoginAccount.isSameAccount(item)) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mDialogPlus != null) {
                mDialogPlus.dismiss();
            }
            return;
        }

        WeituoAccount2 account = findAccountByEnity(item, mSwitchAccountType);
        if (account == null) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (mDialogPlus != null) {
                mDialogPlus.dismiss();
            }
            return;
        }
        //有保存密码的账户直接登录
        if (!TextUtils.isEmpty(account.getPWDText())) {

            WeituoYYBInfo weituoYYBInfo = account.getWeituoYYBInfo();
            // Falls back to the manager's yyb lookup by wtId and qsId when the account carries no
            // yyb info.
            if (weituoYYBInfo == null) {
                weituoYYBInfo = WeituoAccountManager.getInstance()
                        .getWeituoYYBInfoManager().findYyb(account.getWtId(), account
                        .getQsId());
            }
            // An empty JSON here makes buildWeituoLoginInfo return null, and the method then
            // returns before reaching the dismiss calls below.
            String yybKey = WeituoLoginInfo.buildYybInfoJson(weituoYYBInfo);
            int accountType = account.getAccountNatureType();
            // A null or non-numeric stored branch index falls back to 0.
            int yybIndex = NumberParser.parseInt(account.getmYybIndex(), 0);
            TransAutoReloginManager transAutoReloginManager = TransAutoReloginManager
                    .getInstance(MiddlewareProxy.getHexin());
            WeituoLoginInfo weituoLoginInfo = buildWeituoLoginInfo(yybKey, account.getComPWDText(),
                    yybIndex, account.getAccountTypeInteger(), account.getDynamicPWDText(),
                    account.getAccount(), account.getPWDText(), accountType, account.isSaveComPWD(),
                    "1", getPhoneNumber(),
                    account.isSynccc());
            if (weituoLoginInfo == null) {
                return;
            }

            // The relogin manager records the login data and the current time before the login is
            // issued.
            transAutoReloginManager.setLastTransLoginData(weituoLoginInfo);
            transAutoReloginManager.setLastTransLoginTime(System.currentTimeMillis());
            // For nature type 6 the rzrq credentials come either from the same account, when
            // useSameRzrqAccount accepts the yyb function value, or from the step-two account's
            // RzrqAccount. In the second case they are set only if its account and password are
            // both non-null.
            if (item.accountNatureType == 6) {
                if (AccountTypeUtils.useSameRzrqAccount(weituoYYBInfo.yybfunc)) {
                    weituoLoginInfo.rzrqAccount = account.getAccount();
                    weituoLoginInfo.rzrqPassword = account.getPWDText();
                } else {
                    RzrqAccount rzrqAccount = ((AccountRZRQStepTwo) account).getRzrqAccount();
                    if (rzrqAccount != null && rzrqAccount.getAccount() != null && rzrqAccount.getPassword() != null) {
                        weituoLoginInfo.rzrqAccount = rzrqAccount.getAccount();
                        weituoLoginInfo.rzrqPassword = rzrqAccount.getPassword();
                    }
                }
            }

            // Overrides whatever synccConfirm the constructor set, just before the login call.
            String synccConfirm = "2";
            weituoLoginInfo.synccConfirm = synccConfirm;
            WeituoLoginManager.getInstance().login(mWeituoLoginStateListener, weituoLoginInfo,
                    2, account.getAccountNatureType(),
                    weituoYYBInfo);
            // After the login request is issued, a what=1 message carrying the change-account tip
            // goes to WeituoSwitchAccountManager's handler.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = WeiTuoUtil.getChangeAccountTip(account);
            WeituoSwitchAccountManager.getInstance().handler.sendMessage(msg);
        } else {
            //已绑定且上次登录成功时间大于0的账户走绑定登录
            BindingWTInfo bindingWTInfo = item.bindingInfo;
            // Binding login needs binding info on the row and a positive success time on the
            // account. It also needs either the fingerprint-passed flag or a protect password;
            // when neither holds, nothing happens beyond closing the dialog.
            if (bindingWTInfo != null && account.loginSuccessTime > 0) {
                boolean duringProtectTime = YKBindingAccountsManager.getInstance()
                        .getFingerprintPassed();
                boolean fdPwd = YKBindingAccountsManager.getInstance().hasProtectPwd
                        (MiddlewareProxy.getUserId());
                if (duringProtectTime || fdPwd) {
                    // loginType becomes 1 only when the fingerprint check has passed and an
                    // encrypted fingerprint password exists; every other case uses 2. For example,
                    // a passed fingerprint with no encrypted password gives 2.
                    int loginType = -1;
                    if (duringProtectTime && bindingWTInfo.encryptedFingerPrintPwd != null) {
                        loginType = 1;
                    } else {
                        loginType = 2;
                    }
                    int yybIndex = 0;
                    HexinApplication hxApp = HexinApplication.getHxApplication();
                    // A numeric row index is used as is. Otherwise nature types other than 1 use
                    // the xy_yyb_idex resource, and nature type 1 keeps 0. The index is saved
                    // before the bind login starts.
                    if (StringUtils4.isNumeric(item.yybIndex)) {
                        yybIndex = Integer.parseInt(item.yybIndex);
                    } else if (1 != item.accountNatureType) {
                        yybIndex = HexinApplication.getHxApplication().getResources()
                                .getInteger(R.integer.xy_yyb_idex);
                    }
                    MiddlewareProxy.saveYybIndex(hxApp, yybIndex);
                    // The bind-login manager is a shared instance, so context, account and
                    // callback are set before requestBindLogin uses them.
                    WeituoBindLoginComponentManager.getInstance().setContextAndAccount
                            (context, account);
                    WeituoBindLoginComponentManager.getInstance().setCallback
                            (mWeituoLoginStateListener);
                    WeituoBindLoginComponentManager.getInstance().requestBindLogin(item
                            .bindingInfo, 4, 1, 1, loginType);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = WeiTuoUtil.getChangeAccountTip(account);
                    WeituoSwitchAccountManager.getInstance().handler.sendMessage(msg);
                }
            } else if (account instanceof AccountThird && account.getWeituoYYBInfo() instanceof QsAppInfo) {
                EQGotoFrameAction eqGotoFrameAction2 = new EQGotoFrameAction(0, 2608);
                eqGotoFrameAction2.setParam(new EQGotoParam(41, (QsAppInfo) account.getWeituoYYBInfo()));
                eqGotoFrameAction2.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(eqGotoFrameAction2);
            } else {
                // Type 1 opens the simple login unless the account is a step-two rzrq account that
                // already holds an RzrqAccount. Type 2 opens frame 2924 with the account, and
                // other types take no action here.
                if (mSwitchAccountType == 1) {
                    if (!(account instanceof AccountRZRQStepTwo) || ((AccountRZRQStepTwo) account)
                            .getRzrqAccount() == null) {
                        gotoSimpleWeituoLogin(account);
                    }
                } else if (mSwitchAccountType == 2) {
                    EQAction action = new EQGotoFrameAction(0, 2924);
                    action.setParam(new RuntimeParam(0, account));
                    MiddlewareProxy.executorAction(action);
                }
            }
        }
        // Every path that did not return earlier ends by closing whichever dialog object exists.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDialogPlus != null) {
            mDialogPlus.dismiss();
        }
    }

    private void gotoSimpleWeituoLogin(WeituoAccount2 account) {
        int yybIndex = 0;
        if (account.getmYybIndex() != null) {
            yybIndex = Integer.parseInt(account.getmYybIndex());
        }
        // Only AccountHS and AccountRZRQStepOne accounts navigate; other account classes do
        // nothing here. Frame 12602 receives the account as a parameter, while frame 4010 relies
        // on the yyb name and account stored just below.
        if ((account instanceof AccountHS) || account instanceof AccountRZRQStepOne) {
            EQAction action = null;
            if (DeviceUtil2.isWtLoginFingerSupported(HexinApplication.getHxApplication())) {
                action = new EQGotoFrameAction(0, 12602);
                action.setParam(new RuntimeParam(51, account));
            } else {
                action = new EQGotoFrameAction(0, 4010);
            }
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            runtimeDataManager.setLastSwitchYybName(account.getWeituoYYBInfo().yybname);
            runtimeDataManager.setLastSwitchAccountName(account.getAccount());
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Returns null for a null account or empty account text, and the list builder drops those. As
     * a side effect, an account with neither binding info nor a saved password has
     * loginSuccessTime reset to 0 on the WeituoAccount2 itself. Such rows then never match the
     * current login by time and fail the binding-login time check.
     */
    public AccountItem createItemEnity(WeituoAccount2 login) {
        if (login == null || TextUtils.isEmpty(login.getAccount())) {
            return null;
        }
        BindingWTInfo bindingWTInfo = YKBindingAccountsManager.getInstance()
                .findBindingInfo(MiddlewareProxy.getUserId
                        (), login);
        //没有绑定且没有保存密码的账户清除登录成功时间
        AccountItem item = new AccountItem();
        item.qsId = login.getQsId();
        item.qsName = login.getQsName();
        item.wtId = login.getWtId();
        item.accountTypeName = login.getAccountTypeName();
        item.account = login.getAccount();
        item.accountType = login.getAccountType();

        if (null == bindingWTInfo
                && TextUtils.isEmpty(login.getPWDText())) {
            login.setLoginSuccessTime(0L);
        }

        item.loginSuccessTime = login.getLoginSuccessTime();

        item.accountNatureType = login.getAccountNatureType();
        item.bindingInfo = bindingWTInfo;
        item.yybIndex = login.getmYybIndex();
        return item;
    }

    /**
     * Returns null for null or empty input, but an empty list when every entry is dropped. show
     * treats both results as nothing to display.
     */
    public ArrayList<AccountItem> createItemEnityListByAccountList(
            ArrayList<WeituoAccount2> allAccounts) {
        if (allAccounts == null || allAccounts.size() == 0) {
            return null;
        }
        ArrayList<AccountItem> list = new ArrayList<AccountItem>();
        for (int i = 0; i < allAccounts.size(); i++) {
            AccountItem item = createItemEnity(allAccounts.get(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Searches the manager's current list for the type, not the list given to show, and returns
     * the first isMe match. A null or empty source returns null.
     */
    private WeituoAccount2 findAccountByEnity(AccountItem enity, int type) {
        ArrayList<WeituoAccount2> list = null;
        if (type == 2) {
            list = WeituoAccountManager.getInstance().getGMGAccounts();
        } else if (type == 3) {
            list = WeituoAccountManager.getInstance().getPtLoginAccounts();
        } else if (type == 4) {
            list = WeituoAccountManager.getInstance().getRzrqLoginAccounts();
        } else {
            list = WeituoAccountManager.getInstance().getHSAccounts();
        }
        if (list == null || list.size() <= 0) {
            return null;
        }
        for (WeituoAccount2 login : list) {
            if (login.isMe(enity.account, enity.accountType, enity.accountNatureType, enity
                    .yybIndex)) {
                return login;
            }
        }
        return null;
    }

    /**
     * Returns null when the yyb JSON is empty. Otherwise it clears the runtime moni account and
     * rzrq login state before building the info, and the numeric index and type become strings, so
     * a yybIndex of 5 becomes "5". The caller passes the com password text as tjzh.
     */
    private WeituoLoginInfo buildWeituoLoginInfo(String jsonYybInfo, String tjzh, int yybIndex, int type, String dynamicPwd,
                                                 String account, String password, int yybType, boolean savePwd,
                                                 String autoLoginModel, String telephoneNum, boolean synccc) {
        if (TextUtils.isEmpty(jsonYybInfo)) {
            return null;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (null != runtimeDataManager) {
            runtimeDataManager.setMoniAccount(null);
            runtimeDataManager.setRzrqLoginState(false);
        }
        WeituoLoginInfo info = new
                WeituoLoginInfo(account, password, tjzh, yybIndex + "", type + "", dynamicPwd,
                jsonYybInfo, null, savePwd, autoLoginModel,
                synccc);
        info.accountNatureType = yybType;
        info.phoneNumber = telephoneNum;
        return info;
    }

    /**
     * Returns an empty string when there is no user info.
     */
    private String getPhoneNumber() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            return userInfo.getMobile();
        }
        return "";
    }

    /**
     * Returns false, so getView marks rows by login time alone. A subclass can override it so that
     * an isSameAccount match also marks a row.
     */
    public boolean isSelectModel() {
        return false;
    }

    /**
     * Stores the value in mResourceType, whose default 1 matches RESOURCE_FROM_WT_FIRSTPAGE.
     */
    public void setSwitchDialogResourceType(int type) {
        mResourceType = type;
    }
}
