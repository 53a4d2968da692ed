// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, served by no registry). The Mi push service is not
// reached from this build: the result of a push command (register, set alias...), as a receiver would get it.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage {

    private String command;
    private long resultCode;
    private String reason;
    private String category;
    private final List<String> commandArguments = new ArrayList<String>();

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason + "}, category={"
                + category + "}, commandArguments={" + commandArguments + "}";
    }
}
