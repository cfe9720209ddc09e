package comm.cchong.DataRecorder.MPChart;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Formats chart values with grouping separators and one decimal place.
 */
public class DecimalValueFormatter implements ValueFormatter{

	/**
	 * The pattern groups thousands and always prints one decimal, e.g. 1234.56 becomes "1,234.6"
	 * and 0.04 becomes "0.0".
	 */
	private DecimalFormat mFormat;

	public DecimalValueFormatter() {
		mFormat = new DecimalFormat("###,###,###,##0.0");
	}

	@Override
	public String getFormattedValue(float value) {
		return "" + mFormat.format(value);
	}
}
