// Stand-in for the audience network SDK's ad error.
package com.facebook.ads;

public class AdError {
}
