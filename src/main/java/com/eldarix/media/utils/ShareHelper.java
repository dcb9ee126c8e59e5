/*
 * Opens the system chooser to send one audio Uri and grants the receiving app read access to it; a
 * null Uri shows an error toast instead.
 */
package com.eldarix.media.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldarix.media.R;

public class ShareHelper {

    public static void shareAudioFile(Context context, Uri uri) {
        if (uri == null) {
            ToastUtils.showToast(context.getResources().getString(R.string.share_error));
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("audio/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(share, context.getResources().getString(R.string.share));
        // NEW_TASK lets this chooser start from any Context, not only an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
