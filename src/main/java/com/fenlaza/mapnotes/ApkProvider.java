/*
 * Serves the downloaded update file to the package installer as an APK. openFile takes the URI's
 * path as an absolute file path and always opens it read-only, whatever mode is asked for. getType
 * always reports the APK MIME type. The query, insert, delete and update methods do nothing and
 * return null or 0, so the provider only hands out file descriptors.
 */
package com.fenlaza.mapnotes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the downloaded update to the package installer: Update opens
 * content://com.fenlaza.mapnotes.apk followed by the file's absolute path, read-only, under a granted permission.
 */
public class ApkProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing needs to be set up, so returning true marks the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is not used. A file that does not exist makes
        // ParcelFileDescriptor.open throw FileNotFoundException back to the caller.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The installer uses this MIME type to recognise the stream as a package archive.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // There are no table rows behind this provider, so a query returns no cursor at all.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
