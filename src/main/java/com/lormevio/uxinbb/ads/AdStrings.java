/*
 * Ad type and publish type values compared against server data, plus a value the tests broadcast
 * as an action.
 */
package com.lormevio.uxinbb.ads;

class AdStrings {
	static final String configValueB = "configValueB";
	static final String configValueE = "configValueE";
	static final String configValueQ = "configValueQ";
	static final String configValueV = "configValueV";
}
