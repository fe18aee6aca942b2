// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk); the real SDK needs the MiPush service.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

    private String command;
    private long resultCode;
    private final ArrayList<String> commandArguments = new ArrayList<>();

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }
}
