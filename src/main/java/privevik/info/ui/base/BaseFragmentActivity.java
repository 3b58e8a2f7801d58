/*
 * Keeps its own list of BaseFragments mirrored onto the single contentHolder container. A push
 * replaces the container's content with the new fragment and appends it; a pop puts the previous
 * entry back. The last entry is the visible fragment, and it gets the first chance at back
 * presses. With fewer than two entries, back must be pressed twice within two seconds to finish.
 * Also holds a lazily created, non-cancellable progress dialog that BaseFragment's loading-dialog
 * helpers call.
 */
package privevik.info.ui.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import privevik.info.R;
import privevik.info.ui.FragmentMenu;
import privevik.info.ui.FragmentSettings;
import privevik.info.ui.FragmentSignIn;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * The last element is the visible fragment; the methods below keep this list in step with
     * their transactions.
     */
    private ArrayList<BaseFragment> fragmentStack = new ArrayList<>();

    /**
     * Shared field; each method begins a new transaction before using it.
     */
    private FragmentTransaction fragmentTransaction;


    /**
     * Set by the first back press on the root fragment and reset 2000 ms later.
     */
    boolean backPressedOnce = false;

    public BaseFragment getTopFragment() {
        return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1);
    }

    /**
     * Clears only the list; the replace in putFragmentOnTop swaps out whatever the container
     * shows.
     */
    public void replaceAllFragments(BaseFragment fragment) {
        fragmentStack.clear();
        putFragmentOnTop(fragment);
    }


    public void replaceFragmentOnTop(BaseFragment fragment) {

        if (!fragmentStack.isEmpty()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // If the top fragment's class is the same as, or a superclass of, the new fragment's
            // class, nothing changes and the new fragment is not shown.
            if (fragmentStack.get(fragmentStack.size() - 1).getClass().isAssignableFrom(fragment.getClass())) {
                return;
            } else {
                // Otherwise the top fragment is removed from both the container and the list
                // before the push.
                fragmentTransaction.remove(fragmentStack.get(fragmentStack.size() - 1));
                fragmentStack.remove(fragmentStack.size() - 1);
            }

            fragmentTransaction.commit();
        }

        putFragmentOnTop(fragment);
    }

    public void putFragmentOnTop(BaseFragment fragment) {
        putFragmentOnTop(fragment, -1);
    }

    /**
     * When targetCode is not -1 and the list is not empty, the current top becomes the new
     * fragment's target. The commit comes before the list add, so an IllegalStateException from
     * commit leaves the list unchanged.
     */
    public void putFragmentOnTop(BaseFragment fragment, int targetCode) {
        try {
            if (!fragmentStack.isEmpty() && targetCode != -1)
                fragment.setTargetFragment(fragmentStack.get(fragmentStack.size() - 1), targetCode);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // FragmentMenu slides in from the left; every other fragment slides in from the right.
            fragmentTransaction.setCustomAnimations(fragment instanceof FragmentMenu ? R.anim.slide_in_left : R.anim.slide_in_right,
                    fragment instanceof FragmentMenu ? R.anim.slide_out_right : R.anim.slide_out_left);

            fragmentTransaction.replace(R.id.contentHolder, fragment);


            fragmentTransaction.commit();
            fragmentStack.add(fragment);
        } catch (IllegalStateException e) {
            Log.e("BaseFragmentActivity", "putFragmentOnTop: ", e);
        }
    }

    private void popTopFragment() {
        // The root fragment is never popped here.
        if (fragmentStack.size() < 2)
            return;

        BaseFragment fragment = fragmentStack.get(fragmentStack.size() - 1);
        BaseFragment previousFragment = fragmentStack.get(fragmentStack.size() - 2);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // FragmentMenu, FragmentSettings and FragmentSignIn leave in the opposite direction to the
        // other fragments.
        fragmentTransaction.setCustomAnimations(
                //Pop fragment transition
                fragment instanceof FragmentMenu || fragment instanceof FragmentSettings || fragment instanceof FragmentSignIn
                        ? R.anim.slide_in_right : R.anim.slide_in_left,
                fragment instanceof FragmentMenu || fragment instanceof FragmentSettings || fragment instanceof FragmentSignIn
                        ? R.anim.slide_out_left : R.anim.slide_out_right);


        fragmentTransaction.remove(fragmentStack.get(fragmentStack.size() - 1));
        fragmentTransaction.replace(R.id.contentHolder, previousFragment);


        fragmentTransaction.commit();
        fragmentStack.remove(fragmentStack.size() - 1);
    }

    @Override
    public void onBackPressed() {
        // The top fragment can consume back by returning true. Otherwise the root uses
        // double-press exit and deeper entries are popped.
        if (fragmentStack.isEmpty() || !fragmentStack.get(fragmentStack.size() - 1).onBackPressed()) {
            if (fragmentStack.size() < 2) {
                if (backPressedOnce)
                    finish();
                else {
                    backPressedOnce = true;
                    Toast.makeText(BaseFragmentActivity.this, getString(R.string.app_exit_message), Toast.LENGTH_SHORT).show();
                    // The Handler posts on the current thread's looper; after 2 s the flag resets,
                    // ending the exit window.
                    new Handler().postDelayed(() -> backPressedOnce = false, 2000);
                }
            } else {
                popTopFragment();
            }
        }
    }


    /**
     * Same lazily created, reused dialog as in BaseActivity.
     */
    private ProgressDialog progressDialog;

    public void showLoading() {
        showProgress(getString(R.string.dialog_loading));
    }

    public void hideLoading() {
        hideProgress();
    }

    /**
     * Returns early if the dialog is already showing, which keeps its old message.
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
