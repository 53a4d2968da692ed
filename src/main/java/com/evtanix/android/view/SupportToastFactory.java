/*
 * Creates a SupportToast with the given gravity and dp offset whenever a Toast2 is requested.
 */
package com.evtanix.android.view;

import android.content.Context;

import androidx.annotation.NonNull;

import unnamed.Toast2;
import unnamed.ToastFactory;

public class SupportToastFactory implements ToastFactory {
    @Override
    public Toast2 createToast(@NonNull Context context, int gravity, int y) {
        return new SupportToast(context, gravity, y);
    }
}
