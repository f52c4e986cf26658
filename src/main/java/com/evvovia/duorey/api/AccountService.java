/*
 * Declares the account operations: Facebook or Twitter login, and email sign-up and login, each
 * returning a UserEntity. A password reset reports success as a boolean, and any of these may
 * throw RequestException.
 */
package com.evvovia.duorey.api;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.UserEntity;

public interface AccountService {
    public UserEntity loginWithFacebook(String accessToken) throws RequestException;

    public UserEntity loginWithTwitter(String token, String secret, String userId, String screenName) throws RequestException;

    public UserEntity signUp(String email, String password) throws RequestException;

    public UserEntity login(String email, String password) throws RequestException;

    public boolean resetPassword(String email) throws RequestException;
}
