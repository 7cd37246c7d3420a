/*
 * Runs the app's start as one Robolectric test. It reads the launcher intent from the package
 * manager, builds that activity class by name through its full lifecycle and lets the splash app
 * grid fill in. It then walks and renders the window's view tree. Results go to standard output
 * and to a PNG file relative to the working directory.
 */
package com.raltania.autocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its Android host here (README: the start command). It
 * launches the manifest's launcher activity as Android would, with the app-list stand-in running
 * and the connectivity broadcast delivered on registering, prints the screen's texts and app
 * tiles, and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Called before the activity is built, so it is already running when the activity's setup
        // starts.
        TestSupport.startServer(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is resolved by name from the launch intent, so the test follows whatever the
        // manifest marks as launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_splash_apps);
        TestSupport.waitFor(grid);
        // The icons load on the image loader's own threads.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The decor view already has its size here because setup() took it through layout.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        // PNG is lossless, so the quality argument of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the start screen: target/start-screen.png");
    }

    private static void print(View view) {
        // A RecyclerView is also a ViewGroup, so after its tile count is printed the walk still
        // goes through its children.
        if (view instanceof RecyclerView) {
            System.out.println("App tiles: " + ((RecyclerView) view).getAdapter().getItemCount());
        }
        // isShown also needs every ancestor to be visible, so text in hidden panels is skipped;
        // buttons are TextViews and print their labels.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
