/*
 * Base UI element with a package-visible focused flag that Container reads and sets. Its default
 * handlers return false, getPreferredSize and getState return 0, and equals reduces to identity.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Control {

	boolean focused;


	public final void paint( Graphics g ) {
	}
	


	public int getPreferredSize() {
		return 0;
	}


	public final int getState() {
		return 0;
	}


	public void setFocused( boolean focused ) {
		this.focused = focused;
	}


	public boolean handleKey( int arg, int keyStatus ) {
		return false;	
	}
	
	public String toString () {
		return "Control- ID: " + 0;
	}


	public boolean handleDrag( int arg, int x ) {
	
		return false;
	}


	public boolean handleRelease( int arg, int x ) {
		return false;
	}


	public boolean equals( Object obj ) {
		if( obj == null ) {
			return false;
		}
		// The condition is always true, so any Control argument is compared by reference.
		if( 0 != -1 ) {
			if( obj instanceof Control ) {
				Control other = ( Control ) obj;
				
				return ( other == this ) ? true : false;
			}
		}

		return super.equals( obj );
	}
	
}
