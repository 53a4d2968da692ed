/*
 * Account picker dialog in select mode, built on SwitchAccountDialog. show builds the item list,
 * picks the entry to mark, stores the accounts and listener, and opens the dialog. Tapping an item
 * maps it back to an account with isMe, stores it, reports it to the listener and dismisses the
 * dialog. mSelectedAccount lasts across show calls and is set by setDefaultSelectAccount or by the
 * last pick.
 */
package com.evtanix.android.weituo.yyb;

import android.content.Context;

import java.util.ArrayList;

import unnamed.WeituoAccount2;

/**
 * 选择账户的dialog
 */
public class SelectAccountHelper extends SwitchAccountDialog{

    public static final int TYPE_SELECTER_HKUS = 1;
    public static final int TYPE_SELECTER_HS = 2;

    public static interface  AccountSelectListener{
        void onAccountSelected(WeituoAccount2 select);
        void onFooterClick();
    }

    public SelectAccountHelper.AccountSelectListener mOnAccountSelectedListener;

    public WeituoAccount2 mSelectedAccount;

    @Override
    public boolean isSelectModel() {
        return true;
    }

    @Override
    public void onFooterClick() {
        if(mOnAccountSelectedListener!=null){
            mOnAccountSelectedListener.onFooterClick();
        }
    }

    public void setDefaultSelectAccount(WeituoAccount2 account){
        mSelectedAccount = account;
    }

    public boolean show(Context context,
                        ArrayList<WeituoAccount2> allAccount,
                        SelectAccountHelper.AccountSelectListener listener,
                        int type){
        if(context == null){
            return false;
        }
        mItemList = createItemEnityListByAccountList(allAccount);

        // With no items the call returns false before the accounts or listener are stored.
        if(mItemList == null || mItemList.size() == 0){
            return false;
        }

        mAllAccounts = allAccount;
        mOnAccountSelectedListener = listener;
        // Order of choice: a preset selection first, otherwise the last HS or GMG login for the
        // matching type. Any other type leaves it null.
        WeituoAccount2 selectedAccount = mSelectedAccount;
        if (selectedAccount == null) {
            if (type == TYPE_SELECTER_HS) {
                selectedAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
            }
            if (type == TYPE_SELECTER_HKUS) {
                selectedAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
            }
        }
        mCurrentLoginAccount = createItemEnity(selectedAccount);
        // When no entry is made for the chosen account, the first list item is marked.
        if(mCurrentLoginAccount == null){
            mCurrentLoginAccount = mItemList.get(0);
        }
        showDialog(context);
        return true;
    }

    @Override
    public void orderListItemOnclick(AccountItem entiy){
        if(entiy==null){
            return;
        }

        // If no account matches, selected stays null: the stored selection is cleared and the
        // listener gets null.
        WeituoAccount2 selected = null;
        //寻找到这个entiy对应的account
        if(mAllAccounts!=null){
            for(WeituoAccount2 account:mAllAccounts ){
                if (account != null && account.isMe(entiy.account, entiy.accountType,
                        entiy.accountNatureType,entiy.yybIndex)){
                    selected = account;
                    break;
                }
            }
        }
        mSelectedAccount = selected;
        if(mOnAccountSelectedListener!=null){
            mOnAccountSelectedListener.onAccountSelected(selected);
        }

        // The dialog closes only after the listener has run.
        mDialog.dismiss();
    }
}
