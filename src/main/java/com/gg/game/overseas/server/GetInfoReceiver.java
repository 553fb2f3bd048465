/*
 * Starts or stops the one InfoServer it owns when a broadcast arrives with the START_SERVER or
 * STOP_SERVER action; it ignores any other action.
 */
package com.gg.game.overseas.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收广播
 */
public class GetInfoReceiver extends BroadcastReceiver {
    private InfoServer server;
    private static final String TAG = GetInfoReceiver.class.getSimpleName();

    private static GetInfoReceiver instance;

    private GetInfoReceiver(){
        server = new InfoServer();
    }

    /**
     * Creates the receiver on first call and then returns that same instance, so every caller
     * drives the same server.
     */
    public static GetInfoReceiver getInstance(){
        if (instance == null){
            instance = new GetInfoReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if("com.abroad.sdk.START_SERVER".equals(intent.getAction())){
            Log.e(TAG,"启动服务");
            server.start();
        } else if ("com.abroad.sdk.STOP_SERVER".equals(intent.getAction())) {
            Log.e(TAG,"停止服务");
            server.stop();
        }

    }
}
