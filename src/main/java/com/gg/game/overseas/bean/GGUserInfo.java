/*
 * Holds a logged-in user's token, an intercept string and two string lists, and moves them between
 * Android components as a Parcelable.
 */
package com.gg.game.overseas.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GGUserInfo implements Parcelable {
    public String idToken;
    public String intercept;
    public List<String> bindList;
    public List<String> loginPlatform;

    public GGUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order idToken, intercept, bindList, loginPlatform must match the Parcel
        // constructor's read order. The two lists go out through writeStringList and come back as
        // new lists from createStringArrayList.
        dest.writeString(this.idToken);
        dest.writeString(this.intercept);
        dest.writeStringList(this.bindList);
        dest.writeStringList(this.loginPlatform);
    }

    protected GGUserInfo(Parcel in) {
        this.idToken = in.readString();
        this.intercept = in.readString();
        this.bindList = in.createStringArrayList();
        this.loginPlatform = in.createStringArrayList();
    }

    public static final Parcelable.Creator<GGUserInfo> CREATOR = new Parcelable.Creator<GGUserInfo>() {
        @Override
        public GGUserInfo createFromParcel(Parcel source) {
            return new GGUserInfo(source);
        }

        @Override
        public GGUserInfo[] newArray(int size) {
            return new GGUserInfo[size];
        }
    };
}
