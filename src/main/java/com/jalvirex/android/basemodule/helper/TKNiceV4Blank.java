/*
 * androidx counterpart that hosts a retained TKBlankV4Fragment, using the support manager of a
 * FragmentActivity or the child manager of a Fragment. The first startActivityForResult call looks
 * up the fragment by tag, or adds and commits a new one. The result is cached in the lazy holder,
 * so later calls skip the lookup and every wrapper on a host reuses the same fragment.
 */
package com.jalvirex.android.basemodule.helper;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvirex.android.basemodule.fragment.TKBlankV4Fragment;
import com.jalvirex.android.basemodule.interf.IRequestCallback;

public class TKNiceV4Blank {

    public static final String TAG = TKNiceV4Blank.class.getSimpleName();

    public Lazy<TKBlankV4Fragment> mTKNiceFragment;

    public TKNiceV4Blank(@NonNull Fragment fragment) {
        // androidx provides child fragment managers on every API level it supports, so no version
        // check is needed here.
        mTKNiceFragment = getLazySingleton(fragment.getChildFragmentManager());
    }

    public TKNiceV4Blank(@NonNull FragmentActivity activity) {
        mTKNiceFragment = getLazySingleton(activity.getSupportFragmentManager());
    }

    private TKBlankV4Fragment findTKNiceFragment(@NonNull FragmentManager fragmentManager) {
        return (TKBlankV4Fragment) fragmentManager.findFragmentByTag(TAG);
    }

    @NonNull
    private Lazy<TKBlankV4Fragment> getLazySingleton(@NonNull final FragmentManager fragmentManager) {
        return new Lazy<TKBlankV4Fragment>() {
            public TKBlankV4Fragment tKNiceFragment;

            @Override
            public synchronized TKBlankV4Fragment get() {
                // Only the first call reaches the FragmentManager, and synchronized keeps
                // concurrent first calls from both adding a fragment.
                if (tKNiceFragment == null) {
                    tKNiceFragment = getTKBlankV4Fragment(fragmentManager);
                }
                return tKNiceFragment;
            }
        };
    }

    private TKBlankV4Fragment getTKBlankV4Fragment(@NonNull FragmentManager fragmentManager) {
        TKBlankV4Fragment tKNiceFragment = findTKNiceFragment(fragmentManager);
        boolean isNewInstance = tKNiceFragment == null;
        if (isNewInstance) {
            tKNiceFragment = new TKBlankV4Fragment();
            // The commit ignores saved state, and running pending transactions immediately makes
            // the new fragment attached and findable by tag before it is used.
            fragmentManager.beginTransaction().add(tKNiceFragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return tKNiceFragment;
    }

    public void startActivityForResult(Intent intent, int code, IRequestCallback callback) {
        mTKNiceFragment.get().startForResult(intent, code, callback);
    }

    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }
}
