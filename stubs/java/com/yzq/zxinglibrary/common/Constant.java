/* Stand-in for the zxing scan library (not served by a registry): the result extra's name. */
package com.yzq.zxinglibrary.common;

public final class Constant {
    /** The scanned text in CaptureActivity's result intent. */
    public static final String CODED_CONTENT = "codedContent";

    private Constant() {
    }
}
