// Stand-in for Xiaomi push's MiPushCommandMessage (Xiaomi push registers with the phone maker's remote service, which can't run here), written from the app's calls.
package com.xiaomi.mipush.sdk;

import java.util.List;

/** The result of a command such as "register", whose first argument is then the reg id. */
public class MiPushCommandMessage {
    private String command;
    private long resultCode;
    private List<String> commandArguments;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /** 0 for success. */
    public long getResultCode() {
        return resultCode;
    }

    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public void setCommandArguments(List<String> commandArguments) {
        this.commandArguments = commandArguments;
    }
}
