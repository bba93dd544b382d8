/*
 * Mutable static flags read at the point of use, so setting one changes what later screens and
 * slots do; AppListStorage checks promote each time it fills a slot.
 */
package config;

/**
 * Ad and promotion switches. LoadActivity sets showAds and promote from the app server.
 */
public class AdConfig {
    /** Interstitials and native ad slots; the server's config switches it on. */
    public static boolean showAds = false;
    /** The promoted-app slot in the favourites list. */
    public static boolean promote = false;
    /** Which ad formats show while showAds is on. */
    public static boolean nativeAdsEnabled = true;
    public static boolean load_banner = true;
}
