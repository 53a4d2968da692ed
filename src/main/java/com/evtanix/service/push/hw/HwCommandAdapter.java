/*
 * Presents an HMS connection result as a PushCommand. Only the result code, taken from the wrapped
 * error code, and the platform name "hms" carry data, while command, category, reason and
 * arguments are null.
 */
package com.evtanix.service.push.hw;

import com.huawei.hms.api.ConnectionResult;

import java.util.List;

import unnamed.PushCommand;

/**
 * 使用 ConnectionResult 包装的 PushCommand 实现.
 */
public class HwCommandAdapter implements PushCommand {

    public final ConnectionResult result;

    public HwCommandAdapter(ConnectionResult result) {
        this.result = result;
    }

    @Override
    public String getCommand() {
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public String getReason() {
        return null;
    }


    @Override
    public List<String> getCommandArguments() {
        return null;
    }

    @Override
    public long getResultCode() {
        return result.getErrorCode();
    }

    @Override
    public String fromPlatform() {
        return "hms";
    }

}
