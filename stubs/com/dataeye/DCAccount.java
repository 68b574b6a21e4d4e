package com.dataeye;

/** Stand-in for DataEye's account events; see DCAgent. */
public class DCAccount {

    public static void login(String accountId) {
        DCAgent.report("DCAccount.login", accountId);
    }

    public static void setAccountType(int type) {
        DCAgent.report("DCAccount.setAccountType", type);
    }

    public static void setLevel(int level) {
        DCAgent.report("DCAccount.setLevel", level);
    }

    public static void addTag(String tag, String subTag) {
        DCAgent.report("DCAccount.addTag", tag, subTag);
    }

    public static void logout() {
        DCAgent.report("DCAccount.logout");
    }
}
