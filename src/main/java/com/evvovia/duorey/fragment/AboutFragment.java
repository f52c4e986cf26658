/*
 * Shows the about screen and, unless the arguments turn it off, a line with the app's installed
 * version name. onCreate reads the flag once, and onViewCreated looks up the version from the
 * package manager and then fills or hides the text view.
 */
package com.evvovia.duorey.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvovia.duorey.R;

public class AboutFragment extends BaseFragment {
    private boolean showVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        boolean show = true;
        if(args != null) {
            // A missing key, like missing arguments, leaves the version shown.
            show = args.getBoolean("extra_show_version", true);
        }

        this.showVersion = show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Context context = this.getActivity().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        // If the package lookup fails, the text falls back to 1.0.
        String versionName = "1.0";
        TextView status;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        }
        catch(PackageManager.NameNotFoundException e) {
        }

        status = (TextView) view.findViewById(R.id.about_version_txtv);
        // GONE rather than INVISIBLE means the hidden line takes no space, and its text is then
        // left unset.
        status.setVisibility(this.showVersion ? View.VISIBLE : View.GONE);
        if(this.showVersion) {
            status.setText(context.getResources().getString(R.string.about_version, new Object[]{versionName}));
        }
    }
}
