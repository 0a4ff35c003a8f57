/*
 * Saves the unit as soon as the check changes, by mapping the checked radio button's id to an
 * integer stored under Unit.
 */
package listener;

import android.widget.RadioGroup;

import com.dravatra.speedometer.R;
import com.dravatra.speedometer.activity.Setting;

/** Saves the chosen speed unit: 0 km/h, 1 mph, 2 knots. */
public final class UnitSelectionListener implements RadioGroup.OnCheckedChangeListener {

    public final Setting setting;

    public UnitSelectionListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside these three, such as -1 when the group is cleared, saves nothing.
        if (checkedId == R.id.radioButtonKm) {
            setting.editor.putInt("Unit", 0).apply();
        } else if (checkedId == R.id.radioButtonMph) {
            setting.editor.putInt("Unit", 1).apply();
        } else if (checkedId == R.id.radioButtonKnot) {
            setting.editor.putInt("Unit", 2).apply();
        }
    }
}
