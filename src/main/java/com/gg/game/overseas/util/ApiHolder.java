/*
 * Creates one AccountApiImpl on the first getApi call and returns that same AccountApi on every
 * later call.
 */
package com.gg.game.overseas.util;

import com.gg.game.overseas.api.AccountApi;
import com.gg.game.overseas.api.AccountApiImpl;

public class ApiHolder {

    private static AccountApi api;

    public static AccountApi getApi() {
        if(api == null){
            api = new AccountApiImpl();
        }
        return api;
    }
}
