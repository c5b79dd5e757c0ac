// Stand-in for the JD Kepler SDK (not served by any registry): extra tracking parameters of a
// page. The app sets none, so it holds nothing.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
