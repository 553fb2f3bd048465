/*
 * Holds one SDK setup flag, keepGuest, which is true unless set otherwise.
 */
package com.gg.game.overseas;

/**
 * 游戏sdk初始化设置
 */

public class GGGameConfig {
    private boolean keepGuest = true;// 是否保留游客

    public boolean isKeepGuest() {
        return keepGuest;
    }

    public void setKeepGuest(boolean keepGuest) {
        this.keepGuest = keepGuest;
    }
}
