/*
 * Static slots for a pending text, caption and asset fetch; resetState sets all three to null.
 */
package com.company.KatamariMobile;

public abstract class PendingState extends AudioEngine
{
    public static String pendingText;
    public static String pendingCaption;
    public static HttpFetcher pendingAssets;

    public static void resetState()
    {
        pendingText = null;
        pendingCaption = null;
        pendingAssets = null;
    }

}
