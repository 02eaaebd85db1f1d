/*
 * Wraps every request made through a RestTemplate it is installed on. It logs the method, host and
 * body, forces a Connection: Close header, and adds User-Id and Facebook-Id headers from
 * SharedPrefs when a Facebook id is stored. It then runs the request and logs the response body. A
 * failure from the request is logged and rethrown unchanged.
 */
package com.jaldelix.rest;

import android.util.Log;

import com.jaldelix.utils.AppApplication;
import com.jaldelix.utils.SharedPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class RestLoggingInterceptor implements ClientHttpRequestInterceptor {
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

        logRequest(request, body);

        HttpHeaders heads = request.getHeaders();
        // Set on the request's live headers, so the change reaches the request that execute sends
        // below.
        heads.set("Connection", "Close");

        // Preferences are read again on every request, so a Facebook id stored after an earlier
        // call applies from the next call onward.
        SharedPrefs sharedPrefs = SharedPrefs.create(AppApplication.getAppContext());

        if (sharedPrefs.hasIdFacebook()) {
            Log.d("###", "RestLoggingInterceptor add header IdFacebook to request");
            // The user id goes through String.valueOf because header values are strings.
            heads.set("User-Id", String.valueOf(sharedPrefs.getIdUser()));
            heads.set("Facebook-Id", sharedPrefs.getIdFacebook());
        }


        ClientHttpResponse response = null;
        try {
            response = execution.execute(request, body);
        } catch (Exception e) {
            Log.d("###", "RestLoggingInterceptor " + e.getMessage());
            // Rethrowing a caught Exception compiles with only IOException declared because Java's
            // precise rethrow knows execute can throw only IOException or unchecked exceptions.
            // Callers such as RestRequest therefore receive the original exception type.
            throw e;
        }
        logResponse(response);
        return response;
    }

    private void logRequest(HttpRequest request, byte[] body) {
        try {
            // The path may carry access tokens, so only method and host are logged
            Log.d("REQUEST ==> ", request.getMethod() + " " + request.getURI().getHost());
            // The String constructor that takes a charset name can throw
            // UnsupportedEncodingException, a subclass of IOException, which the catch below
            // handles.
            Log.d("REQUEST ==> ", new String(body, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void logResponse(ClientHttpResponse response) {
        try {
            Log.d("REQUEST <== ", stringOf(response.getBody()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream line by line and joins the lines with their line breaks removed, then
     * closes the given stream.
     */
    public static String stringOf(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        inputStream.close();
        return sb.toString();
    }
}
