/*
 * Profile screen that shows the signed-in user's stored details and lets the user change name,
 * email, phone, password and photo through UserProfilePresenter. initViews connects the presenter,
 * then either leaves the screen when no user is stored or fills the fields from settingsManager;
 * onDestroyView disconnects it. The photo path runs from a tap through a storage-permission check
 * to a content chooser, and the chosen URI goes to the presenter for upload. Profile edits are
 * checked locally before updateUser is called, and the presenter answers through showUser,
 * showError and the progress-dialog callbacks.
 */
package privevik.info.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.application.Constants;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.User;
import privevik.info.mvp.contracts.UserProfileContract;
import privevik.info.mvp.presenters.UserProfilePresenter;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_profile)
public class FragmentUserProfile extends BaseFragment implements UserProfileContract.IUserProfileView {

    @App
    RatesApplication app;

    @ViewById(R.id.btnMenu) ImageView menuButton;
    @ViewById(R.id.btnBack) ImageView backButton;
    @ViewById TextView title;
    @ViewById(R.id.btnCommand) ImageView commandButton;

    @ViewById(R.id.userPhoto) ImageView photoView;
    @ViewById(R.id.userNameFirst) EditText firstNameField;
    @ViewById(R.id.userNameLast) EditText lastNameField;
    @ViewById(R.id.userEmail) EditText emailField;
    @ViewById(R.id.userPhone) EditText phoneField;
    @ViewById(R.id.password) EditText passwordField;
    @ViewById(R.id.passwordConfirm) EditText passwordConfirmField;
    @ViewById(R.id.btnUpdate) Button updateButton;

    @Bean
    UserProfilePresenter presenter;

    /**
     * Runs once the view fields are bound. The presenter is connected first so it can call back
     * into this view from the start.
     */
    @AfterViews
    void initViews() {
        presenter.connectView(this);

        // The title comes from a format resource wrapped around the account-profile label,
        // upper-cased, and then parsed as HTML.
        title.setText(Html.fromHtml(getString(R.string.tool_bar_title, getString(R.string.settings_account_profile)).toUpperCase()));
        menuButton.setVisibility(View.GONE);
        commandButton.setVisibility(View.GONE);

        backButton.setVisibility(View.VISIBLE);
        // The keyboard is hidden using the back button's window token before going back, so it
        // does not stay open over the previous screen.
        backButton.setOnClickListener(v -> sendToActivityAction(main -> {
            InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && backButton != null){
                imm.hideSoftInputFromWindow(backButton.getWindowToken(), 0);
            }
            main.onBackPressed();
        }));

