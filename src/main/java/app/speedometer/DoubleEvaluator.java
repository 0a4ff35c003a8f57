package app.speedometer;

import android.animation.TypeEvaluator;

import com.dravatra.speedometer.SpeedometerView;

public class DoubleEvaluator implements TypeEvaluator {
	   

	   public DoubleEvaluator(SpeedometerView view) {
	   }

	   /**
	    * Straight-line interpolation between two Doubles; e.g. fraction 0.25 from 10 to 30 gives
	    * 15. Values of any other type fail the cast.
	    */
	   @Override
	   public Object evaluate(float fraction, Object object1, Object object2) {
	       double startValue = (Double) object1;
	       double deltaValue = (Double) object2 - (Double) object1;
	       return startValue + (fraction * deltaValue);
	   }

	   
	}
