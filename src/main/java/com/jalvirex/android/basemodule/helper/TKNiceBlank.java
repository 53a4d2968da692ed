/*
 * Attaches a retained TKBlankFragment to a platform FragmentManager under a fixed tag and uses it
 * to start activities for a result. The fragment is resolved on the first startActivityForResult
 * call. A fragment already holding the tag is reused, otherwise a new one is added and committed
 * at once. Several wrappers on the same host therefore share one fragment and its callback map.
 */
package com.jalvirex.android.basemodule.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.jalvirex.android.basemodule.fragment.TKBlankFragment;
import com.jalvirex.android.basemodule.interf.IRequestCallback;

public class TKNiceBlank {

    public static final String TAG = TKNiceBlank.class.getSimpleName();

    public Lazy<TKBlankFragment> mTKNiceFragment;

    public TKNiceBlank(@NonNull Fragment fragment) {
        // Child fragment managers only exist from API 17, so older devices fall back to the host
        // fragment's own manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTKNiceFragment = getLazySingleton(fragment.getFragmentManager());
        } else {
            mTKNiceFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    public TKNiceBlank(@NonNull Activity activity) {
        mTKNiceFragment = getLazySingleton(activity.getFragmentManager());
    }

    private TKBlankFragment findTKNiceFragment(@NonNull FragmentManager fragmentManager) {
        return (TKBlankFragment) fragmentManager.findFragmentByTag(TAG);
    }

    /**
     * Memoizes the lookup, and get is synchronized so concurrent first calls on one wrapper
     * resolve the fragment only once.
     */
    @NonNull
    private Lazy<TKBlankFragment> getLazySingleton(@NonNull final FragmentManager fragmentManager) {
        return new Lazy<TKBlankFragment>() {
            public TKBlankFragment tKNiceFragment;

            @Override
            public synchronized TKBlankFragment get() {
                if (tKNiceFragment == null) {
                    tKNiceFragment = getTKBlankFragment(fragmentManager);
                }
                return tKNiceFragment;
            }
        };
    }

    private TKBlankFragment getTKBlankFragment(@NonNull FragmentManager fragmentManager) {
        TKBlankFragment TKNiceFragment = findTKNiceFragment(fragmentManager);
        boolean isNewInstance = TKNiceFragment == null;
        if (isNewInstance) {
            TKNiceFragment = new TKBlankFragment();
            // commitAllowingStateLoss lets the add go through after the host has saved state.
            // executePendingTransactions runs the commit right away, so the fragment is attached
            // before startForResult launches from it, and a later findFragmentByTag sees it.
            fragmentManager.beginTransaction().add(TKNiceFragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return TKNiceFragment;
    }

    public void startActivityForResult(Intent intent, int code, IRequestCallback callback) {
        mTKNiceFragment.get().startForResult(intent, code, callback);
    }

    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }
}
