/*
 * Sends its body as a POST with the given authorization; the method is set at execution time, just
 * before the shared request logic runs.
 */
package com.mironia.smw.savemywater.Request;

public class SpiceRequestAuth extends MyRequest<String> {

    public SpiceRequestAuth(String authorization, String baseUrl, String data) {
        super(String.class);
        this.authorization = authorization;
        this.baseUrl = baseUrl;
        this.data = data;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        method = "post";
        return super.loadDataFromNetwork();
    }
}
