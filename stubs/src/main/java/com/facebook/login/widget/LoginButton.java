// Stand-in for the Facebook SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A click starts a login with the read permissions given (see LoginManager).
 */
public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0)
            setText("Continue with Facebook");
        // A click always starts a login here, even while a token is current, whereas the SDK's
        // button offers to log out when someone is already signed in.
        setOnClickListener(view -> {
            Activity activity = activityOf(getContext());
            if (activity != null)
                LoginManager.getInstance().logIn(activity, readPermissions);
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
