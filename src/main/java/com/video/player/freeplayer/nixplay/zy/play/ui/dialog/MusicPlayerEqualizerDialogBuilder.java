/*
 * Builds a dialog with one label and one SeekBar per band of a static Equalizer attached to the
 * given audio session. Dialogs share the Equalizer and reuse it while the session id stays the
 * same; a new session releases the old instance before creating another. Slider progress is the
 * band level shifted by the lowest allowed level, and drags are shifted back. If creating or
 * enabling the effect throws, the dialog shows an error text instead of sliders.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.audiofx.Equalizer;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.player.freeplayer.nixplay.zy.play.R;

/**
 * One slider per equalizer band of the player's audio session, from the lowest to the highest
 * level the device allows.
 */
public class MusicPlayerEqualizerDialogBuilder {
    // Kept while the app lives: a collected Equalizer is released and its levels are lost.
    private static Equalizer sEqualizer;
    /**
     * The session that sEqualizer belongs to; each new dialog compares its own session with it to
     * decide whether to reuse the effect.
     */
    private static int sAudioSessionId;
    private final Dialog mDialog;

    public MusicPlayerEqualizerDialogBuilder(Context context, int audioSessionId) {
        mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_music_player_equalizer);
        LinearLayout layoutBands = mDialog.findViewById(R.id.layout_bands);
        try {
            // Reuse keeps band levels set in an earlier dialog for the same session. The old
            // effect is released before replacement so its native resources are freed.
            if (sEqualizer == null || sAudioSessionId != audioSessionId) {
                if (sEqualizer != null) {
                    sEqualizer.release();
                }
                // Priority 0 is the normal priority for the effect on this session.
                sEqualizer = new Equalizer(0, audioSessionId);
                sAudioSessionId = audioSessionId;
            }
            // Runs on every dialog, reused effect or not.
            sEqualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // The device offers no equalizer for this session.
            sEqualizer = null;
            // The dialog still opens, with this text in place of the sliders. Because the field
            // was cleared, the next dialog tries to create the effect again.
            TextView tvError = new TextView(context);
            tvError.setText(R.string.something_when_wrong);
            layoutBands.addView(tvError);
            return;
        }
        // A local reference, so the listeners keep this instance even if a later dialog replaces
        // the static field.
        Equalizer equalizer = sEqualizer;
        // range[0] is the lowest band level and range[1] the highest, both in millibels.
        short[] range = equalizer.getBandLevelRange();
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView tvBand = new TextView(context);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example, 60000
            // becomes 60.
            tvBand.setText(context.getString(R.string.player_band_hz, equalizer.getCenterFreq(band) / 1000));
            SeekBar seekBar = new SeekBar(context);
            // SeekBar progress starts at 0, so levels are shifted. With a range of -1500 to 1500,
            // max is 3000 and level 0 sits at progress 1500.
            seekBar.setMax(range[1] - range[0]);
            seekBar.setProgress(equalizer.getBandLevel(band) - range[0]);
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Only user drags are written back, so the setProgress call above changes
                        // nothing. Progress 1500 maps back to level 1500 + (-1500) = 0.
                        equalizer.setBandLevel(bandIndex, (short) (progress + range[0]));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layoutBands.addView(tvBand);
            layoutBands.addView(seekBar);
        }
    }

    public Dialog build() {
        return mDialog;
    }
}
