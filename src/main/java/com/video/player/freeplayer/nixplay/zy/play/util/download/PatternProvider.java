package com.video.player.freeplayer.nixplay.zy.play.util.download;

import java.util.regex.Pattern;

/**
 * The patterns LinkCatcher reads a Facebook page with; group 1 of each is the video URL.
 */
public class PatternProvider {
    private static final Pattern SD_PATTERN = Pattern.compile("\"?sd_src_no_ratelimit\"?\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern SD_PATTERN_2 = Pattern.compile("\"?sd_src\"?\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern HD_PATTERN = Pattern.compile("\"?hd_src_no_ratelimit\"?\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern HD_PATTERN_2 = Pattern.compile("\"?hd_src\"?\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern DEFAULT_SRC_PATTERN = Pattern.compile("\"src\"\\s*:\\s*\"([^\"]+)\"");

    public static Pattern getSDPatternInstance() {
        return SD_PATTERN;
    }

    public static Pattern getSDPatternInstance2() {
        return SD_PATTERN_2;
    }

    public static Pattern getHDPatternInstance() {
        return HD_PATTERN;
    }

    public static Pattern getHDPatternInstance2() {
        return HD_PATTERN_2;
    }

    public static Pattern getDefaultSrcPatternInstance() {
        return DEFAULT_SRC_PATTERN;
    }
}
