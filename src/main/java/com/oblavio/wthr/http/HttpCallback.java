/*
 * Callback receiving a response string, action code, exception flag and coordinates.
 */
package com.oblavio.wthr.http;

public interface HttpCallback {

    void onResponse(String response, int action, boolean isException, String lat, String lng);
}
