// Stands in for Facebook Audience Network's com.facebook.ads.Ad, not served here.
package com.facebook.ads;

/**
 * Declares none of the real interface's methods, such as destroy.
 */
public interface Ad {
}
