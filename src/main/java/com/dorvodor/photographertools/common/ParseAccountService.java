package com.dorvodor.photographertools.common;

import y5.p_2;

/**
 * Account operations. Methods that take a callback report their outcome through it instead of
 * returning a value.
 */
public interface ParseAccountService {
    String createAccountId(String first, String second);

    String getCurrentUserName();

    String getProfileValue(String key);

    String getSessionToken();

    void logOut(p_2 callback);

    String lookupUserName(String first, String second);

    void requestPasswordReset(String email, p_2 callback);

    void signIn(String userName, String password, p_2 callback);

    void signUp(String userName, String password, String email, p_2 callback);

    String trimEmail(String email);
}
