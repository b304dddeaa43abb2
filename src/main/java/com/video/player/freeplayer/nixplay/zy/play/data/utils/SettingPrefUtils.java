/*
 * Wraps the app's SharedPreferences with one getter and one setter per setting, and each pair
 * shares a literal key. A getter returns the SettingConstant.DefaultSetting value until its setter
 * has run, and each setter writes a single value with apply.
 */
package com.video.player.freeplayer.nixplay.zy.play.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.player.freeplayer.nixplay.zy.play.util.SharedPreferencesUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;

/**
 * The user's settings, each defaulting to SettingConstant.DefaultSetting.
 */
public class SettingPrefUtils {
    /**
     * Fetched once in the constructor. Every getter reads it again on each call, so a changed
     * value shows on the next call.
     */
    private final SharedPreferences mPreferences;

    /**
     * Uses the same SharedPreferencesUtils accessor as the favourites utilities.
     */
    public SettingPrefUtils(Context context) {
        mPreferences = SharedPreferencesUtils.getPreferences(context);
    }

    /**
     * Returns the int code as stored, with no range check here.
     */
    public int getThemes() {
        return mPreferences.getInt("SETTING_THEMES", SettingConstant.DefaultSetting.THEMES);
    }

    /**
     * This key must match the getter's exactly, or the getter will keep returning the default.
     */
    public void setThemes(int value) {
        // apply updates the in-memory preferences at once and writes to disk later, so a getter
        // called right after sees the new value.
        mPreferences.edit().putInt("SETTING_THEMES", value).apply();
    }

    public int getLanguage() {
        return mPreferences.getInt("SETTING_LANGUAGE", SettingConstant.DefaultSetting.LANGUAGE);
    }

    public void setLanguage(int value) {
        mPreferences.edit().putInt("SETTING_LANGUAGE", value).apply();
    }

    public int getVideoMode() {
        return mPreferences.getInt("SETTING_VIDEO_MODE", SettingConstant.DefaultSetting.VIDEO_MODE);
    }

    public void setVideoMode(int value) {
        mPreferences.edit().putInt("SETTING_VIDEO_MODE", value).apply();
    }

    /**
     * Boolean settings follow the same pattern: a get with a default, and a put written with
     * apply.
     */
    public boolean isInAppSound() {
        return mPreferences.getBoolean("SETTING_IN_APP_SOUND", SettingConstant.DefaultSetting.IN_APP_SOUND);
    }

    public void setInAppSound(boolean value) {
        mPreferences.edit().putBoolean("SETTING_IN_APP_SOUND", value).apply();
    }

    public boolean isShowNotifications() {
        return mPreferences.getBoolean("SETTING_NOTIFICATIONS", SettingConstant.DefaultSetting.NOTIFICATIONS);
    }

    public void setShowNotifications(boolean value) {
        mPreferences.edit().putBoolean("SETTING_NOTIFICATIONS", value).apply();
    }

    /**
     * Auto-play for video and for music use separate keys, so changing one leaves the other as it
     * was.
     */
    public boolean isAutoPlayNextVideo() {
        return mPreferences.getBoolean("SETTING_AUTO_PLAY_NEXT_VIDEO", SettingConstant.DefaultSetting.AUTO_PLAY_NEXT_VIDEO);
    }

    public void setAutoPlayNextVideo(boolean value) {
        mPreferences.edit().putBoolean("SETTING_AUTO_PLAY_NEXT_VIDEO", value).apply();
    }

    public boolean isAutoPlayNextMusic() {
        return mPreferences.getBoolean("SETTING_AUTO_PLAY_NEXT_MUSIC", SettingConstant.DefaultSetting.AUTO_PLAY_NEXT_MUSIC);
    }

    public void setAutoPlayNextMusic(boolean value) {
        mPreferences.edit().putBoolean("SETTING_AUTO_PLAY_NEXT_MUSIC", value).apply();
    }

    public boolean isResumeVideo() {
        return mPreferences.getBoolean("SETTING_RESUME_VIDEO", SettingConstant.DefaultSetting.RESUME_VIDEO);
    }

    public void setResumeVideo(boolean value) {
        mPreferences.edit().putBoolean("SETTING_RESUME_VIDEO", value).apply();
    }

    public boolean isPitchToZoom() {
        return mPreferences.getBoolean("SETTING_PITCH_TO_ZOOM", SettingConstant.DefaultSetting.PITCH_TO_ZOOM);
    }

    public void setPitchToZoom(boolean value) {
        mPreferences.edit().putBoolean("SETTING_PITCH_TO_ZOOM", value).apply();
    }

    public boolean isSlideForSound() {
        return mPreferences.getBoolean("SETTING_SLIDE_FOR_SOUND", SettingConstant.DefaultSetting.SLIDE_FOR_SOUND);
    }

    public void setSlideForSound(boolean value) {
        mPreferences.edit().putBoolean("SETTING_SLIDE_FOR_SOUND", value).apply();
    }

    /**
     * The sound and brightness slide gestures are also stored separately.
     */
    public boolean isSlideForBrightness() {
        return mPreferences.getBoolean("SETTING_SLIDE_FOR_BRIGHTNESS", SettingConstant.DefaultSetting.SLIDE_FOR_BRIGHTNESS);
    }

    public void setSlideForBrightness(boolean value) {
        mPreferences.edit().putBoolean("SETTING_SLIDE_FOR_BRIGHTNESS", value).apply();
    }
}
