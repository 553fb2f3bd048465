package com.gg.game.overseas.api.callback;

import com.gg.game.overseas.bean.GGProduct;

import java.util.List;

public interface IGGQueryProductCallback {
    /**
     * 成功返回 List<GGProduct>
     */
    void onQueryProductCallback(List<GGProduct> productList);

    /**
     *
     * @param errorCode 错误码
     * @param errMsg  异常信息
     */
    void onQueryProductFailure(int errorCode,String errMsg);
}
