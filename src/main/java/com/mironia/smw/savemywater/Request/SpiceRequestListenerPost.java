/*
 * Closes a progress dialog once a RoboSpice request finishes, whether it succeeded or failed; the
 * result and the exception are otherwise ignored.
 */
package com.mironia.smw.savemywater.Request;

import android.app.ProgressDialog;
import android.content.Context;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SpiceRequestListenerPost extends RequesterListener<String> implements RequestListener<String> {

    private ProgressDialog progressDialog;

    public SpiceRequestListenerPost(Context context, ProgressDialog progressDialog) {
        super(context);
        this.progressDialog = progressDialog;
    }

    /**
     * This constructor leaves the dialog null, which is why both callbacks check for null before
     * dismissing.
     */
    public SpiceRequestListenerPost(Context context) {super(context);}

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Checking isShowing skips a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
