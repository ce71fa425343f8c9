/*
 * Bridges a Parse login result back to ParseRegisterActivity. The activity, a list of users, the
 * user name and the callback are fixed at construction. When login completes, done forwards them,
 * with the returned ParseUser and exception, to ParseRegisterActivity.loginDone.
 */
package com.dorvodor.photographertools.common;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class LogInDoneCallback implements LogInCallback {
    public final ParseRegisterActivity activity;
    public final List users;
    public final String userName;
    public final Function2 callback;

    public LogInDoneCallback(ParseRegisterActivity activity, List users, String userName, Function2 callback) {
        this.activity = activity;
        this.users = users;
        this.userName = userName;
        this.callback = callback;
    }

    @Override
    public final void done(ParseUser parseUser, ParseException parseException) {
        ParseRegisterActivity.loginDone(this.activity, this.users, this.userName, this.callback, parseUser, parseException);
    }
}
