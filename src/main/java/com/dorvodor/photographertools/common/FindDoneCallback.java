/*
 * Adapts a Parse user query callback to ParseRegisterActivity. It captures the user name being
 * looked up, the activity and a two-argument callback. When the query finishes, it passes all
 * three, with the result list and error, to ParseRegisterActivity.userLookupDone.
 */
package com.dorvodor.photographertools.common;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class FindDoneCallback implements FindCallback<ParseUser> {
    public final String userName;
    public final ParseRegisterActivity activity;
    public final Function2 callback;

    public FindDoneCallback(String userName, ParseRegisterActivity activity, Function2 callback) {
        this.userName = userName;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Takes a raw List so the typed result from done can be handed on unchanged. All handling of
     * success or failure happens in userLookupDone.
     */
    public final void handleResult(List list, ParseException parseException) {
        ParseRegisterActivity.userLookupDone(this.userName, this.activity, this.callback, list, parseException);
    }

    @Override
    public final void done(List<ParseUser> result, ParseException error) {
        handleResult(result, error);
    }
}
