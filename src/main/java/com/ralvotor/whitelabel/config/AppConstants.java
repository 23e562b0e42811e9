/*
 * Endpoints of the store server, all derived from baseUrl, plus the brand query string and the
 * home variant switch.
 */
package com.ralvotor.whitelabel.config;

public class AppConstants {
	/**
	 * The derived URLs copy baseUrl once, at class load, so changing it later leaves them as they
	 * were.
	 */
	public static String baseUrl = "http://localhost:8080/";
	public static String titleListUrl = baseUrl + "titlegroups";
	public static String titlesUrl = baseUrl + "titles/";
	public static String cartCountBaseUrl = baseUrl;
	public static String cartShelfBaseUrl = baseUrl + "inshelf/";
	public static String addToCartUrl = baseUrl + "addtocart/";
	public static String loginUrl = baseUrl + "login/";
	public static String documentUrl = baseUrl + "document/";
	public static String queryParams = "brand=campfire";
	// 0 preloads the catalog and opens HomeActivity; 1 and 2 open the descriptive home
	public static int homeVariant = 0;
}
