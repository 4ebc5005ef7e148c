// Stand-in for the Play in-app billing service's answer: a response code (0 is success) and its words.
package com.ixrivan.android.quickcontact.billing;

public class PurchaseResult {
    private final int response;
    private final String message;

    PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
