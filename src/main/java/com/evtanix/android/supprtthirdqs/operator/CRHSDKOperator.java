/*
 * Supplies SdkInterface's init, jump, return and open-account entry points, with and without an
 * int id. sendBroadcast is static, takes a WeituoLoginInfo and needs no instance. The constructor
 * keeps no reference to its Context.
 */
package com.evtanix.android.supprtthirdqs.operator;

import android.content.Context;

import unnamed.SdkInterface;
import unnamed.WeituoLoginInfo;

public class CRHSDKOperator implements SdkInterface {


    public CRHSDKOperator(Context context) {
    }


    @Override
    public void initSDKInterface() {

    }

    public static void sendBroadcast(final WeituoLoginInfo p) {

    }

    @Override
    public void jumpToSdk() {

    }

    @Override
    public void jumpToSdk(int id) {

    }

    @Override
    public void returnToSdk() {



    }

    @Override
    public void jumpToOpenAccount() {

    }

    @Override
    public void jumpToOpenAccount(int id) {

    }
}
