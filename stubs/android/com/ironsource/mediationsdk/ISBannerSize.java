// Stand-in for the IronSource mediation SDK: banner sizes.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    /**
     * Only RECTANGLE here; the SDK also has BANNER, LARGE and SMART.
     */
    public static final ISBannerSize RECTANGLE = new ISBannerSize();
}
