// Stand-in for the AppLovin MAX SDK: why a load or display failed.
package com.applovin.mediation;

/**
 * A memberless class here; the SDK's MaxError is an interface with getCode and getMessage.
 */
public class MaxError {
}
