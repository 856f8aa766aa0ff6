/*
 * Stand-in for Matisse (not served by a registry): starts a selection from an activity and reads
 * the system picker's answer, as content or file URIs and as readable file paths.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private static Intent lastData;
    private static List<Uri> lastUris;
    private static List<String> lastPaths;
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> types) {
        return new SelectionCreator(activity, types);
    }

    /**
     * The picked items (the intent's clip data, else its data), less those a filter of the last
     * selection rejects, and at most its maxSelectable. Never null.
     */
    public static synchronized List<Uri> obtainResult(Intent data) {
        if (data != null && data == lastData) return lastUris;
        List<Uri> uris = new ArrayList<>();
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) picked.add(clip.getItemAt(i).getUri());
        if (picked.isEmpty() && data != null) picked.add(data.getData());
        SelectionCreator spec = SelectionCreator.current;
        for (Uri u : picked) {
            if (u == null || spec != null && uris.size() == spec.maxSelectable) continue;
            boolean pass = true;
            for (int i = 0; spec != null && pass && i < spec.filters.size(); i++) {
                pass = spec.filters.get(i).filter(spec.appContext, u);
            }
            if (pass) uris.add(u);
        }
        lastData = data;
        lastUris = uris;
        lastPaths = null;
        return uris;
    }

    /**
     * A file path for each item of obtainResult, in its order: a file URI's path, the media
     * store's path when it is readable, else a copy in the cache dir.
     */
    public static synchronized List<String> obtainPathResult(Intent data) {
        List<Uri> uris = obtainResult(data);
        if (lastPaths != null) return lastPaths;
        List<String> paths = new ArrayList<>();
        Context context = SelectionCreator.current == null ? null : SelectionCreator.current.appContext;
        for (Uri uri : uris) paths.add(path(context, uri));
        if (data != null) lastPaths = paths;
        return paths;
    }

    private static String path(Context context, Uri uri) {
        if (context == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return uri.getPath();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            String p = c != null && c.moveToFirst() ? c.getString(0) : null;
            if (p != null && new File(p).canRead()) return p;
        } catch (RuntimeException ignored) {
            // no _data column: copy it below
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = new File(context.getCacheDir(), "matisse_" + Integer.toHexString(uri.toString().hashCode())
                + (ext == null ? "" : "." + ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            return uri.getPath();
        }
    }
}
