// Stand-in for the tt ad network SDK's constants: the interaction types of an ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Opens a landing page when clicked. */
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    /** Downloads an app when clicked. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
