/*
 * An input filter that rejects any edit whose resulting text is not up to N digits, optionally
 * followed by a point and up to M digits.
 */
package com.example.crm;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

// Keeps at most digitsBeforeDecimal digits before the point and digitsAfterDecimal after it
public class DecimalDigitsInputFilter implements InputFilter
{
	Pattern pattern;

	public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal)
	{
		pattern = Pattern.compile("[0-9]{0," + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// Builds the text as it would read after the edit. Returning null keeps the edit and ""
		// drops it. With (3,2), "12.5" and "" pass but "12.345" fails.
		String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
		return pattern.matcher(result).matches() ? null : "";
	}
}
