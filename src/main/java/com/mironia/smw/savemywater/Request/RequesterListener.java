/*
 * Base RoboSpice listener that keeps a context for subclasses and ignores both success and
 * failure, so a subclass overrides only the callback it needs.
 */
package com.mironia.smw.savemywater.Request;

import android.content.Context;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class RequesterListener<T> implements RequestListener<T> {
    protected Context context;

    public RequesterListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }

    @Override
    public void onRequestSuccess(T result) {
    }
}
