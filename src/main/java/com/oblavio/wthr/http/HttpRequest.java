/*
 * Builds the query from params, runs the GET through DefaultHttpClient with connect and read
 * timeouts, reads the whole body as UTF-8 text, then posts the outcome to the main looper. run()
 * blocks for the whole request, and Android refuses network calls on the main thread, so it
 * belongs on a worker thread.
 */
package com.oblavio.wthr.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * A GET of url with params URL-encoded into the query. run() hands the body to the callback, or
 * null with isException set when the request failed; action, lat and lng are echoed back. The
 * callback runs on the main thread: the screens change their lists and views from it.
 */
public class HttpRequest implements Runnable {

    /**
     * Milliseconds, used both for connecting and for each socket read, so a slow but steady
     * response is not cut off after 15 s in total.
     */
    private static final int TIMEOUT = 15000;

    private final String url;
    private final Map<String, String> params;
    private final int action;
    private final String lat, lng;
    private final HttpCallback callback;

    public HttpRequest(String url, Map<String, String> params, int action, String lat, String lng, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.action = action;
        this.lat = lat;
        this.lng = lng;
        this.callback = callback;
    }

    @Override
    public void run() {
        String body = null;
        boolean isException = false;
        try {
            StringBuilder builder = new StringBuilder(url);
            // Keys are appended as they are and only values are URL-encoded; entries with a null
            // value are left out, and each kept entry ends with '&', so {"q": "New York"} gives
            // url?q=New+York&.
            if (params != null) {
                builder.append("?");
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        builder.append(param.getKey()).append("=")
                                .append(URLEncoder.encode(param.getValue(), "UTF-8")).append("&");
                    }
                }
            }
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpclient.execute(new HttpGet(builder.toString()));
            body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            isException = true;
        }
        // Copied into final locals so the anonymous Runnable below can capture them.
        final String response = body;
        final boolean failed = isException;
        // A Handler bound to the main looper runs the callback there whatever thread ran this
        // request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response, action, failed, lat, lng);
            }
        });
    }
}
