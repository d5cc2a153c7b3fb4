// Stand-in for Facebook's HttpMethod, which is not used here (Facebook sign-in is a plain
// stand-in): the Graph stand-in only answers reads.
package com.facebook;

public enum HttpMethod {
    GET
}
