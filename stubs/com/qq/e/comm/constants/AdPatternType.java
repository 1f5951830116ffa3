// Stand-in for the gdt ad network SDK's ad pattern (creative kind) constants.
package com.qq.e.comm.constants;

public final class AdPatternType {
    /**
     * Only the video pattern exists here, while the SDK also defines image patterns.
     */
    public static final int NATIVE_VIDEO = 2;
}
