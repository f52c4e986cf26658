package com.evvovia.duorey.ui;

import java.util.regex.Pattern;

/**
 * The account screens' field rules. The username is sent as the account's email, so it follows
 * the email rule.
 */
public final class InputValidator {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    private InputValidator() {
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** 6 to 20 characters, no white space. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    public static boolean isValidUsername(String username) {
        return isValidEmail(username);
    }
}
