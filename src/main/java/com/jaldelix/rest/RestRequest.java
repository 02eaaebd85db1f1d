/*
 * Base class for running one REST call off the UI thread and reporting its outcome back on it.
 * onPreExecute may show a progress dialog. doInBackground runs the subclass's customBackground and
 * turns exceptions into synthetic status codes. onPostExecute picks one outcome from the status or
 * code, shows a toast or an update popup, and calls either customPostExecute with the payload or
 * customErrorExecute. Subclasses must implement customBackground and can override any of the other
 * hooks.
 */
package com.jaldelix.rest;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.jaldelix.R;
import com.jaldelix.utils.PopupsManager;
import com.jaldelix.utils.ToastyHelper;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Rest request: helper to facilitate rest request
 * if you wanna not show progress popup or not show messages, just pass false to the constructor
 */

public abstract class RestRequest<Result> extends AsyncTask<Void, Void, RestResult<Result>> {

    /**
     * Created on the first show and reused for any later show by this task.
     */
    private Dialog progressDialog;
    private Dialog updateAppDialog;
    /**
     * 400 is also the real HTTP Bad Request status. doInBackground sets it only when the server
     * actually answered 400.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final int STATUS_BAD_REQUEST_CLIENT_SIDE = 400;
    /**
     * 998 and 999 lie outside the standard HTTP status range, so they can't clash with a real
     * reply status.
     */
    private final int STATUS_BAD_REQUEST_SERVER_SIDE = 998;
    private final int STATUS_FCM = 999;

    /**
     * Set on the UI thread in onPreExecute and onPostExecute respectively; their difference is the
     * task's elapsed wall time.
     */
    private long startTime;
    private long endTime;

    private boolean withProgressDialog;
    private boolean showMessages;

    private Context mContext;

    /**
     * Messages default to on; pass false for withProgressDialog to run with no dialog.
     */
    public RestRequest(Context context, boolean withProgressDialog) {
        this.mContext = context;
        this.withProgressDialog = withProgressDialog;
        showMessages = true;
    }

    public RestRequest(Context context, boolean withProgressDialog, boolean withMessages) {
        this.mContext = context;
        this.withProgressDialog = withProgressDialog;
        this.showMessages = withMessages;
    }

    @Override
    protected void onPreExecute() {
        if (withProgressDialog) {
            showPopupProgress();
        }
        customPreExecute();
        // Taken after the dialog and customPreExecute, so their time is not counted.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected RestResult<Result> doInBackground(Void... params) {
        try {
            RestResult<Result> res = customBackground();
            // The background hook runs only for status 200, still on the worker thread and before
            // onPostExecute gets the result. Any other status skips it.
            if (res != null && res.getStatus() == 200) {
                customPostExecuteInBackground(res.getObject());
            }
            return res;
        } catch (FcmException e) {
            RestResult<Result> result = new RestResult<>();
            result.setStatus(STATUS_FCM);
            return result;
        } catch (HttpMessageNotReadableException e) {
            RestResult<Result> result = new RestResult<>();
            result.setStatus(STATUS_BAD_REQUEST_SERVER_SIDE);
            return result;
        } catch (HttpStatusCodeException e) {
            RestResult<Result> result = new RestResult<>();
            if (e.getStatusCode() == HttpStatus.BAD_REQUEST) {
                result.setStatus(STATUS_BAD_REQUEST_CLIENT_SIDE);
                result.setMessage(e.getMessage());
            } else {
                result.setStatus(e.getStatusCode().value());
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCancelled(RestResult result) {
        if (withProgressDialog) {
            hidePopupProgress();
        }
    }

    @Override
    protected void onPostExecute(RestResult<Result> res) {
        endTime = System.currentTimeMillis();
        if (res == null) {
            if (showMessages) {
                ToastyHelper.error(mContext, R.string.toast_error_internet);
            }
            customErrorExecute(null);
        } else if (res.getStatus() == STATUS_BAD_REQUEST_CLIENT_SIDE){
            if (showMessages) {
                // Shows the server's error message with a contact note appended.
                ToastyHelper.error(mContext, res.getMessage() + "\nContact developer@mail.example\nPlease ;-)");
            }
            customErrorExecute(null);
        } else if (res.getStatus() == STATUS_BAD_REQUEST_SERVER_SIDE){
            if (showMessages) {
                ToastyHelper.error(mContext, "JSON Error\nContact developer@mail.example\nPlease :-)");
            }
            customErrorExecute(null);
        } else if (res.getStatus() == 410) {
            showPopupUpdateApp();
            customErrorExecute(null);
        } else if (res.getCode() == 5012) {
            if (showMessages) {
                String message = mContext.getString(R.string.toast_error_facebook) + " Code : 5012";
                ToastyHelper.error(mContext, message);
            }
            customErrorExecute(null);
        } else if (res.getCode() == 5032) {
            if (showMessages) {
                ToastyHelper.error(mContext, R.string.toast_error_facebook_under_age);
            }
            customErrorExecute(null);
        } else if (res.getStatus() == STATUS_FCM) {
            // This toast ignores showMessages.
            ToastyHelper.error(mContext, res.getMessage());
            customErrorExecute(null);
        } else if (res.getStatus() != 200) {
            if (showMessages) {
                ToastyHelper.error(mContext, R.string.toast_error_server);
            }
            customErrorExecute(null);
        } else {
            // Reached only for status 200 with neither special code. The payload goes to
            // customPostExecute on the UI thread.
            customPostExecute(res.getObject());
        }
        // The dialog is hidden after the hooks have run, on every branch above.
        if (withProgressDialog) {
            hidePopupProgress();
        }
    }

    /**
     * Exceptions from creating or showing the dialog are swallowed, so the request still runs. If
     * createProgressPopup returns null, the show is skipped and creation is tried again on the
     * next call.
     */
    private void showPopupProgress() {
        try {
            if (progressDialog == null) {
                progressDialog = PopupsManager.createProgressPopup(mContext);
            }
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if the dialog was never created, and any exception from dismiss is swallowed.
     */
    private void hidePopupProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Same lazy creation and swallowed exceptions as the progress dialog, reusing one update popup
     * per task.
     */
    private void showPopupUpdateApp() {
        try {
            if (updateAppDialog == null) {
                updateAppDialog = PopupsManager.createUpdateAppPopup(mContext);
            }
            if (updateAppDialog != null) {
                updateAppDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the UI thread after the dialog is shown and before startTime is taken.
     */
    protected void customPreExecute() {
    }

    /**
     * CustomBackground will contain all of the Async background task needed.
     *
     * @return a rest result object {@link RestResult}
     */
    protected abstract RestResult<Result> customBackground() throws FcmException;

    /**
     * Runs on the UI thread with the payload, only when the status is 200 and neither special code
     * matched.
     */
    protected void customPostExecute(Result result) {
    }

    /**
     * Runs on the worker thread whenever customBackground returns status 200, even if
     * onPostExecute later treats the result as an error because of its code.
     */
    protected void customPostExecuteInBackground(Result result) {
    }

    /**
     * Every error branch in onPostExecute passes null, so overrides receive no result object.
     */
    protected void customErrorExecute(RestResult<Result> result) {
    }
}
