/*
 * Contract for signing in with a phone and password, creating an account, recovering a password by
 * phone, and linking Facebook or Twitter credentials. Each call returns a UserEntity, except
 * findPassword, which returns a boolean.
 */
package com.evvovia.duorey.logic;

import com.evvovia.duorey.AppException;
import com.evvovia.duorey.models.UserEntity;

public interface IUserConnectLogic {
    UserEntity login(String phone, String password) throws AppException;
    boolean findPassword(String phone) throws AppException;
    UserEntity createAccount(String phone, String password) throws AppException;
    UserEntity connectWithFacebook(String fbOauthToken) throws AppException;
    UserEntity connectWithTwitter(String twAccessToken, String twAccessTokenSecret, String twUid, String twScreenName) throws AppException;
}
