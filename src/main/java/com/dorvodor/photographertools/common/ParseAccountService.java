/*
 * Defines the account operations over Parse. logOut, requestPasswordReset, signIn and signUp
 * report their outcome through a callback taking an Integer and a String. The other six methods
 * return a String directly.
 */
package com.dorvodor.photographertools.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ParseAccountService {
    String createAccountId(String first, String second);

    String getCurrentUserName();

    String getProfileValue(String key);

    String getSessionToken();

    void logOut(Function2<Integer, String, Unit> callback);

    String lookupUserName(String first, String second);

    void requestPasswordReset(String email, Function2<Integer, String, Unit> callback);

    void signIn(String userName, String password, Function2<Integer, String, Unit> callback);

    void signUp(String userName, String password, String email, Function2<Integer, String, Unit> callback);

    String trimEmail(String email);
}
