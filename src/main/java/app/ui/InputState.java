/*
 * Lazily created single instance whose enabled flag, false at construction, makes every Container
 * input handler return false while it is true.
 */
package app.ui;

public final class InputState {

	private static InputState instance;
	private Holder pendingEvents = new Holder();
	private boolean pressed = false;
	private boolean released = false;
	private boolean enabled = false;


	private InputState() {
	}


	public final boolean isEnabled() {
		return enabled;
	}


	public static InputState getInstance() {
		if( instance == null ) {
			instance = new InputState();
		}
		return instance;
	}

}
