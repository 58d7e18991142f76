/*
 * Callbacks for a download's progress in percent, success, failure and cancellation, with the
 * file's Uri.
 */
package com.u8.control;

import android.net.Uri;

public interface DownloadListener {
    void onSuccess(Uri uri);

    void onProgress(int progress);

    void onFailed();

    void onCanceled(Uri uri);
}
