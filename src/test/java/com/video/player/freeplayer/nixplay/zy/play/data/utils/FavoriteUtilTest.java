/*
 * Checks that video and music favourites are kept apart by kind. Id 11 stays a music favourite
 * while it is removed as a video favourite, and the music list then holds exactly one id.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favoritesAreAddedAndRemovedPerKind() {
        VideoFavoriteUtil.addFavoriteVideoId(context, 11L, true);
        VideoFavoriteUtil.addFavoriteVideoId(context, 12L, true);
        MusicFavoriteUtil.addFavoriteMusicId(context, 11L, true);
        // Passing false takes the id back out, so the test expects 11 to be gone for videos while
        // 12 stays.
        VideoFavoriteUtil.addFavoriteVideoId(context, 11L, false);

        assertFalse(VideoFavoriteUtil.checkFavoriteVideoIdExisted(context, 11L));
        assertTrue(VideoFavoriteUtil.checkFavoriteVideoIdExisted(context, 12L));
        assertTrue(MusicFavoriteUtil.checkFavoriteMusicIdExisted(context, 11L));
        assertEquals(1, MusicFavoriteUtil.getAllFavoriteMusicId(context).size());
    }

    @After
    public void idle() {
        // Runs whatever is still queued on the main looper, so no posted work is left over after
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
