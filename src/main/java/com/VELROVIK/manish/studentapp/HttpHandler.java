/*
 * Helpers for talking to the server: one GET that returns the whole response body as text, and a
 * builder that turns a JSONObject into a form-encoded body. The login and list screens call
 * makeServiceCall and take a null answer to mean the server could not be reached or refused the
 * call.
 */
package com.VELROVIK.manish.studentapp;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    // GET: the body as a String, null when the call fails
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The "\\A" delimiter matches only the start of input, so the one token is the
                // entire body; an empty body has no token and gives "" rather than null.
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            // Any failure, including a status of 400 or more that makes getInputStream throw, is
            // logged and becomes null.
            Log.e(TAG, "Exception: " + e.getMessage());
            return null;
        }
    }

    // form-encoded k=v&k=v
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The ampersand goes only between pairs, so {"a":"1","b":"x y"} gives a=1&b=x+y, in
            // the order JSONObject yields its keys.
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
