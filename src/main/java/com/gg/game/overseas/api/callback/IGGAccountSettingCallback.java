package com.gg.game.overseas.api.callback;

import com.gg.game.overseas.bean.LoginPlatform;

import java.io.Serializable;

public interface IGGAccountSettingCallback extends Serializable {
    /**
     * @param code   结果码
     * @param msg    接口响应msg
     * @param platform LoginPlatform:绑定渠道
     */
    void onAccountSettingComplete(int code, String msg, LoginPlatform platform);
}
