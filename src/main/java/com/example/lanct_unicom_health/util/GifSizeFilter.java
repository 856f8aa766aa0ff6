/*
 * Matisse's filter for GIFs: one passes when it is at least minWidth x minHeight pixels and at
 * most maxSize bytes; other images always pass.
 */
package com.example.lanct_unicom_health.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zhihu.matisse.filter.Filter;

public class GifSizeFilter extends Filter {
    private final int minWidth, minHeight, maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public boolean filter(Context context, Uri uri) {
        if (!"image/gif".equals(context.getContentResolver().getType(uri))) return true;
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, o);
            return o.outWidth >= minWidth && o.outHeight >= minHeight && fd.getStatSize() <= maxSize;
        } catch (Exception e) {
            return false;
        }
    }
}
