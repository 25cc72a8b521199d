/*
 * Subtype of OverEventListener used for banner list requests; it adds no methods.
 */
package com.lormevio.uxinbb.ads;

interface AdListListener extends OverEventListener {
}
