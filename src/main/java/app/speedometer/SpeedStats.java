/*
 * Keeps a trip's running figures and turns them into display strings with a half-size unit suffix.
 * Distance grows through addDistance and top speed through setCurrentSpeed; the format methods
 * only read fields. Average speed is distanceMeters over elapsedTime in whole seconds, times 3.6
 * for km/h, then times 0.621371 for mph or 0.53995 for knots. Top speed is formatted from maxSpeed
 * as stored, with the same factors.
 */
package app.speedometer;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

public class SpeedStats {

	/**
	 * Holds distanceMeters divided by 1000, as set by addDistance; the distance formatters read it
	 * as the kilometre figure.
	 */
	public double averageSpeedKmh = 0.0;
	public double currentSpeed = 0.0;
	/**
	 * Only addDistance changes it after construction.
	 */
	public double distanceMeters = 0.0;
	/**
	 * Largest value passed to setCurrentSpeed, starting at 0, so negative speeds never raise it.
	 */
	public double maxSpeed = 0.0;
	public boolean stopped = false;
	public Listener listener;
	/**
	 * Trip time in milliseconds; the averages use it in whole seconds, so 1999 counts as 1.
	 */
	public long elapsedTime;
	public boolean running;
	// Set when a trip starts; the trip service anchors the distance at its first fix and clears it.
	public boolean started;
	
	/**
	 * Adds distance as given, with no check on sign; 400 then 700 gives distanceMeters 1100 and
	 * averageSpeedKmh 1.1.
	 */
	public void addDistance(double distance) {
		distanceMeters += distance;
		averageSpeedKmh = distanceMeters / 1000;			
	}
	
	public SpannableString formatAverageKmh() {
		// Integer division drops the fraction first, so 90500 ms gives 90.0 s; with 1500 m that is
		// 1500 / 90 * 3.6 = 60, shown as 60km/h.
		double elapsedSeconds = (double) (elapsedTime / 1000L);
		SpannableString formattedKmh =  elapsedSeconds > 0 ? new SpannableString(String.format("%.0f", (distanceMeters / elapsedSeconds) * 3.6) + "km/h")  :
			new SpannableString("0km/h");
    	// The last four characters are the unit, so this span shrinks km/h to half size; the zero
    	// text has the same suffix length.
    	formattedKmh.setSpan(new RelativeSizeSpan(0.5f), formattedKmh.length() - 4, formattedKmh.length(), 0);		
        return formattedKmh;
	}
	
	public SpannableString formatAverageMph() {
		double elapsedSeconds = (double) (elapsedTime / 1000L);
		// 1500 m over 90 s is 60 km/h, and times 0.621371 that is 37.28, printed as 37.mph.
		SpannableString formattedMph =  elapsedSeconds > 0 ? new SpannableString(String.format("%.0f", (distanceMeters / elapsedSeconds) * 3.6 * 0.621371) + ".mph")  :
			new SpannableString("0.mph");
        formattedMph.setSpan(new RelativeSizeSpan(0.5f), formattedMph.length() - 4, formattedMph.length(), 0);
        return formattedMph;
	}
	
	public SpannableString formatAverageKnots() {
		double elapsedSeconds = (double) (elapsedTime / 1000L);
		// The unit " .kn" is four characters including its leading space, matching the span at
		// length - 4; 60 km/h becomes 32 .kn.
		SpannableString formattedKnots =  elapsedSeconds > 0 ? new SpannableString(String.format("%.0f", (distanceMeters / elapsedSeconds) * 3.6 * 0.53995) + " .kn")  :
			new SpannableString("0 .kn");
        formattedKnots.setSpan(new RelativeSizeSpan(0.5f), formattedKnots.length() - 4, formattedKnots.length(), 0);
        return formattedKnots;
	}
	
	public SpannableString formatAverageKmhChecked() {
		// Under one second of trip time there is no whole second to divide by: the zero text.
		SpannableString formattedKmh;
		if(elapsedTime < 1000) formattedKmh = new SpannableString("0km/h");
		else {
			double elapsedSeconds = (double) (elapsedTime / 1000L);
			formattedKmh = new SpannableString(String.format("%.0f", (distanceMeters / elapsedSeconds) * 3.6) + "km/h");
		}		
    	formattedKmh.setSpan(new RelativeSizeSpan(0.5f), formattedKmh.length() - 4, formattedKmh.length(), 0);		
        return formattedKmh;
	}
	
