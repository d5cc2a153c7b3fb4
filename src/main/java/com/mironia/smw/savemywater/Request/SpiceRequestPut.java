/*
 * Sends a string body with PUT along with an authorization value, setting the method just before
 * handing off to the shared request logic.
 */
package com.mironia.smw.savemywater.Request;

public class SpiceRequestPut extends MyRequest<String> {

    public SpiceRequestPut(String authorization, String baseUrl, String data) {
        super(String.class);
        this.authorization = authorization;
        this.baseUrl = baseUrl;
        this.data = data;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        method = "put";
        return super.loadDataFromNetwork();
    }
}
