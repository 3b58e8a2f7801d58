// Stand-in for the Play Billing Library 1.x, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
