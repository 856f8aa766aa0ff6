/*
 * Stand-in for Matisse (not served by a registry): the selection's settings; forResult opens the
 * system's picker. Settings for Matisse's own gallery screen (capture, grid, count badges,
 * orientation, thumbnails, theme, engine) are taken and left unused, as the system draws its own.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    /** The last selection started, which Matisse.obtainResult applies to its answer. */
    static SelectionCreator current;

    final Context appContext;
    final List<Filter> filters = new ArrayList<>();
    int maxSelectable = 1;
    private final Activity activity;
    private final Set<MimeType> types;

    SelectionCreator(Activity activity, Set<MimeType> types) {
        this.activity = activity;
        this.types = types;
        appContext = activity.getApplicationContext();
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    /** Opens the system's picker for the chosen types; several items when maxSelectable allows. */
    public void forResult(int requestCode) {
        String[] mimes = new String[types.size()];
        int i = 0;
        boolean images = true;
        for (MimeType t : types) {
            mimes[i++] = t.toString();
            images &= t.toString().startsWith("image/");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimes.length == 1 ? mimes[0] : images ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, mimes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        current = this;
        activity.startActivityForResult(intent, requestCode);
    }
}
