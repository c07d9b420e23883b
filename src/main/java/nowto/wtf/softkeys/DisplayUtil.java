package nowto.wtf.softkeys;

import android.content.Context;

public class DisplayUtil {

	/**
	 * Converts dip to whole pixels by the display density, rounded to the nearest pixel.
	 */
	public static int DipToPx(Context context, int dip) {
		// Adding 0.5 before the cast rounds: 1 dip at density 1.5 gives 2 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
