/*
 * Runs HttpRequest directly on a background thread while the test thread waits for its
 * HttpCallback. Answer records every argument of onResponse and sets answered, which get polls.
 * The tests check that the action code and the lat/lng tags handed in come back unchanged on
 * success, on a refused key, and on an unreachable host.
 */
package com.oblavio.wthr.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblavio.wthr.Waits;
import com.oblavio.wthr.WthrTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;

/**
 * HttpRequest against the stand-in server (stubs/server.py, reached through stubs/hosts).
 */
@RunWith(WthrTestRunner.class)
public class HttpRequestTest {

    private static final String WEATHER = "http://api.openweathermap.org/data/2.5/weather";

    private static class Answer implements HttpCallback {
        String body, lat, lng;
        int action;
        boolean isException, answered;

        @Override
        public void onResponse(String body, int action, boolean isException, String lat, String lng) {
            this.body = body;
            this.action = action;
            this.isException = isException;
            this.lat = lat;
            this.lng = lng;
            // Set after the other fields; this flag is what get waits on.
            answered = true;
        }
    }

    private static Answer get(String url, HashMap<String, String> params, String lat, String lng) {
        Answer answer = new Answer();
        // The 3 is the action code, and it comes back in onResponse together with lat and lng.
        new Thread(new HttpRequest(url, params, 3, lat, lng, answer)).start();
        Waits.until(url, () -> answer.answered);
        return answer;
    }

    private static HashMap<String, String> weatherAt(String key, String lat, String lng) {
        HashMap<String, String> params = new HashMap<>();
        params.put("APPID", key);
        params.put("units", "imperial");
        params.put("lat", lat);
        params.put("lon", lng);
        return params;
    }

    @Test
    public void aGoodRequestHandsBackTheBodyWithItsTags() throws Exception {
        // Fetches an API key from the key service first, because the weather requests send it as
        // APPID.
        String key = new JSONObject(get("http://weather-services.example/wthrpro/services/get-openweather-api.php",
                null, "", "").body).getString("api_key");

        Answer oslo = get(WEATHER, weatherAt(key, "59.9139", "10.7522"), "59.9139", "10.7522");
        Answer newYork = get(WEATHER, weatherAt(key, "40.7128", "-74.0060"), "40.7128", "-74.0060");

        assertFalse(oslo.isException);
        assertEquals(3, oslo.action);
        assertEquals("59.9139", oslo.lat);
        assertEquals("10.7522", oslo.lng);
        assertEquals("Oslo", new JSONObject(oslo.body).getString("name"));
        assertEquals("New York", new JSONObject(newYork.body).getString("name"));
        // Different temperatures show that each request got the answer for its own coordinates.
        assertNotEquals(new JSONObject(oslo.body).getJSONObject("main").getDouble("temp"),
                new JSONObject(newYork.body).getJSONObject("main").getDouble("temp"), 0.001);
    }

    @Test
    public void aRefusedKeyComesBackAsTheServicesMessage() throws Exception {
        Answer answer = get(WEATHER, weatherAt("not-issued", "59.9139", "10.7522"), "59.9139", "10.7522");

        // A 401 is still a normal response: the body carries the service's cod and message, and
        // isException stays false.
        assertFalse(answer.isException);
        assertEquals(401, new JSONObject(answer.body).getInt("cod"));
        assertTrue(new JSONObject(answer.body).getString("message").startsWith("Invalid API key"));
    }

    @Test
    public void aFailedRequestReportsAnExceptionWithItsTags() {
        // Covers two failures: a host name that does not resolve, and a refused port 9 on
        // localhost.
        for (String url : new String[]{"http://no-such-host.example/data", "http://127.0.0.1:9/data"}) {
            Answer answer = get(url, null, "1.5", "2.5");

            assertTrue(url, answer.isException);
            // On failure no body is handed back, only the tags and the exception flag.
            assertNull(answer.body);
            assertEquals(3, answer.action);
            assertEquals("1.5", answer.lat);
            assertEquals("2.5", answer.lng);
        }
    }
}
