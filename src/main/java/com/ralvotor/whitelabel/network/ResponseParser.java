/*
 * Fetches a URL and returns its whole body as one UTF-8 string.
 */
package com.ralvotor.whitelabel.network;

import com.ralvotor.whitelabel.logging.AppLogger;

import java.net.URL;
import java.util.Scanner;

public class ResponseParser {
	// The answer's text, or "" when there is none
	public static String parse(String url) {
		try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next returns the whole body.
			// An empty body has no token, which is why hasNext is checked first.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			AppLogger.log("ResponseParser :: " + url + " :: " + e);
			return "";
		}
	}
}
