/*
 * Lists the login channels, each tagged with the string that getPlatform returns; for example,
 * GUEST gives "visitor".
 */
package com.gg.game.overseas.bean;

import android.os.Parcel;
import android.os.Parcelable;

public enum LoginPlatform implements Parcelable {
    /**
     * Parceling goes by ordinal, so constant order is part of the format. FACEBOOK travels as 3,
     * and moving a constant or inserting one before it changes which value a reader gets.
     */
    UNKNOWN("unknown")
    ,GUEST("visitor")
    ,GOOGLE("google")
    ,FACEBOOK("facebook");

    private String platform;

    LoginPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the ordinal back
        dest.writeInt(ordinal());
    }

    public static final Creator<LoginPlatform> CREATOR = new Creator<LoginPlatform>() {
        @Override
        public LoginPlatform createFromParcel(Parcel in) {
            return LoginPlatform.values()[in.readInt()];
        }

        @Override
        public LoginPlatform[] newArray(int size) {
            return new LoginPlatform[size];
        }
    };
}
