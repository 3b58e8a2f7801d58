/*
 * Gives activities one reusable, non-cancellable spinner dialog. showLoading and hideLoading wrap
 * showProgress and hideProgress using the default loading text.
 */
package privevik.info.ui.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import privevik.info.R;

public abstract class BaseActivity extends AppCompatActivity {

    ProgressDialog progressDialog;

    public void showLoading() {
        showProgress(getString(R.string.dialog_loading));
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * The dialog is created on the first call and reused after that. If it is already showing, the
     * call returns early, so the new message is not applied to the visible dialog.
     */
    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        } else if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
