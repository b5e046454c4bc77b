package com.vellefen.shared.helpers;

import java.io.File;

/** Gets the downloaded file for url, or null when the download failed. */
public interface DownloadCallBack {
    void didDownloadFile(String url, File file);
}
