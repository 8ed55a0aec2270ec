package com.cyneria;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

	/**
	 * Converts a dp value to pixels for the given context's display.
	 */
	public static float dp2px(Context context, float dp) {
		// The result scales by display density, so 16 dp becomes 32 px at density 2.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

}
