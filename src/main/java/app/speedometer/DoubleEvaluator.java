/*
 * Interpolates linearly between two Double values for a property animator; fraction 0.25 from 10.0
 * to 30.0 gives 15.0, and the view argument is not kept.
 */
package app.speedometer;

import android.animation.TypeEvaluator;

import com.dravatra.speedometer.SpeedometerView;

public class DoubleEvaluator implements TypeEvaluator {
	   

	   public DoubleEvaluator(SpeedometerView view) {
	   }

	   @Override
	   public Object evaluate(float fraction, Object start, Object end) {
	       double startValue = (Double) start;
	       double deltaValue = (Double) end - (Double) start;
	       return startValue + (fraction * deltaValue);
	   }

	   
	}
