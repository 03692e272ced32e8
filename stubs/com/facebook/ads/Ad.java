// Stand-in for the ad service's Ad: no ad network is reached.
package com.facebook.ads;

public interface Ad {
}
