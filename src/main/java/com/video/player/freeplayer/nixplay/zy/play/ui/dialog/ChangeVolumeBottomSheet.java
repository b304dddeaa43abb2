/*
 * A bottom sheet with one slider bound to the media stream volume. The slider starts at the
 * current level, takes the stream's maximum as its range, and each change of the slider sets the
 * volume directly.
 */
package com.video.player.freeplayer.nixplay.zy.play.ui.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.video.player.freeplayer.nixplay.zy.play.R;

public class ChangeVolumeBottomSheet extends BottomSheetDialogFragment {

    private SeekBar seekBarVolume;
    private AudioManager audioManager;

    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialogTheme;

    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.change_volume_bottom_sheet,container,false);

            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            seekBarVolume = view.findViewById(R.id.seekBar_volume);
            seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The start value is set before the listener is attached, so setting up the slider
            // does not write the volume back.
            seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is not checked, so a progress change by touch or by code both set
                    // the volume; flag 0 sets it without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            return view;
    }
}
