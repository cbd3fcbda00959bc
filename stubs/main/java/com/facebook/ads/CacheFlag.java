// Stands in for Facebook Audience Network's com.facebook.ads.CacheFlag, not served here.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
