/*
 * NATIVE graphics mode makes Robolectric draw real pixels, which the bitmap capture needs. The
 * server is stopped in finally, so its fixed port is freed even when a step throws.
 */
package com.albevio.AppLearnToDrawAnimals;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevio.AppLearnToDrawAnimals.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import drive.DriveServer;

/**
 * The start, doing a phone's part: runs the stand-in Drive server, has Robolectric create
 * MainActivity, waits for the grid, prints each cell's name and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        HttpServer server = DriveServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            // Glide's crossFade puts a TransitionDrawable on each cell once its image arrived.
            Idle.until(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)
                    .findViewById(R.id.thumbnail)).getDrawable() instanceof TransitionDrawable);
            // The result of Idle.until is ignored, so after about 5 s the run goes on even if no
            // image arrived, and the names still print.
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText());
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // The first draw starts each TransitionDrawable's crossfade clock. Advancing the
            // looper a second lets the fade finish, and the second draw paints the finished images
            // over the same bitmap.
            screen.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream throws if target
            // does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop(0);
        }
    }
}
