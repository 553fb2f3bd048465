/*
 * Groups a login platform with a name, two int fields named for logo and background resources, and
 * an enabled flag.
 */
package com.gg.game.overseas.bean;

public class PlatformInfo {
    public LoginPlatform platform;
    public String platformName;
    public int logoRes;
    public int bgRes;
    public boolean enable;

    public PlatformInfo() {
    }

    public PlatformInfo(LoginPlatform platform, String platformName, int logoRes, int bgRes, boolean enable) {
        this.platform = platform;
        this.platformName = platformName;
        this.logoRes = logoRes;
        this.bgRes = bgRes;
        this.enable = enable;
    }
}