	/**
	 * Below 1000 ms this gives 0.mph; from then on the same formula as formatAverageMph applies.
	 */
	public SpannableString formatAverageMphChecked() {		
		SpannableString formattedMph;
		if(elapsedTime < 1000) formattedMph = new SpannableString("0.mph");
		else {
			double elapsedSeconds = (double) (elapsedTime / 1000L);		
			formattedMph = new SpannableString(String.format("%.0f", (distanceMeters / elapsedSeconds) * 3.6 * 0.621371) + ".mph");
		}		
        formattedMph.setSpan(new RelativeSizeSpan(0.5f), formattedMph.length() - 4, formattedMph.length(), 0);
        return formattedMph;
	}
	
	public SpannableString formatAverageKnotsChecked() {		
		SpannableString formattedKnots;
		if(elapsedTime < 1000) formattedKnots = new SpannableString("0 .kn");
		else {
			double elapsedSeconds = (double) (elapsedTime / 1000L);	
			formattedKnots = new SpannableString(String.format("%.0f", (distanceMeters / elapsedSeconds) * 3.6 * 0.53995) + " .kn");
		}		
		formattedKnots.setSpan(new RelativeSizeSpan(0.5f), formattedKnots.length() - 4, formattedKnots.length(), 0);
        return formattedKnots;
	}
		
	public double getCurrentSpeed() {
		return currentSpeed;
	}
	
	public SpannableString formatDistanceKm() {
		SpannableString distance;
		int spanStart;
		// averageSpeedKmh below 1.0 means under 1000 m, shown in whole metres with only the m
		// shrunk; 2500 m instead gives 2.500Km with Km at half size.
		if(averageSpeedKmh < 1.0) {
			distance = new SpannableString(String.format("%.0f", distanceMeters) + "m");
			spanStart = distance.length() - 1;
		} else {
			distance = new SpannableString(String.format("%.3f", averageSpeedKmh) + "Km");
			spanStart = distance.length() - 2;
		}		
		distance.setSpan(new RelativeSizeSpan(0.5f), spanStart, distance.length(), 0);
		return distance;
	}
	
	public SpannableString formatDistanceNm() {
		SpannableString distance;
		int spanStart;
		if(averageSpeedKmh < 1.0) {
			distance = new SpannableString(String.format("%.0f", distanceMeters) + "m");
			spanStart = distance.length() - 1;
		} else {
			// Same metre cutoff, then the kilometre figure times 0.53995: 2500 m gives 1.350KN.
			distance = new SpannableString(String.format("%.3f", averageSpeedKmh * 0.53995) + "KN");
			spanStart = distance.length() - 2;
		}		
		distance.setSpan(new RelativeSizeSpan(0.5f), spanStart, distance.length(), 0);
		return distance;
	}
	
	public SpannableString formatDistanceMiles() {
		SpannableString distance;
		int spanStart;
		if(averageSpeedKmh < 1.0) {
			distance = new SpannableString(String.format("%.0f", distanceMeters) + "m");
			spanStart = distance.length() - 1;
		} else {
			// 2500 m gives 2.5 * 0.621371 = 1.553ML.
			distance = new SpannableString(String.format("%.3f", averageSpeedKmh * 0.621371) + "ML");
			spanStart = distance.length() - 2;
		}		
		distance.setSpan(new RelativeSizeSpan(0.5f), spanStart, distance.length(), 0);
		return distance;
	}
	
	public SpannableString formatMaxKmh() {
		// maxSpeed is printed as held, rounded to a whole number; 87.6 gives 88km/h.
		SpannableString max = new SpannableString(String.format("%.0f", maxSpeed) + "km/h");
    	max.setSpan(new RelativeSizeSpan(0.5f), max.length() - 4, max.length(), 0);
    	return max;
	}
	
	public SpannableString formatMaxMph() {
		SpannableString max = new SpannableString(String.format("%.0f", maxSpeed * 0.621371) + ".mph");
    	max.setSpan(new RelativeSizeSpan(0.5f), max.length() - 4, max.length(), 0);
    	return max;
	}
	
	public SpannableString formatMaxKnots() {
		SpannableString max = new SpannableString(String.format("%.0f", maxSpeed * 0.53995) + " .kn");
    	max.setSpan(new RelativeSizeSpan(0.5f), max.length() - 4, max.length(), 0);
    	return max;
	}
	
	public void setCurrentSpeed(double currentSpeed) {
		this.currentSpeed = currentSpeed; // check for max speed
		// maxSpeed only rises: after 50 then 30, currentSpeed is 30 and maxSpeed stays 50.
		maxSpeed = currentSpeed > maxSpeed ? currentSpeed : maxSpeed;
	}	
	
	public SpeedStats(Listener listener) {
		this.listener = listener;
	}
	
	/**
	 * listener stays null with this constructor.
	 */
	public SpeedStats() {	
		stopped = false;
		averageSpeedKmh = 0.0;
		distanceMeters = 0.0;
		currentSpeed = 0.0;
		maxSpeed = 0.0;		
	}
	
	
	
	public interface Listener {		
		public void onUpdate();
	}
	
}
