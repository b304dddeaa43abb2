/*
 * Groups the app's fixed values into nested holder classes: intent extra keys, repeat, sort, view
 * and purchase codes, the supported social sites, and the theme tables. The Social int codes 0 to
 * 7 line up by position with its NAMES and URLS arrays. The five Themes arrays each hold 19
 * entries in the same order, so one position reaches a theme's drawable, background, style, name
 * and coin value.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.constant;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * Final, with only static nested holders and no instance members of its own.
 */
public final class AppConstant {
    /**
     * Each key's value is its own constant name, so a sender and a receiver must use the same
     * constant for an extra to be found.
     */
    public static class IntentExtra {
        public static final String EXTRA_MUSIC_ARRAY = "EXTRA_MUSIC_ARRAY";
        public static final String EXTRA_MUSIC_NUMBER = "EXTRA_MUSIC_NUMBER";
        public static final String EXTRA_VIDEO_NUMBER = "EXTRA_VIDEO_NUMBER";
        public static final String EXTRA_VIDEO_PATH_TRIMMER = "EXTRA_VIDEO_PATH_TRIMMER";
        public static final String EXTRA_VIDEO_AUDIO_MODE = "EXTRA_VIDEO_AUDIO_MODE";

        public static final String EXTRA_MUSIC_SONG = "EXTRA_MUSIC_SONG";
        public static final String EXTRA_MUSIC_PLAYING = "EXTRA_MUSIC_PLAYING";
        public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";
        public static final String EXTRA_TYPE_DOWNLOAD = "EXTRA_TYPE_DOWNLOAD";
        public static final String EXTRA_TYPE_DOWNLOAD_VIDEO_URL = "EXTRA_TYPE_DOWNLOAD_VIDEO_URL";
        public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";
    }

    /**
     * Repeat codes start at 0; a stored value outside 0 to 2 matches none of them.
     */
    public static class Repeat {
        public static final int REPEAT_NONE = 0;
        public static final int REPEAT_ONE = 1;
        public static final int REPEAT_ALL = 2;
    }

    /**
     * Sort keys run 0 to 3, and DATE is 0, so an int left at its default of 0 equals DATE.
     */
    public static class SortType {
        public static final int DATE = 0;
        public static final int NAME = 1;
        public static final int SIZE = 2;
        public static final int LENGTH = 3;
    }

    /**
     * View modes start at 1, so 0 matches none of them, unlike Repeat and SortType.
     */
    public static class ViewMode {
        public static final int VIEW_MODE_LIST = 1;
        public static final int VIEW_MODE_GRID = 2;
        public static final int VIEW_MODE_ADS = 3;
    }
    /**
     * Site codes 0 to 7 double as positions in NAMES and URLS: TIKTOK is 4, giving NAMES[4]
     * "Tiktok" and URLS[4] "tiktok.com". A new site needs a code plus an entry at that position in
     * both arrays.
     */
    public static class Social{
        public static final int DAILYMOTION = 0;
        public static final int VIMEO = 1;
        public static final int FACEBOOK = 2;
        public static final int INSTAGRAM = 3;
        public static final int TIKTOK = 4;
        public static final int TED = 5;
        public static final int TWITTER = 6;
        public static final int IMDB = 7;

