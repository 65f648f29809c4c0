package com.oblavio.wthr.http;

public interface HttpCallback {

    void onResponse(String jsonResponse, int responseCode, boolean statusSuccess, String contentType, String url);
}
