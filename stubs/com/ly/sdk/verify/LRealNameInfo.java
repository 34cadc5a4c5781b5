// Stand-in for the channel SDK's real-name answer.
package com.ly.sdk.verify;

public class LRealNameInfo {
    private final boolean realname;
    private final int age;

    public LRealNameInfo(boolean realname, int age) {
        this.realname = realname;
        this.age = age;
    }

    public boolean isRealname() { return realname; }
    public int getAge() { return age; }
}
