package com.selvoro.marketing;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * Stand-in for the maker's user parameters (marketing library, not served): the app's package
 * and the user's language, as a query string for a web address.
 */
public class UserInfos {
	public static String UserParams(Context context) {
		return new Uri.Builder()
				.appendQueryParameter("package", context.getPackageName())
				.appendQueryParameter("language", Locale.getDefault().getLanguage())
				.build().getEncodedQuery();
	}
}
