/*
 * Serves a 40 by 30 solid blue PNG from a local HttpServer and loads it through Glide twice: once
 * with GlideUtil.loadAvatar, and once with a plain request using GlideRoundTransform. Each load
 * finishes asynchronously, so waitFor polls until the ImageView holds a BitmapDrawable. The checks
 * then read the bitmap's width and a pixel inside the image. Native graphics mode gives the
 * bitmaps real pixels, which compress and getPixel depend on.
 */
package com.galmeto.kkcommon;

import static com.galmeto.meshow.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.GlideUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideLoadTest {

    @Test
    public void loadsAnAvatarAndARoundImageFromALocalServer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView avatar = new ImageView(activity);
            GlideUtil.loadAvatar(activity, 1, 20, url, avatar);
            waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
            Bitmap loaded = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
            // The source is 40 wide, so a width of 20 shows that loadAvatar scaled it to the 20 it
            // was given.
            assertEquals(20, loaded.getWidth());
            assertEquals(Color.BLUE, loaded.getPixel(10, 10));

            ImageView round = new ImageView(activity);
            Glide.with(activity).load(url).asBitmap().override(40, 30).transform(new GlideRoundTransform()).into(round);
            waitFor(() -> round.getDrawable() instanceof BitmapDrawable);
            // The centre pixel is checked because it lies away from the corners that rounding
            // could change.
            assertEquals(Color.BLUE, ((BitmapDrawable) round.getDrawable()).getBitmap().getPixel(20, 15));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
