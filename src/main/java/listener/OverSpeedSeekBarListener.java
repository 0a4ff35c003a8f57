/*
 * Persists the over-speed limit through the Setting screen's shared editor, with the slider's
 * progress under OverSpeed and true under speedLimit.
 */
package listener;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.dravatra.speedometer.activity.Setting;

/**
 * Save button of the over-speed dialog: stores the slider's value as the limit and turns the
 * over-speed warning on.
 */
public final class OverSpeedSeekBarListener implements DialogInterface.OnClickListener {

    public final Setting setting;
    public final SeekBar seekBar;

    public OverSpeedSeekBarListener(Setting setting, SeekBar seekBar) {
        this.setting = setting;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        setting.editor.putInt("OverSpeed", seekBar.getProgress());
        setting.editor.putBoolean("speedLimit", true);
        // One apply saves both keys together and writes them to disk in the background.
        setting.editor.apply();
    }
}
