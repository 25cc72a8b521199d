/*
 * Ad that opens a link; link holds a copy of the server's linkUrl.
 */
package com.lormevio.uxinbb.ads;

class LinkAdInfo extends AdInfo {
	String link;
}
