/*
 * Acts as a LayoutInflater factory that creates views with fully qualified class names and records
 * those implementing Skinnable. The list holds weak references, so tracking never keeps a view
 * alive. applySkin walks the list, reapplies the skin to each live entry and drops cleared ones.
 * clearReference only prunes the list, and recycle empties it.
 */
package com.evtanix.lib.hxui.theme.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Skinnable;

public class HXUISkinDelegate implements LayoutInflater.Factory {

    public List<WeakReference<Skinnable>> mSkinHelpers = new ArrayList<>();

    public static HXUISkinDelegate create() {
        return new HXUISkinDelegate();
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        View v = null;
        try {
            // Names without a dot return null, so the inflater creates those views itself.
            if (-1 == name.indexOf('.')) {
                return null;
            }

            LayoutInflater li = LayoutInflater.from(context);
            // The prefix is null because the name is already fully qualified.
            v = li.createView(name, null, attrs);
        } catch (Exception e) {
            // On failure the exception is printed and v stays null, which again leaves creation to
            // the inflater.
            e.printStackTrace();
        }
        return v;
    }

    public void recycle() {
        if (mSkinHelpers != null) {
            mSkinHelpers.clear();
        }
    }

    public void clearReference() {
        if (mSkinHelpers != null) {
            // An explicit iterator lets entries be removed during the walk without a
            // ConcurrentModificationException.
            for (Iterator<WeakReference<Skinnable>> iter = mSkinHelpers.iterator(); iter.hasNext();) {
                if (iter.next().get() == null) {
                    iter.remove();
                }
            }
        }
    }

    public void applySkin() {
        if (mSkinHelpers != null) {
            for (Iterator<WeakReference<Skinnable>> iter = mSkinHelpers.iterator(); iter.hasNext();) {
                Skinnable s = iter.next().get();
                if (s != null) {
                    s.applySkin();
                } else {
                    iter.remove();
                }
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View v = createView(name, context, attrs);
        if (v instanceof Skinnable) {
            // Only a weak reference is stored. Once the view is collected, applySkin or
            // clearReference removes its entry.
            mSkinHelpers.add(new WeakReference<>((Skinnable)v));
        }
        return v;
    }

}
