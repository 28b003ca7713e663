/*
 * Writes the address before building the activity, so its first lookups already go to that server;
 * if shop.server is unset, the stored null removes the key and the default address resource
 * applies. The launcher class is found through the package manager rather than named. The test
 * waits up to 10 seconds for both spinners before drawing.
 */
package com.example.hakunamatata.shoesticket;

import static com.example.hakunamatata.shoesticket.ShopApi.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.example.hakunamatata.shoesticket.Preferences.SettingsPreference;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, against the server that -Dshop.server names,
 * and saves what the launcher screen shows as target/order-screen.png. Run on its own (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(SettingsPreference.KEY_IPADDRESS, System.getProperty("shop.server")).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        waitUntil(() -> ((MaterialSpinner) activity.findViewById(R.id.spinnerStyleCode)).getItems() != null
                && ((MaterialSpinner) activity.findViewById(R.id.spinnerColorCode)).getItems() != null);

        View screen = activity.getWindow().getDecorView();
        // Native graphics mode gives real pixel rendering; the bitmap takes the decor view's
        // laid-out size, so the whole window is captured.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must exist there; the
        // quality of 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/order-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
