// Stand-in for the Play in-app billing service's record of one purchase.
package com.ixrivan.android.quickcontact.billing;

public class PurchaseInfo {
    private final String sku;
    private final String developerPayload;
    private final String token;

    PurchaseInfo(String sku, String developerPayload, String token) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }
}
