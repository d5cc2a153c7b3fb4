// Stand-in for Facebook's FacebookCallback, which is not used here (Facebook sign-in is a plain
// stand-in): the outcome of a sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
