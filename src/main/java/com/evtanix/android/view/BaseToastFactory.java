/*
 * Creates a new BaseToast for each request, passing the context, gravity and y offset through.
 */
package com.evtanix.android.view;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.ToastFactory;
import unnamed.Toast2;

public class BaseToastFactory implements ToastFactory {

    @Override
    public Toast2 createToast(@NonNull Context context, int gravity, int yOffset) {
        return new BaseToast(context, gravity, yOffset);
    }

}
