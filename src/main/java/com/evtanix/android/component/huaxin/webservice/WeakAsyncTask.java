package com.evtanix.android.component.huaxin.webservice;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that holds its target weakly, so a running task does not keep a collected target
 * alive. Subclasses receive the live target.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {

    public WeakReference<WeakTarget> mTarget; // weak ref to target

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    public final Result doInBackground(Params... params) {
        WeakTarget target = mTarget.get();
        // If the target was collected before the task started, no work is done and the result is
        // null.
        if (target == null) {
            return null;
        } else {
            return doInBackground(target, params); // delegate
        }
    }

    @Override
    public final void onPostExecute(Result result) {
        WeakTarget target = mTarget.get();
        // When the target has gone, the result is dropped silently and no callback runs.
        if (target != null) onPostExecute(target, result); // delegate
    }

    @Override
    public final void onPreExecute() {
        WeakTarget target = mTarget.get();
        if (target != null) onPreExecute(target); // delegate
    }

    /**
     * Background computation that will run on a background thread.
     */
    public abstract Result doInBackground(WeakTarget target, Params... params);

    /**
     * Runs in UI thread, before {@link #doInBackground(Object...)}.
     *
     * @see #doInBackground(Object...)
     */
    public void onPreExecute(WeakTarget target) {
    }

    /**
     * Runs on the UI thread after {@link #doInBackground(Object...)}. The specified result is the
     * value returned by {@link #doInBackground(Object...)}.
     *
     * @see #onPreExecute()
     * @see #doInBackground(Object...)
     * @see #onProgressUpdate(Object...)
     */
    public abstract void onPostExecute(WeakTarget target, Result result);

}
