/*
 * Gives a Chip view the outline of its chip drawable, so the elevation shadow follows the chip's
 * shape.
 */
package app.ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public class ChipOutlineProvider extends ViewOutlineProvider {

	public final Chip chip;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void getOutline(View view, Outline outline)
	{
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
        // Without a drawable the outline gets alpha zero, so it casts no visible shadow.
        if (chipDrawable != null)
            chipDrawable.getOutline(outline);
        else
            outline.setAlpha(0.0F);
    }

	public ChipOutlineProvider(Chip chip)
	{
		super();
		this.chip = chip;
	}
}
