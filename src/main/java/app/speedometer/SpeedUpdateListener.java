package app.speedometer;

import android.animation.ValueAnimator;

import com.dravatra.speedometer.SpeedometerView;

/**
	 * Class to handle dynamic updates to the display on the speedometer while
	 * it is animating.
	 */
	public class SpeedUpdateListener implements
			ValueAnimator.AnimatorUpdateListener {

		public final SpeedometerView view;

		public SpeedUpdateListener(SpeedometerView speedometerView) {
			this.view = speedometerView;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// The animator must produce Double values or this cast fails; a null value skips the
			// update.
			Double speed = (Double) animation.getAnimatedValue();
			if(speed != null)
				view.setSpeed(speed);
		}

	}
