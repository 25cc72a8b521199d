/*
 * Request type the SDK sends when it fetches the single popup ad.
 */
package com.lormevio.uxinbb.ads;

class AdRequestTypes {
	static final String clickRequestType = "click";
}
