/*
 * Base for router requests that open a fragment, with each subclass supplying the FragmentStarter
 * that navigation attaches to the request.
 */
package com.evtanix.router.fragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.router.common.RouterUriRequest;

import unnamed.FragmentStarter;

public abstract class AbsFragmentUriRequest extends RouterUriRequest  {

    public AbsFragmentUriRequest(@NonNull Context context, String uri) {
        super(context, uri);
    }

    @Override
    public void navigation() {
        // The starter is stored before super.navigation() runs, so the request already carries it
        // when the parent navigates.
        putField("StartFragment", getStartFragmentAction());
        super.navigation();
    }

    public abstract FragmentStarter getStartFragmentAction();
}
