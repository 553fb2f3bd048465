/*
 * Holds one store product's display data and converts Google Play Billing SkuDetails entries into
 * these records.
 */
package com.gg.game.overseas.bean;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 *  商品信息
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class GGProduct {
    public String currencyCode;
    public String localizedDescription;
    public String localizedTitle;
    public String price;
    public String productIdentifier;

    // Copies the currency code, price text, description, title and SKU id from each entry, keeping
    // the input order. A null input gives an empty list rather than null, and so does an empty
    // input.
    public static List<GGProduct> google2GG(List<SkuDetails> skuDetailList) {
        List<GGProduct> ggProductList = new ArrayList<>();
        if (skuDetailList == null) {
            return ggProductList;
        }
        for (SkuDetails skuDetail : skuDetailList) {
            GGProduct ggProduct = new GGProduct();
            ggProduct.currencyCode = skuDetail.getPriceCurrencyCode();
            ggProduct.price = skuDetail.getPrice();
            ggProduct.localizedDescription = skuDetail.getDescription();
            ggProduct.localizedTitle = skuDetail.getTitle();
            ggProduct.productIdentifier = skuDetail.getSku();
            ggProductList.add(ggProduct);
        }
        return ggProductList;
    }
}
