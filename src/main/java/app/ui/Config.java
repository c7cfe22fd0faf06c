/*
 * Static UI settings shared by all screens; Container reads focusEnabled when changing selection.
 */
package app.ui;

public final class Config {

	public static int screenWidth = 640;
	
	public static int offsetX = 0;
	public static int offsetY = 0;
	
	public static boolean focusEnabled = true;
	
	public static boolean debugMode = false;
	
	
}
