/*
 * Event names stored as an ad's adState and sent in event reports.
 */
package com.lormevio.uxinbb.ads;

class AdKeyStrings {
	static final String keyValueA = "keyValueA";
	static final String keyValueB = "keyValueB";
	static final String keyValueC = "keyValueC";
	static final String keyValueD = "keyValueD";
}
