/*
 * Fetches a URL with GET, with or without an authorization value. Without one, the inherited empty
 * authorization string is used, and the data field is never read.
 */
package com.mironia.smw.savemywater.Request;

public class SpiceRequestGet extends MyRequest<String>{

    public SpiceRequestGet(String url){
        super(String.class);
        this.baseUrl = url;
    }

    public SpiceRequestGet(String authorization, String url){
        super(String.class);
        this.authorization = authorization;
        this.baseUrl = url;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        method = "get";
        return super.loadDataFromNetwork();
    }
}
