package com.evtanix.android.weituo.component;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import unnamed.WeituoAccount;

/**
 * Helpers of the trading first page that other pages share: the short form of an account and the
 * masking of amounts while the capital is hidden.
 */
public class WeituoFirstPage {

    /** Number of stars shown for a hidden amount, whatever its length. */
    public static final int HIDE_MONEY_NUMBER = 4;

    /**
     * Accounts of four characters or fewer are shown whole; longer ones as "**" and their last
     * four, so "12345678" becomes "**5678"; empty or null gives "--".
     */
    public static String formatWeituoAccountStr(String account) {
        return WeituoAccount.formatWeituoAccountStr(account);
    }

    /** Shows any amount as "****" (hidden capital); the text itself is kept. */
    public static class PasswordTransformationMethodHide extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence();
        }

        /** A fixed run of {@link #HIDE_MONEY_NUMBER} stars. */
        public static class MaskedCharSequence implements CharSequence {
            @Override
            public int length() {
                return HIDE_MONEY_NUMBER;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                StringBuilder sb = new StringBuilder();
                for (int i = Math.max(0, start); i < Math.min(end, HIDE_MONEY_NUMBER); i++) {
                    sb.append('*');
                }
                return sb.toString();
            }

            @Override
            public String toString() {
                return "****";
            }
        }
    }
}
