/*
 * Checks the text that SpeedStats builds for a trip. Each case sets up a trip through trip(),
 * which adds the distance and sets the elapsed time directly. It then compares the formatted
 * speeds and distances, in every unit, with fixed strings.
 */
package app.speedometer;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trip totals' rules: averages over whole seconds, distance and speed texts per unit. */
@RunWith(RobolectricTestRunner.class)
public class SpeedStatsTest {

    /**
     * Builds stats with a set distance in metres and an elapsed time in milliseconds. elapsedTime
     * is written as a field, so no clock is involved.
     */
    private static SpeedStats trip(double metres, long millis) {
        SpeedStats stats = new SpeedStats();
        stats.addDistance(metres);
        stats.elapsedTime = millis;
        return stats;
    }

    /**
     * Formats the six averages in a fixed order: km/h, mph and knots, each as the plain and then
     * the checked variant. The tests join them with commas, so each pair must produce the same
     * text.
     */
    private static String[] averages(SpeedStats s) {
        return new String[] {s.formatAverageKmh().toString(), s.formatAverageKmhChecked().toString(),
                s.formatAverageMph().toString(), s.formatAverageMphChecked().toString(),
                s.formatAverageKnots().toString(), s.formatAverageKnotsChecked().toString()};
    }

    @Test
    public void averagesUnderOneSecondShowTheZeroTextOfTheUnit() {
        // 999 ms is 0 whole seconds, so every average shows its unit's zero text rather than a
        // speed.
        String[] zero = {"0km/h", "0km/h", "0.mph", "0.mph", "0 .kn", "0 .kn"};
        assertEquals(String.join(",", zero), String.join(",", averages(trip(500, 999))));
    }

    @Test
    public void averagesDivideByWholeSecondsInEachUnit() {
        // 1000 m over 100.999 s counts 100 s: 10 m/s.
        assertEquals("36km/h,36km/h,22.mph,22.mph,19 .kn,19 .kn", String.join(",", averages(trip(1000, 100999))));
    }

    @Test
    public void distanceIsInMetresUnderOneKmThenInTheUnitWithHalfSizeSuffix() {
        // 999.4 m stays under 1 km, so all three units show whole metres, and 999.4 rounds down to
        // 999.
        SpeedStats near = trip(999.4, 0);
        assertEquals("999m", near.formatDistanceKm().toString());
        assertEquals("999m", near.formatDistanceMiles().toString());
        assertEquals("999m", near.formatDistanceNm().toString());
        // 1234 m in total: 1.234 km, 1234 / 1609.344 = 0.767 mi and 1234 / 1852 = 0.666 nm, each
        // to three decimals.
        SpeedStats far = trip(1000, 0);
        far.addDistance(234);
        assertEquals("1.234Km", far.formatDistanceKm().toString());
        assertEquals("0.767ML", far.formatDistanceMiles().toString());
        SpannableString nm = far.formatDistanceNm();
        assertEquals("0.666KN", nm.toString());
        // The number "0.666" is five characters long, so the size span must begin at index 5, on
        // the suffix.
        assertEquals(5, nm.getSpanStart(nm.getSpans(0, nm.length(), RelativeSizeSpan.class)[0]));
    }

    @Test
    public void maxSpeedOnlyRisesAndShowsInEachUnit() {
        SpeedStats stats = new SpeedStats();
        // The second, lower speed replaces the current speed but not the maximum. The maximum of
        // 100 km/h is 62.1 mph and 54.0 kn.
        stats.setCurrentSpeed(100);
        stats.setCurrentSpeed(50);
        assertEquals(50, stats.getCurrentSpeed(), 0);
        assertEquals("100km/h", stats.formatMaxKmh().toString());
        assertEquals("62.mph", stats.formatMaxMph().toString());
        assertEquals("54 .kn", stats.formatMaxKnots().toString());
    }
}
