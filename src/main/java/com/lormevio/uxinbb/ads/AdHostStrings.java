/*
 * Shared-preference file and key names used for ad bookkeeping by the SDK and its tests.
 */
package com.lormevio.uxinbb.ads;

class AdHostStrings {
	static final String hostValueB = "hostValueB";
	static final String hostValueG = "hostValueG";
	static final String hostValueH = "hostValueH";
	static final String hostValueI = "hostValueI";
}
