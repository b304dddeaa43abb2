package com.video.player.freeplayer.nixplay.zy.play.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.video.player.freeplayer.nixplay.zy.play.TestMedia;
import com.video.player.freeplayer.nixplay.zy.play.ui.activities.HomePageActivity;
import com.video.player.freeplayer.nixplay.zy.play.ui.services.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

/**
 * README's start: boots the app under Robolectric as the host (mvn -Pstart, see README), shows
 * the home screen, prints its visible views and saves a screenshot to target/start/home.png.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName());
        // The media store is filled and the music service bound before the home screen is built,
        // because setup already queries media and binds the service.
        TestMedia.register();
        // the device binds the music service the home screen asks for (Robolectric binds none by itself)
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
        // An empty default means no folder was given; copyMedia then prints a hint and copies
        // nothing.
        copyMedia(System.getProperty("media.dir", ""));
        Activity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Each idle runs only what is queued at that moment, so work that setup posts and that
        // posts more work needs several passes. Anything chained deeper than 20 passes is not run
        // before the printout.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        File out = new File("target/start/home.png");
        out.getParentFile().mkdirs();
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // has. In that case a 1x1 image is saved instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("START screenshot " + out.getAbsolutePath());
    }

    /**
     * Puts the files of the folder on the device's external storage, videos under Movies/ and the
     * rest under Music/, and gives them the media info Robolectric plays them with (a minute
     * each: the host reads no media headers).
     */
    private static void copyMedia(String dir) throws Exception {
        // listFiles gives null when the path is not a folder or cannot be read. An empty folder
        // gives an empty array, so nothing is copied and nothing is printed.
        File[] files = dir.isEmpty() ? null : new File(dir).listFiles(File::isFile);
        if (files == null) {
            System.out.println("START no media folder (-Dmedia.dir)");
            return;
        }
        File storage = Environment.getExternalStorageDirectory();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            // The name is lowercased first, so "clip.MP4" counts as a video. Every other file,
            // whatever its type, goes under Music/.
            boolean video = name.matches(".*\\.(mp4|mkv|webm|3gp|avi|mov)");
            File copy = new File(storage, (video ? "Movies/" : "Music/") + file.getName());
            copy.getParentFile().mkdirs();
            // Without options Files.copy fails if the copy already exists, rather than overwriting
            // it.
            Files.copy(file.toPath(), copy.toPath());
            if (video) {
                // 60000 ms is the one-minute length, and 1280 by 720 is the frame size reported
                // for every video.
                TestMedia.video(copy.getAbsolutePath(), 60000, 1280, 720);
            } else {
                TestMedia.audio(copy.getAbsolutePath(), 60000, MediaStore.UNKNOWN_STRING, MediaStore.UNKNOWN_STRING);
            }
            System.out.println("START media " + copy);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws when the id has no resource name.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        // A TextView with null text prints as "null".
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("START " + indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
