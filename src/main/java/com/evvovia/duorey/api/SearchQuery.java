package com.evvovia.duorey.api;

/**
 * A mutable holder with public fields; kind is a plain int.
 */
public final class SearchQuery {
    public int kind;
    public String title;
    public String subtitle;
    public String url;
}
