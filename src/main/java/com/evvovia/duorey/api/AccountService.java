package com.evvovia.duorey.api;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.models.UserEntity;

/**
 * No call takes a Context; every failure surfaces as a RequestException.
 */
public interface AccountService {
    public UserEntity loginWithToken(String accessToken) throws RequestException;

    public UserEntity register(String realName, String email, String password, String mobile) throws RequestException;

    public UserEntity login(String email, String password) throws RequestException;

    public UserEntity loginWithSocial(String provider, String token) throws RequestException;

    public boolean logout(String method) throws RequestException;
}
