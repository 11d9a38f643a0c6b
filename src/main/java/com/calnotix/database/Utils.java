package com.calnotix.database;

import android.content.Intent;
import android.text.Html;

import java.io.File;
import java.util.Locale;

public final class Utils {
	
	/**
	 * Returns String value according to format and set the arguments
	 * */
	public static String format(String format, Object... args) {
		// Fixed to Locale.US so decimals always use '.' whatever the device locale.
		return String.format(java.util.Locale.US, format, args);
	}

	/**
	 * Returns the double value for String parameter else returns 0.0
	 * */
	public static double parseDouble(String value) {
		// Commas are stripped as thousands separators: "1,234.5" gives 1234.5. Null, blank or
		// unparsable input gives 0.0.
		double doubleValue = 0.0;
		
		if (value != null){
			value = value.replace(",", "");
			if (!value.trim().equals("")) {
				try {
					doubleValue = Double.valueOf(value);
				} catch (Exception e) {
					doubleValue = 0.0;
				}
			}
		}
		return doubleValue;
	}
	
	/**
	 * Returns the Integer value for String parameter else returns 0
	 * */
	public static int parseInt(String value) {
		// Same rules as parseDouble: "1,000" gives 1000. Decimals or values outside int range give
		// 0.
		int intValue = 0;
		
		if (value != null) {
			value = value.replace(",", "");
			if (!value.trim().equals("")) {
				try {
					intValue = Integer.valueOf(value);
				} catch (Exception e) {
					intValue = 0;
				}
			}
		}
		
		return intValue;
	}
	
	/**
	 * Builds a send intent with the given HTML message and subject.
	 * 
	 * @param toAddress
	 *            - recipient address
	 * @param message
	 *            - HTML body of the mail
	 * @param subject
	 *            - subject of the mail
	 * */
	public static void sendMail(String toAddress, String message, String subject) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
	
	/**
	 * Create the directory if it's not existed.
	 * 
	 * @param filePath
	 *            - path of the directory to be created
	 * */
	public static boolean createDir(String filePath) {
		boolean status;

		File file = new File(filePath);
		// Returns true when anything already exists at the path, even a plain file. mkdirs also
		// creates missing parent directories.
		if (!file.exists()) {
			status = file.mkdirs();
		} else {
			status = true;
		}
		
		return status;
	}
}
