/*
 * Pairs two Marker references, first and second, that start as null.
 */
package app.ui;

public final class Holder {

	private Marker first = null;
	private Marker second = null;
	
}
