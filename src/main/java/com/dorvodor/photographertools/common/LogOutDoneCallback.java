/*
 * Bridges a Parse logout result back to ParseRegisterActivity. On completion, it forwards the
 * stored activity and callback, with the exception, to ParseRegisterActivity.logoutDone.
 */
package com.dorvodor.photographertools.common;

import com.parse.LogOutCallback;
import com.parse.ParseException;

import kotlin.jvm.functions.Function2;

public final class LogOutDoneCallback implements LogOutCallback {
    public final ParseRegisterActivity activity;
    public final Function2 callback;

    public LogOutDoneCallback(ParseRegisterActivity activity, Function2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void done(ParseException parseException) {
        ParseRegisterActivity.logoutDone(this.activity, this.callback, parseException);
    }
}
