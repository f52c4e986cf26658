package com.evvovia.duorey.ui;

/**
 * What a picked image becomes: a playlist cover, an avatar or a profile background. The crop
 * follows from it.
 */
public final class ImageSource {
    /** A playlist cover, 2:1, uploaded at up to 1024 pixels. */
    public static final int PRIMARY = 0;
    /** An avatar, square, uploaded at 256 pixels. */
    public static final int SECONDARY = 1;
    /** A profile background, 2:1, uploaded at up to 1024 pixels. */
    public static final int TERTIARY = 2;

    private ImageSource() {
    }
}
