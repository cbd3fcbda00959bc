// Stands in for Facebook Audience Network's com.facebook.ads.AdError, not served here.
package com.facebook.ads;

/**
 * Lacks the real getErrorCode and getErrorMessage.
 */
public class AdError {
}
