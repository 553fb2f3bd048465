/*
 * Holds the signed-in user's info, the app id, granted scopes and an extra object in one shared
 * instance, and persists only the user info, as JSON in SpStorage. init must run before
 * getUserInfo or setUserInfo, which use the storage it creates. getUserInfo loads the saved info
 * on first use and caches it, while getOpenId reads only the cached field.
 */
package com.gg.game.overseas.util;

import android.content.Context;

import com.gg.game.overseas.JsonUtil;
import com.gg.game.overseas.SpStorage;
import com.gg.game.overseas.StringUtil;
import com.gg.game.overseas.bean.GGUserInfo;

import java.util.List;

import org.json.JSONObject;

public class UserManager {

    private static final String USER_INFO_KEY = "gg_user_info_key";

    private SpStorage storage;
    private static UserManager instance;
    private GGUserInfo userInfo;
    private List<String> grantedScopes;

    private Object extra;

    private String appId;
    private Context context;
    public static UserManager getInstance(){
        if(instance == null){
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager(){
    }

    public void init(Context context,String appId){
        this.context = context;
        this.appId = appId;
        storage = new SpStorage(context);
    }

    /**
     * When nothing is saved it returns null without caching, so the next call reads storage again.
     */
    public GGUserInfo getUserInfo() {
        if(userInfo == null){
            String data = storage.getString(USER_INFO_KEY,null);
            if(StringUtil.isEmpty(data)){
                return null;
            }
            userInfo = JsonUtil.fromJson(data, GGUserInfo.class);
        }
        return userInfo;
    }

    public Object getExtra(){
        return this.extra;
    }

    /**
     * Returns null unless userInfo is already cached by getUserInfo or setUserInfo. It takes the
     * second dot-separated part of idToken, converts "_" to "/" and "-" to "+" for standard Base64
     * decoding, and reads "openid" from the decoded JSON; any exception gives null.
     */
    public String getOpenId(){
        if(userInfo == null ||
                userInfo.idToken == null){
            return null;
        }

        try{
            String[] parts = userInfo.idToken.split("\\.");
            if(parts!=null && parts.length>1){
                String raw = parts[1];
                byte[] data = android.util.Base64.decode(raw.replace("_", "/").replace("-", "+"), android.util.Base64.DEFAULT);
                return new JSONObject(new String(data)).optString("openid");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public List<String> getGrantedScopes() {
        return grantedScopes;
    }
    public String getAppId(){
        return this.appId;
    }

    /**
     * Writes the JSON to storage before updating the cache; needs init first.
     */
    public void setUserInfo(GGUserInfo info){
        storage.putString(USER_INFO_KEY,JsonUtil.toJson(info));
        this.userInfo = info;
    }

    public void setExtra(Object extra){
        this.extra = extra;
    }

    /**
     * Scopes and extra are kept in memory only, and both are null until they are set.
     */
    public void setGrantedScopes(List<String> grantedScopes){
        this.grantedScopes = grantedScopes;
    }
}
