/*
 * Wraps a MiPushCommandMessage so the common push layer can read a Mi command result through
 * PushCommand; each getter reads straight from the wrapped message, and the platform tag is fixed.
 */
package com.evtanix.service.push.mi;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.List;

import unnamed.PushCommand;

/**
 * desc:命令结果回复时的适配器
 */

public class MiCommandAdapter implements PushCommand {

    /**
     * Held exactly as given, with no null check, so a null message makes every getter except
     * fromPlatform throw NullPointerException.
     */
    public MiPushCommandMessage message;

    public MiCommandAdapter(MiPushCommandMessage message) {
        this.message = message;
    }

    @Override
    public String getCategory() {
        return message.getCategory();
    }

    @Override
    public String getCommand() {
        return message.getCommand();
    }

    @Override
    public List<String> getCommandArguments() {
        return message.getCommandArguments();
    }

    @Override
    public String getReason() {
        return message.getReason();
    }

    @Override
    public long getResultCode() {
        return message.getResultCode();
    }

    @Override
    public String fromPlatform() {
        return "mi";
    }
}
