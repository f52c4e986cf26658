/*
 * Mutable tab descriptor whose no-argument constructor sets type 4 and the matching title and icon
 * resource ids.
 */
package com.evvovia.duorey.models;

import com.evvovia.duorey.R;

public final class SourceTabConfig {

    public int type;

    public int titleRes;

    public int iconRes;

    public SourceTabConfig() {
        this.type = 4;
        this.titleRes = R.string.source_title_soundCloud;
        this.iconRes = R.drawable.search_tab1_icon_soundcloud;
    }
}
