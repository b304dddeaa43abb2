package com.video.player.freeplayer.nixplay.zy.play;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brinedor.ads.application.ProxApplication;
import com.downloader.PRDownloader;
import com.video.player.freeplayer.nixplay.zy.play.data.utils.SettingPrefUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.CoinUtils;
import com.video.player.freeplayer.nixplay.zy.play.util.Utility;
import com.video.player.freeplayer.nixplay.zy.play.util.constant.SettingConstant;

import java.util.Locale;

/**
 * The app's Application: on top of the ads set-up of ProxApplication, it does at start what no
 * screen does: the app's folders, the downloader, the saved premium expiry and the saved language.
 */
public class PlayApplication extends ProxApplication {
    @Override
    public void onCreate() {
        // super runs first, so the ads set-up of ProxApplication is done before this app's own
        // start-up.
        super.onCreate();
        Utility.initFolderPath(this);
        PRDownloader.initialize(this);
        CoinUtils.initPremium(this);
        applySavedLanguage();
    }

    /**
     * The language chosen in the settings (0 keeps the system's), set the way the settings screen
     * sets it when the choice is made.
     */
    private void applySavedLanguage() {
        int language = new SettingPrefUtils(this).getLanguage();
        // 0 keeps the system language, and any value past CODES is ignored as well. The setting is
        // 1-based: language 1 maps to CODES[0].
        if (language < 1 || language > SettingConstant.Language.CODES.length) {
            return;
        }
        Locale locale = new Locale(SettingConstant.Language.CODES[language - 1]);
        // Both the default locale and the resources' configuration are set. The default alone
        // would leave resource strings in the old language.
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
