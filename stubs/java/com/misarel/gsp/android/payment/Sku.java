/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.payment;

/** An item on sale in a payment channel. */
public class Sku {
}