        public static final String[] NAMES = new String[]{
                "Dailymotion",
                "Vimeo",
                "Facebook",
                "Instagram",
                "Tiktok",
                "TED",
                "Twitter",
                "IMDb",
        };
        /**
         * Bare domains with no scheme or "www", the same form as the substring tests in
         * DownloadUtil such as "instagram.com".
         */
        public static final String[] URLS = new String[]{
                "dailymotion.com",
                "vimeo.com",
                "facebook.com",
                "instagram.com",
                "tiktok.com",
                "ted.com",
                "twitter.com",
                "imdb.com",
        };
    }
    /**
     * Plan codes start at 1, so 0 matches neither.
     */
    public static class Purchase{
        public static final int MONTHLY = 1;
        public static final int YEARLY = 2;
    }
    public static class Themes{
        /**
         * Drawables for the 19 themes; the other Themes arrays keep this length and order.
         */
        public static final int[] THEMES = new int[]{
                R.drawable.theme_1,
                R.drawable.theme_2,
                R.drawable.theme_3,
                R.drawable.theme_4,
                R.drawable.theme_5,
                R.drawable.theme_6,
                R.drawable.theme_7,
                R.drawable.theme_8,
                R.drawable.theme_9,
                R.drawable.theme_10,
                R.drawable.theme_11,
                R.drawable.theme_12,
                R.drawable.theme_13,
                R.drawable.theme_14,
                R.drawable.theme_15,
                R.drawable.theme_16,
                R.drawable.theme_17,
                R.drawable.theme_18,
                R.drawable.theme_19,
        };
        /**
         * Entries 0, 1 and 2 all use bg_theme_1; from entry 3 on, entry i uses bg_theme_(i - 2),
         * so entry 18 is bg_theme_17.
         */
        public static final int[] THEMES_BACKGROUND = new int[]{
                R.drawable.bg_theme_1,
                R.drawable.bg_theme_1,
                R.drawable.bg_theme_1,
                R.drawable.bg_theme_2,
                R.drawable.bg_theme_3,
                R.drawable.bg_theme_4,
                R.drawable.bg_theme_5,
                R.drawable.bg_theme_6,
                R.drawable.bg_theme_7,
                R.drawable.bg_theme_8,
                R.drawable.bg_theme_9,
                R.drawable.bg_theme_10,
                R.drawable.bg_theme_11,
                R.drawable.bg_theme_12,
                R.drawable.bg_theme_13,
                R.drawable.bg_theme_14,
                R.drawable.bg_theme_15,
                R.drawable.bg_theme_16,
                R.drawable.bg_theme_17,
        };
        /**
         * One style per theme position, One through Nineteen in order.
         */
        public static final int[] THEMES_STYLE = new int[]{
                R.style.Theme_MediaPlayer_One,
                R.style.Theme_MediaPlayer_Two,
                R.style.Theme_MediaPlayer_Three,
                R.style.Theme_MediaPlayer_Four,
                R.style.Theme_MediaPlayer_Five,
                R.style.Theme_MediaPlayer_Six,
                R.style.Theme_MediaPlayer_Seven,
                R.style.Theme_MediaPlayer_Eight,
                R.style.Theme_MediaPlayer_Nine,
                R.style.Theme_MediaPlayer_Ten,
                R.style.Theme_MediaPlayer_Eleven,
                R.style.Theme_MediaPlayer_Twelve,
                R.style.Theme_MediaPlayer_Thirteen,
                R.style.Theme_MediaPlayer_Fourteen,
                R.style.Theme_MediaPlayer_Fifteen,
                R.style.Theme_MediaPlayer_Sixteen,
                R.style.Theme_MediaPlayer_Seventeen,
                R.style.Theme_MediaPlayer_Eighteen,
                R.style.Theme_MediaPlayer_Nineteen,
        };
        /**
         * Plain string literals rather than string resources, so these names are the same under
         * every app language.
         */
        public static final String[] THEMES_NAME = new String[]{
                "Dark",
                "Light",
                "Moonlight",
                "Sunset",
                "Emerald",
                "Black stone",
                "Purple",
                "Night sky",
                "Orange",
                "Violet ripples",
                "Love",
                "Soccer",
                "Night sky 2",
                "Leaf",
                "Couple",
                "Emulator",
                "Squid game guard",
                "Squid game red",
                "Player 067",
        };
        /**
         * Coin value by theme position: entries 0 to 4 are 0 and the rest are 200, 500 or 1000,
         * not in rising order, since entry 14 is 500 between two 1000s.
         */
        public static final int[] THEMES_COIN = new int[]{
                0,
                0,
                0,
                0,
                0,
                200,
                200,
                200,
                500,
                500,
                500,
                500,
                1000,
                1000,
                500,
                1000,
                1000,
                1000,
                1000,
        };
    }
}
