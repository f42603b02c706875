package com.alrito.namamobile.printer;

import com.alrito.namamobile.MainActivity;

import java.util.Locale;

public class SystemUtils {
	/**
	 * The name of the device's current language, written in that language: "English", "العربية".
	 */
	public static String LanguageChange(MainActivity context) {
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		return locale.getDisplayLanguage(locale);
	}
}
