/* Stand-in for Matisse (not served by a registry): decides whether a picked item may stay in the result. */
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

public abstract class Filter {
    /** Bytes in a kilobyte, for sizes such as 5 * K * K. */
    public static final int K = 1024;

    /** Whether the item at uri passes; Matisse.obtainResult drops the ones that don't. */
    public abstract boolean filter(Context context, Uri uri);
}
