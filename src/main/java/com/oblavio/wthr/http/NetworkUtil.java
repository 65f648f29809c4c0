package com.oblavio.wthr.http;

/**
 * The same check under the http package's name: isOnline is com.oblavio.wthr.util.NetworkUtil's.
 */
public class NetworkUtil extends com.oblavio.wthr.util.NetworkUtil {
}
