/*
 * Reads an application meta-data value through the context given to init and returns it as a
 * string.
 */
package com.gg.game.overseas.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class GGMetaUtil {
    private Context context;

    private static GGMetaUtil instance;

    private GGMetaUtil(){

    }

    public static GGMetaUtil getInstance(){
        if(instance == null){
            instance = new GGMetaUtil();
        }
        return instance;
    }

    /**
     * init must have been called first. String.valueOf turns numbers into text, so 5 becomes "5",
     * and turns an absent key into "null". Any exception, such as a missing meta-data bundle, is
     * printed and null is returned.
     */
    public String getMetaData(String key){
        String data = null;
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            //get meta info
            Bundle meta = info.metaData;
            data = String.valueOf(meta.get(key));
        }catch(Exception e){
            e.printStackTrace();
        }
        return data;
    }

    public void init(Context context){
        this.context = context;
    }
}
