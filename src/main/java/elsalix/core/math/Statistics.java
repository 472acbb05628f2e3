/*
 * Gives interpolated quantiles of a sorted copy and the minimum of a collection.
 */
package elsalix.core.math;

import java.util.Arrays;
import java.util.Collection;

public class Statistics {

	/**
	 * The q-th quantile, interpolating between the two nearest sorted values: 0.5 gives the median,
	 * the mean of the two middle values for an even count.
	 */
	public static double quantile(double[] values, double q) {
		double[] sorted=values.clone();
		Arrays.sort(sorted);
		// Example: 1,2,3,10 with q 0.5 gives position 1.5, so 2+0.5*(3-2)=2.5. An empty array
		// throws.
		double position=q*(sorted.length-1);
		int lower=(int)Math.floor(position);
		int upper=(int)Math.ceil(position);
		return sorted[lower]+(position-lower)*(sorted[upper]-sorted[lower]);
	}

	public static double min(Collection<Double> values) {
		// An empty collection returns Double.MAX_VALUE.
		double rtrn=Double.MAX_VALUE;
		for(double value : values) {
			if(value<rtrn) {rtrn=value;}
		}
		return rtrn;
	}
}
