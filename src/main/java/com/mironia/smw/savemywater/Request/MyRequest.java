/*
 * Performs one HTTP call with the Google HTTP client and returns the response body as text.
 * Subclasses fill the url, body and authorization fields in their constructors. They set the
 * method field inside loadDataFromNetwork before delegating here, so the switch always sees a
 * value. Each call builds a fresh request carrying a JSON content type and the stored
 * authorization.
 */
package com.mironia.smw.savemywater.Request;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

class MyRequest<T> extends GoogleHttpClientSpiceRequest<T> {
    String method;
    String baseUrl;
    /**
     * Empty defaults let GET constructors leave the body unset, since only post and put read it.
     */
    String data = "";
    String authorization = "";

    MyRequest(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        HttpRequest request = null;
        final HttpRequestFactory requestFactory = GoogleHttpClientSpiceService.createRequestFactory();

        // Only the lowercase strings get, post and put build a request; a null method makes the
        // switch throw a NullPointerException.
        switch (method) {
            case "get":
                request = requestFactory.buildGetRequest(new GenericUrl(baseUrl));
                request.setParser(new JacksonFactory().createJsonObjectParser());
                break;
            case "post":
                // The body gets no media type here; the application/json header set below supplies
                // it.
                request = requestFactory.buildPostRequest(new GenericUrl(baseUrl), ByteArrayContent.fromString(null, data));
                request.setParser(new JacksonFactory().createJsonObjectParser());
                break;
            case "put":
                request = requestFactory.buildPutRequest(new GenericUrl(baseUrl), ByteArrayContent.fromString(null, data));
                request.setParser(new JacksonFactory().createJsonObjectParser());
                break;
        }

        final HttpHeaders headers = request.getHeaders();
        headers.setContentType("application/json");
        headers.setAuthorization(authorization);
        request.setHeaders(headers);
        final HttpResponse response = request.execute();

        // parseAsString returns the raw body and ignores the JSON parser set above; the unchecked
        // cast holds for the String-typed subclasses.
        return (T) response.parseAsString();
    }


    public Integer getCacheDuration() {
        return -1;
    }
}
