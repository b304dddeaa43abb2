/*
 * Holds setting codes and defaults: screen orientation modes for video, a default value for each
 * setting, and numbered languages with their locale codes.
 */
package com.video.player.freeplayer.nixplay.zy.play.util.constant;

public final class SettingConstant {
    public static final int VIDEO_MODE_SENSOR = 1;
    public static final int VIDEO_MODE_PORTRAIT = 2;
    public static final int VIDEO_MODE_LANDSCAPE = 3;

    public static class DefaultSetting {
        /**
         * THEMES and LANGUAGE default to 0; 0 is not one of the Language codes, which start at 1.
         */
        public static final int THEMES = 0;
        /**
         * Refers to the outer constant, so this default follows VIDEO_MODE_SENSOR if that value
         * changes.
         */
        public static final int VIDEO_MODE = VIDEO_MODE_SENSOR;
        public static final int LANGUAGE = 0;

        public static final boolean AUTO_PLAY_NEXT_VIDEO = true;
        public static final boolean AUTO_PLAY_NEXT_MUSIC = true;
        public static final boolean RESUME_VIDEO = true;
        public static final boolean PITCH_TO_ZOOM = true;
        public static final boolean IN_APP_SOUND = true;
        public static final boolean SLIDE_FOR_BRIGHTNESS = true;
        public static final boolean SLIDE_FOR_SOUND = true;
        public static final boolean NOTIFICATIONS = true;
    }

    public static class Language {
        /**
         * Codes run from 1 to 11 with no gaps, which the lookup at code - 1 relies on; for example
         * LANGUAGE_PT is 9 and reads CODES[8], "pt".
         */
        public static final int LANGUAGE_EN = 1;
        public static final int LANGUAGE_ZU = 2;
        public static final int LANGUAGE_BN = 3;
        public static final int LANGUAGE_ES = 4;
        public static final int LANGUAGE_HI = 5;
        public static final int LANGUAGE_IN = 6;
        public static final int LANGUAGE_IRA = 7;
        public static final int LANGUAGE_PHI = 8;
        public static final int LANGUAGE_PT = 9;
        public static final int LANGUAGE_UR = 10;
        public static final int LANGUAGE_VI = 11;

        /**
         * The locale of each language above, at its code - 1: what the settings screen sets and
         * what the app applies at start.
         */
        public static final String[] CODES = new String[]{
                "en", "zu", "bn", "es", "hi", "in", "ira", "phi", "pt", "ur", "vi",
        };
    }
}
