/*
 * Empty final class that holds no constants or members.
 */
package com.evvovia.duorey;

public final class AppConstants {
}
