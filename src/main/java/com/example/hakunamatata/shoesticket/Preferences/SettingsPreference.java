package com.example.hakunamatata.shoesticket.Preferences;

import android.content.Context;
import android.preference.PreferenceManager;

import com.example.hakunamatata.shoesticket.R;

/**
 * Settings kept in the app's default SharedPreferences.
 */
public class SettingsPreference {

    // The shop's web API: scheme, host and port, no trailing slash.
    public static final String KEY_IPADDRESS = "ipaddress";

    public static String getIPAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_IPADDRESS, context.getString(R.string.default_ip_address));
    }
}