        // Without a stored user there is nothing to edit, so the screen closes itself instead of
        // filling fields.
        if (settingsManager.getUser() == null) {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        } else {
            fillFields();
        }
    }

    @Override
    public void onDestroyView() {
        // Disconnects before the parent clears state, so the presenter stops calling back into
        // views that are about to be released.
        if (presenter != null) presenter.disconnectView();
        super.onDestroyView();
    }

    /**
     * Every value is read from settingsManager's stored user. A non-empty photo path is appended
     * to the photo host and loaded by Picasso, scaled to fit and centre-cropped.
     */
    private void fillFields(){
        sendToActivityAction(main -> {
            if (!settingsManager.getUser().getPhoto().isEmpty()) {
                Picasso.with(getContext()).load(Constants.apiHost("https://v2.photos.example") + settingsManager.getUser().getPhoto()).fit().centerCrop().into(photoView);
            }

            // An empty name falls back to the username; a null surname becomes an empty string.
            firstNameField.setText(settingsManager.getUser().getName().isEmpty() ? settingsManager.getUser().getUsername() : settingsManager.getUser().getName());
            lastNameField.setText(settingsManager.getUser().getSurname() != null ? settingsManager.getUser().getSurname() : "");
            emailField.setText(settingsManager.getUser().getEmail());
            phoneField.setText(settingsManager.getUser().getPhone());

            // Password fields always start empty, so leaving them blank means the password is not
            // changed.
            passwordField.setText("");
            passwordConfirmField.setText("");

            // Moves focus to the photo so no text field starts focused.
            photoView.requestFocus();
        });
    }

    @Click(R.id.userPhoto)
    void onPhotoClick(View v){
        sendToActivityAction(main -> {
            // Permission missing: request it with code 1 and let onRequestPermissionsResult open
            // the chooser; permission held: open it at once.
            if (ContextCompat.checkSelfPermission(main, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(main, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                openPhotoChooser();
            }
        });
    }

    /**
     * Asks for any openable image through a system chooser. The activity is started with request
     * code 0, which onActivityResult routes to onPhotoPicked.
     */
    private void openPhotoChooser(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            sendToActivityAction(main -> main.startActivityForResult(Intent.createChooser(intent, getString(R.string.settings_select_file_upload)), 0));
        } catch (ActivityNotFoundException ex) {
            showError(getString(R.string.ads_sort_header_expanded));
        }
    }

    @OnActivityResult(0)
    void onPhotoPicked(int resultCode, Intent data){
        // Cancelled or failed picks are ignored; only RESULT_OK passes the chosen content URI to
        // the presenter for upload.
        if (resultCode == Activity.RESULT_OK) {
            Uri fileName = data.getData();
            sendToActivityAction(main -> presenter.uploadUserPhoto(fileName));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the permission request in onPhotoClick. The chooser opens only if
        // at least one result came back and the first one is a grant; a denial does nothing.
        if (requestCode == 1
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openPhotoChooser();
        }
    }

    @OnActivityResult(1)
    void onSettingsResult(int resultCode, Intent data){
        // Request code 1 here is an activity result, separate from the permission request code,
        // and RESULT_OK leads straight to the chooser.
        if (resultCode == Activity.RESULT_OK) {
            openPhotoChooser();
        }
    }

    @AfterTextChange({R.id.userNameFirst, R.id.userNameLast, R.id.userEmail, R.id.userPhone, R.id.password, R.id.passwordConfirm})
    void onFieldsChanged(){

    }

    @Click(R.id.btnUpdate)
    void onUpdateClick(View v){
        // Every check below runs even after an earlier one fails, so all invalid fields show their
        // errors together. Each failure also calls requestFocus, so focus ends on the last failing
        // check in this order, with first name checked last.
        boolean isValid = true;

        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        String email = emailField.getText().toString();
        String phone = phoneField.getText().toString();
        String password = passwordField.getText().toString();

        // Only a non-empty password must match its confirmation, and both are compared after
        // trimming.
        if(!password.trim().isEmpty() && !password.trim().equals(passwordConfirmField.getText().toString().trim())){
            isValid = false;
            passwordConfirmField.requestFocus();
            passwordConfirmField.setError(getString(R.string.sign_up_error_password_not_equal));
        }
        // A non-blank password must be longer than four characters after trimming: "abcd" is
        // rejected, while "abcde" passes.
        if(!password.trim().isEmpty() && password.trim().length() <= 4){
            isValid = false;
            passwordField.requestFocus();
            passwordField.setError(getString(R.string.sign_up_error_user_password_no_valid));
        }
        // An empty phone is allowed; any other value must match Android's phone pattern.
        if(!phone.isEmpty() && !Patterns.PHONE.matcher(phone).matches()){
            isValid = false;
            phoneField.requestFocus();
            phoneField.setError(getString(R.string.sign_up_error_phone_not_valid));
        }
        // Unlike the phone, the email is always required to match the address pattern, so an empty
        // email fails.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isValid = false;
            emailField.requestFocus();
            emailField.setError(getString(R.string.sign_in_error_email_not_valid));
        }
        // Counts the raw field length, so leading and trailing spaces count toward the minimum.
        if (firstNameField.length() < Constants.USER_NAME_MIN_LENGTH){
            isValid = false;
            firstNameField.requestFocus();
            firstNameField.setError(getString(R.string.sign_up_error_user_name_to_short, Constants.USER_NAME_MIN_LENGTH));
        }

        if(isValid){
            sendToActivityAction(main -> {
                InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            });
            updateProfile(firstName, lastName,
                    settingsManager.getUser().getPhoto(),
                    settingsManager.getUser().getEmail().equals(email) ? "" : email, phone, password);
        }

    }

    private void updateProfile(String firstName, String lastName, String photo, String email, String phone, String password){
        presenter.updateUser(firstName, lastName, photo, email, phone, password);
    }

    @Override
    public void showUser(User user) {
        // Refills the form from settingsManager's stored user, which also clears the password
        // fields, and then confirms the update.
        fillFields();
        showMessage(getString(R.string.settings_account_updated));
    }

    @Override
    public void showError(String message) {
        super.showMessage(message);
    }

    @Override
    public void showProgressDialog() {
        showLoadingDialog();
    }

    @Override
    public void hideProgressDialog() {
        hideLoadingDialog();
    }
}
