/*
 * Describes one import choice as a type code plus two resource ids; the type is not checked
 * against the four constants, and the one-argument constructor leaves both ids at zero.
 */
package com.evvovia.duorey.models;

public class ImportSourceEntity {
  public static final int IMPORT_SOURCE_ITUNES = 1;
  public static final int IMPORT_SOURCE_SPOTIFY = 2;
  public static final int IMPORT_SOURCE_RDIO = 3;
  public static final int IMPORT_SOURCE_SOUNDCLOUD = 4;

  public int type;
  public int titleResId;
  public int iconResId;

  public ImportSourceEntity(int type) {
    this.type = type;
  }

  public ImportSourceEntity(int type, int titleResId, int iconResId) {
    this.type = type;
    this.titleResId = titleResId;
    this.iconResId = iconResId;
  }
}
