/*
 * Picks the push stack from the ROM: Huawei gets HwStack, and MIUI and every other ROM get
 * MiStack. The context argument is not used.
 */
package com.evtanix.service.push.toolbox;

import android.content.Context;

import com.evtanix.service.push.hw.HwStack;
import com.evtanix.service.push.mi.MiStack;

import unnamed.PushStack;
import unnamed.RomUtils;
import unnamed.StackFactory;

/**
 * 默认的PushStackDispatcher
 */

public class BasicStackDispatcher extends StackFactory {


    @Override
    public PushStack createStack(Context context) {
        if (RomUtils.isHuawei()) {
            return new HwStack();
        } else if (RomUtils.isMiui()) {
            return new MiStack();
        }
        return new MiStack();
    }
}
