/*
 * Bridges a Parse password-reset request result back to ParseRegisterActivity. On completion, done
 * hands the stored activity and callback, with the exception, to
 * ParseRegisterActivity.passwordResetDone.
 */
package com.dorvodor.photographertools.common;

import com.parse.ParseException;
import com.parse.RequestPasswordResetCallback;

import kotlin.jvm.functions.Function2;

public final class PasswordResetDoneCallback implements RequestPasswordResetCallback {
    public final ParseRegisterActivity activity;
    public final Function2 callback;

    public PasswordResetDoneCallback(ParseRegisterActivity activity, Function2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void done(ParseException parseException) {
        ParseRegisterActivity.passwordResetDone(this.activity, this.callback, parseException);
    }
}
