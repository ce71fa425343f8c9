/*
 * Bridges a Parse sign-up result back to ParseRegisterActivity. It keeps the user name that was
 * registered, so that ParseRegisterActivity.signUpDone receives it together with the activity, the
 * callback and the exception.
 */
package com.dorvodor.photographertools.common;

import com.parse.ParseException;
import com.parse.SignUpCallback;

import kotlin.jvm.functions.Function2;

public final class SignUpDoneCallback implements SignUpCallback {
    public final ParseRegisterActivity activity;
    public final String userName;
    public final Function2 callback;

    public SignUpDoneCallback(ParseRegisterActivity activity, String userName, Function2 callback) {
        this.activity = activity;
        this.userName = userName;
        this.callback = callback;
    }

    @Override
    public final void done(ParseException parseException) {
        ParseRegisterActivity.signUpDone(this.activity, this.userName, this.callback, parseException);
    }
}
