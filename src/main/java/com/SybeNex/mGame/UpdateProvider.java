package com.SybeNex.mGame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends a downloaded update package (apk/ under the data folder) to the system installer, read
 * only: GameActivity.Install hands it content://com.SybeNex.mGame.update/NAME with a read grant,
 * as another app may neither take a file address nor open the app's private files. It is not
 * exported; only an address granted so can be opened. The file is found from the provider's own
 * context, since the game's process may have ended (Install is followed by System.exit).
 */
public final class UpdateProvider extends ContentProvider {
    static final String AUTHORITY = "com.SybeNex.mGame.update";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File folder = new File(getContext().getFilesDir(), BackGround.dirNames[1]);
        return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
