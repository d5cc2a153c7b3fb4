/*
 * Sends a string body with POST to a URL, with or without authorization. The two constructors
 * differ only in whether the authorization field keeps its empty default.
 */
package com.mironia.smw.savemywater.Request;

public class SpiceRequestPost extends MyRequest<String> {

    public SpiceRequestPost(String url, String data){
        super(String.class);
        this.baseUrl = url;
        this.data = data;
    }

    public SpiceRequestPost(String authorization, String url, String data){
        super(String.class);
        this.authorization = authorization;
        this.baseUrl = url;
        this.data = data;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        method = "post";
        return super.loadDataFromNetwork();
    }
}
