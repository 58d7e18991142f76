// Stand-in for Huawei's purchase intent request (not served).
package com.huawei.hms.iap.entity;

/**
 * Plain holder of the product id, price type and developer payload for a purchase intent request.
 */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;
    private String developerPayload;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
