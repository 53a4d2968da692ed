/*
 * Base fragment whose default back handling finishes the host activity. onActivityRestart is an
 * empty hook, and statusBarHeight is a public field for subclasses.
 */
package com.weldera.api.base;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import unnamed.Keep2;

@Keep2
public abstract class ITOCwBaseFragment extends Fragment {

    public int statusBarHeight;

    public void onBackPressed() {
        finishActivity();
    }

    public void onActivityRestart() {
    }

    /**
     * finish the host activity, if any
     */
    public final void finishActivity() {
        // getActivity is null while the fragment is detached, in which case nothing happens.
        Activity activityHolder = getActivity();
        if(null != activityHolder) {
            activityHolder.finish();
        }
    }
}
