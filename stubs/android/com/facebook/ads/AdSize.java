// Stand-in for the audience network SDK's banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
