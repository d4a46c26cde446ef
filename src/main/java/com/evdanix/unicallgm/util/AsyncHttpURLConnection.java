/*
 * Each send starts a new thread that performs one request and reports to events on that thread:
 * onHttpError for an IOException or any code but 200, otherwise onHttpComplete with the whole body
 * decoded as UTF-8. Only POST writes message as the request body.
 */
package com.evdanix.unicallgm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http request (POST body = message) run on a background thread; the whole answer goes to events.
 */
public class AsyncHttpURLConnection {
    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 8
     * seconds in total.
     */
    private static final int HTTP_TIMEOUT_MS = 8000;

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage);
        void onHttpComplete(String response);
    }

    private final String method;
    private final String url;
    private final String message;
    private final AsyncHttpEvents events;

    public AsyncHttpURLConnection(String method, String url, String message, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.events = events;
    }

    /**
     * Returns immediately with no handle; every call makes a fresh thread.
     */
    public void send() {
        new Thread(new Runnable() {
            public void run() {
                sendHttpMessage();
            }
        }).start();
    }

    private void sendHttpMessage() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            connection.setUseCaches(false);
            if (method.equals("POST")) {
                // The length must count bytes, not characters: "가" is one char but three UTF-8
                // bytes.
                byte[] postData = message.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(postData.length);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                OutputStream outStream = connection.getOutputStream();
                outStream.write(postData);
                outStream.close();
            }
            // Completes the request and reads the status line; a 201 or 204 is reported as an
            // error.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                events.onHttpError("Non-200 response to " + method + " " + url + ": " + responseCode);
                return;
            }
            InputStream inStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until end of stream, so the whole body is held in memory
            // before the callback runs.
            for (int n; (n = inStream.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            inStream.close();
            connection.disconnect();
            events.onHttpComplete(body.toString("UTF-8"));
        } catch (IOException e) {
            events.onHttpError("HTTP " + method + " " + url + " error: " + e.getMessage());
        }
    }
}
