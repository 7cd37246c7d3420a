// Stand-in for Bungee (spencerstudios.com.bungeelib) written for this project (called members only).
// R is this package's R, generated from stubs/res/anim.
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public class Bungee {
    public static void zoom(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.bungee_zoom_in, R.anim.bungee_zoom_out);
    }
}
