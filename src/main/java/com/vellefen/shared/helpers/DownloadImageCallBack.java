package com.vellefen.shared.helpers;

import android.graphics.Bitmap;

/** Gets the downloaded image for url, or null when it could not be loaded. */
public interface DownloadImageCallBack {
    void didDownloadImage(String url, Bitmap bitmap);
}
