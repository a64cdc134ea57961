/*
 * getUriForFile turns a file into a URI by finding the first root, in a fixed order, whose
 * canonical path contains the file. getFile reverses this: it canonicalizes again and rejects
 * anything that lands outside the named root. openFile, query and getType all work from that URI
 * form, and every write operation throws. Roots are looked up from the Context on each call, never
 * cached.
 */
package com.priterix.open.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's own files read-only as content://authority/root/relative/path, where root is
 * one of files, cache, external_files, external_cache (the app's dirs) or external (the shared
 * external storage).
 */
public class FileProvider extends ContentProvider {
    /**
     * Default projection used when query is given null.
     */
    private static final String[] COLUMNS = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            // Order matters. The app's external files and cache dirs usually also lie under shared
            // external storage, so they are tried before external and get their own root name.
            String[] names = {"files", "cache", "external_files", "external_cache", "external"};
            for (String name : names) {
                File root = getRoot(context, name);
                // getExternalFilesDir and getExternalCacheDir give null when external storage is
                // unavailable, and such a root is skipped.
                if (root == null) {
                    continue;
                }
                String rootPath = root.getCanonicalPath();
                // The appended separator keeps a sibling such as files2 from matching files, and
                // the root dir itself never matches.
                if (path.startsWith(rootPath + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(name).appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    private static File getRoot(Context context, String name) {
        switch (name) {
            case "files":
                return context.getFilesDir();
            case "cache":
                return context.getCacheDir();
            case "external_files":
                return context.getExternalFilesDir(null);
            case "external_cache":
                return context.getExternalCacheDir();
            case "external":
                return Environment.getExternalStorageDirectory();
            default:
                return null;
        }
    }

    /**
     * Example: path /cache/img/a.png splits at the first slash after the leading one, into root
     * name cache and relative path img/a.png. A path with no further slash, such as /cache, names
     * no file and is rejected, as is an unknown root name.
     */
    private File getFile(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        int start = path.startsWith("/") ? 1 : 0;
        int slash = path.indexOf('/', start);
        if (slash < 0) {
            throw new FileNotFoundException(uri.toString());
        }
        File root = getRoot(getContext(), path.substring(start, slash));
        if (root == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            // Canonicalizing resolves .. and symbolic links. A path like /files/../shared_prefs/x
            // therefore ends outside the files root, and the prefix check rejects it.
            File file = new File(root, path.substring(slash + 1)).getCanonicalFile();
            if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new FileNotFoundException(uri.toString());
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Always opened read-only, whatever mode is asked for; an unresolvable URI surfaces as
        // FileNotFoundException.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // An unresolvable URI gives a null cursor rather than an exception.
            return null;
        }
        if (projection == null) {
            projection = COLUMNS;
        }
        // Builds one row, and requested columns other than display name and size stay null.
        // Existence is not checked, and File.length gives 0 for a missing file.
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Only the last segment's extension decides, lowercased first: a.JPG gives image/jpeg. No
        // dot, or an unknown extension, gives the generic binary type.
        String name = uri.getLastPathSegment();
        int dot = name != null ? name.lastIndexOf('.') : -1;
        if (dot >= 0) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
