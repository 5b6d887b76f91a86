/*
 * Switches the app's language at runtime by setting the locale both as the JVM default and in the
 * given context's resource configuration.
 */
package sk.welvilor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

	/** Makes languageCode (e.g. "sk") the default locale and the locale of ctx's resources. */
	public static void SetLanguage(Context ctx, String languageCode) {
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		Resources res = ctx.getResources();
		// A copy is edited so that the live configuration changes only through
		// updateConfiguration.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
