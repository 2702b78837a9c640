// Stand-in for the in-app billing result class that Billing/Donations uses (see IabHelper): a
// response code (0 is success) and a message.
package com.TeltaTo.LoneWolfBiblio.Billing.utils;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Kept as given; the real IabResult adds the response's description to the message.
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
