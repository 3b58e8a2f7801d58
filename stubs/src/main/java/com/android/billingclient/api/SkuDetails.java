// Stand-in for the Play Billing Library 1.x, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.android.billingclient.api;

/**
 * A product's details, held as JSON and printed as "SkuDetails: " + JSON.
 */
public class SkuDetails {

    private final String originalJson;

    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
