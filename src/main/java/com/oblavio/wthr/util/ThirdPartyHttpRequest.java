package com.oblavio.wthr.util;

import com.oblavio.wthr.http.HttpCallback;
import com.oblavio.wthr.http.HttpRequest;

import java.util.Map;

/**
 * An HttpRequest for services outside the app's own server; lat and lng are echoed as "".
 */
public class ThirdPartyHttpRequest extends HttpRequest {

    public ThirdPartyHttpRequest(String url, Map<String, String> params, int action, HttpCallback callback) {
        super(url, params, action, "", "", callback);
    }
}
