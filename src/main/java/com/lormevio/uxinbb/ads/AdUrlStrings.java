/*
 * JSON key names used in the event reports sent to the server.
 */
package com.lormevio.uxinbb.ads;

class AdUrlStrings {
	static final String urlValueA = "urlValueA";
	static final String urlValueJ = "urlValueJ";
	static final String urlValueN = "urlValueN";
}
