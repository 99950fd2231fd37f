package com.tormevex.cbtchildnurses.custom;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.net.URLConnection;

public class Helpers {

    /** The resolver's type for a content uri, else the type of the file name's extension. */
    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }
}
