/*
 * Holds three public string constants for other code to read, with no behavior.
 */
package com.twitter;

public class Keys {
    /**
     * Compile-time constants are inlined into callers, so changing one means recompiling them.
     */
    public static final String TWITPIC_API_KEY = "YOUR_TWITPIC_API_KEY";
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
}
