package com.facebook.ads;

/**
 * Stand-in for the Audience Network ad SDK: the error a load answers with when no ad is served.
 */
public class AdError {
}
