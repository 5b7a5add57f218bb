// Stand-in for Facebook Audience Network Ad: the type impression callbacks receive.
package com.facebook.ads;

public interface Ad {
}
