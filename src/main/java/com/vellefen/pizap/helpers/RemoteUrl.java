package com.vellefen.pizap.helpers;

import com.vellefen.shared.design.network.RemoteHosts;

import okhttp3.HttpUrl;

/**
 * Sends a remote URL of the older screens to its host's setting (see RemoteHosts); a URL whose
 * host has no setting is returned as it is.
 */
public class RemoteUrl {
    public static String resolve(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return url;
        HttpUrl resolved = RemoteHosts.INSTANCE.resolve(parsed);
        return resolved == parsed ? url : resolved.toString();
    }
}
