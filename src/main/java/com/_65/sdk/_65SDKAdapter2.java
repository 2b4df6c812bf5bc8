package com._65.sdk;

public class _65SDKAdapter2 {
    /**
     * The channel's price ratio, set by the channel or the game; _65Pay multiplies each price by it.
     */
    public static int priceChannelRatio = 1;
}
