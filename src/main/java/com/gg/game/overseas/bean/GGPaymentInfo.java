/*
 * Carries one purchase request: region, product id, quantity, a pass-through message, account uid
 * and product display text. It is filled through setters and can cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order and types, because the Parcel holds bare values with no names.
 */
package com.gg.game.overseas.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GGPaymentInfo implements Parcelable {
    private String regionKey;    //区服
    private String productId;    //商品
    /**
     * Stored as an int, unlike the other fields, so it travels with writeInt/readInt; it stays 0
     * when never set.
     */
    private int productCount;      //数量
    private String clientBindMsg; //自定义透传字段
    private String uid;      //三方账号 uid

    private String productName;  //商品名
    private String productDesc;  //商品描述
    /**
     * Kept as a string, so no arithmetic or currency formatting is done on it here.
     */
    private String price;  //商品价格

    public GGPaymentInfo() {
    }

    public String getClientBindMsg() {
        return clientBindMsg;
    }

    public String getPrice() {
        return price;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRegionKey() {
        return regionKey;
    }

    public String getUid() {
        return uid;
    }

    public void setClientBindMsg(String clientBindMsg) {
        this.clientBindMsg = clientBindMsg;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRegionKey(String regionKey) {
        this.regionKey = regionKey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is regionKey, productId, productCount, clientBindMsg, uid, productName,
        // productDesc, price. Adding a field in only one of the two methods shifts every later
        // read; for example, the int would be read where a string was written.
        dest.writeString(this.regionKey);
        dest.writeString(this.productId);
        dest.writeInt(this.productCount);
        dest.writeString(this.clientBindMsg);
        dest.writeString(this.uid);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.price);
    }

    /**
     * Rebuilds the object by reading values back in exactly the order writeToParcel wrote them;
     * CREATOR calls it.
     */
    protected GGPaymentInfo(Parcel in) {
        this.regionKey = in.readString();
        this.productId = in.readString();
        this.productCount = in.readInt();
        this.clientBindMsg = in.readString();
        this.uid = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.price = in.readString();
    }

    /**
     * Android looks up a static field with exactly this name to unparcel this class and arrays of
     * it.
     */
    public static final Creator<GGPaymentInfo> CREATOR = new Creator<GGPaymentInfo>() {
        @Override
        public GGPaymentInfo createFromParcel(Parcel source) {
            return new GGPaymentInfo(source);
        }

        @Override
        public GGPaymentInfo[] newArray(int size) {
            return new GGPaymentInfo[size];
        }
    };
}
