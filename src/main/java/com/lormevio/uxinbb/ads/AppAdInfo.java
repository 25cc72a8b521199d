/*
 * Ad that promotes an installable app, identified by its package name.
 */
package com.lormevio.uxinbb.ads;

class AppAdInfo extends AdInfo {
	String packageName;
	int advertId;
}
