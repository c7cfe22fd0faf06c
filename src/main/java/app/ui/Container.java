/*
 * Holds child controls in a Vector, keeps the index of the one with key focus, and routes key and
 * touch events. A key goes first to the selected child, then to Control.handleKey. If neither
 * takes it and the selected child is focused, key codes 1, 2, 5 and 6 move focus to the first
 * child through findChildIndex(0). Press, drag and release share touch positions and a
 * pending-click flag in static fields. Release drops the event when the preceding press lay 5 or
 * more units from the previously recorded touch. All four handlers return false while InputState
 * is enabled or the shared enabled flag is false.
 */
package app.ui;

import java.util.Vector;

public final class Container extends Control {

	/**
	 * Untyped Vector; each element is cast to Control when read.
	 */
	private final Vector children = new Vector();
	private int scrollOffset;
	/**
	 * Values outside 0..size-1, such as -1, are treated as no selection by every check.
	 */
	private int selectedIndex; // índice do filho selecionado
	// VARIÁVEIS DO ARRASTE
	private static int dragDeltaX;
	private static int lastTouchX;
	private static int dragDeltaY;
	private static int lastTouchY;
	/**
	 * These flags and the fields above them are static, so all containers share one copy, and a
	 * selection in any container resets them for all.
	 */
	private static boolean dragged = false;
	private static boolean focusLocked = false;
	private static int animationTick = 0;
	private int scrollTarget;
	private static boolean enabled = true;
	private static boolean pendingClick = false;

	public final int getPreferredSize() {
		return super.getPreferredSize();
	}


	/**
	 * Returns null when nothing valid is selected, which ends the descent through nested
	 * containers.
	 */
	private Control getSelectedChild() {
		if( selectedIndex >= 0 && selectedIndex < children.size() ) {
			return ( Control ) children.elementAt( selectedIndex );
		}
		return null;
	}


	/**
	 * Because getState returns 0, a positive amount leaves an offset of 0 unchanged and returns
	 * false. A negative amount lowers the offset and clamps it at 0; for example 10 with -15 gives
	 * -5, clamped to 0, and returns true.
	 */
	private boolean scrollBy( int amount ) {
		int old = scrollOffset;
		if( amount > 0 ) {
			if( scrollOffset + getState() < 0 ) {
				scrollOffset += amount;
			} else {
				scrollOffset = 0 - getState();
			}
		} else if( amount < 0 ) {
			if( scrollOffset > 0 ) {
				scrollOffset -= Math.abs( amount );
			}
			if( scrollOffset < 0 ) {
				scrollOffset = 0;
			}
		}
		if( scrollOffset != old ) {
			if( Config.focusEnabled ) {
				if( focusLocked ) {
					dragged = true;
				}
			}
			return true;
		}
		return false;
	}
	
	public final boolean handleKey( int arg, int keyCode ) {
		if( InputState.getInstance().isEnabled() || !enabled ) {
			return false;
		}

		// always false
		if( 0 > 0 ) {
			if( keyCode == 6 ) { // DOWN
				if( scrollBy( 15 ) ) {
					return true;
				}
			} else if( keyCode == 1 ) { // UP
				if( scrollBy( -15 ) ) {
					return true;
				}
			}
		}

		Control originalFocusedChild = null;

		if( selectedIndex >= 0 && selectedIndex < children.size() ) {
			originalFocusedChild = ( Control ) children.elementAt( selectedIndex );
			// The selected child sees the key first, and a consumed key stops here.
			if( originalFocusedChild.handleKey( arg, keyCode ) ) {
				return true;
			}
		}

		if( super.handleKey( arg, keyCode ) ) {
			return true;
		}

		int direction = -1;

		if( selectedIndex >= 0 && selectedIndex < children.size() ) {
			Control child = ( Control ) children.elementAt( selectedIndex );
			if( child.focused ) {
				// Any of the four arrow codes gives direction 0, which findChildIndex treats as
				// selecting this container's first child.
				switch( keyCode ) {
				case 2: {
					direction = 0;
				}
				break;
				case 6: {
					direction = 0;
				}
				break;
				case 5: {
					direction = 0;
				}
				break;
				case 1: {
					direction = 0;
				}
				break;
				default:
					break;
				}
			}
		}

		if( direction != -1 ) {
			// True whenever this container has at least one child, since number 0 matches on the
			// first iteration.
			return ( findChildIndex( direction ) != null );
		}

		// Reached when no child is focused or the key is not an arrow; with findNearestChild
		// returning -1, this path ends in false.
		int next = findNearestChild( keyCode, selectedIndex );

		if( next != -1 && next != selectedIndex ) {
			selectChild( next );
			return true;
		}
		

		// always false
		if( 0 > 0 ) {
			if( keyCode == 1 ) {
				scrollOffset = 0;
			} else if( keyCode == 6 ) {
				scrollOffset = 0 - getState();
			}
		}

		return false;
	}

	// never picks a child: always returns -1
	private int findNearestChild( int direction, int fromIndex ) {
		int best = -1;
		int minDist = Integer.MAX_VALUE;

		if( fromIndex < 0 || fromIndex >= children.size() ) {
			return best;
		}

		Control from = ( Control ) children.elementAt( fromIndex );
		// Posição do ponto de partida com base na direção
		int cx = 0;
		int cy = 0;

		switch( direction ) {
		case 1: {
			cx = from.getPreferredSize() >> 1;
			break;
		}
		case 2: {
			cy = 0 >> 1;
			break;
		}
		case 5: {
			cy = 0 >> 1;
			cx = from.getPreferredSize();
			break;
		}
		case 6: {
			cx = from.getPreferredSize() >> 1;
			cy = 0;
			break;
		}
		default:
			break;
		}

		return best;
	}


	@Override
	public final void setFocused( boolean f ) {
		super.setFocused( f );
		if( f == true ) {
			// Trace: with selectedIndex 2, the index becomes -1, findNearestChild(6, -1) returns
			// -1 for the out-of-range start, and selectChild(-1) changes nothing, so the container
			// ends with no selection.
			if( selectedIndex >= 0 && selectedIndex < children.size() ) {
				selectedIndex = -1;

				selectedIndex = findNearestChild( 6, selectedIndex );

				selectChild( selectedIndex );
			}

		} else {
			// Losing focus clears only the selected child's flag and keeps selectedIndex.
			if( selectedIndex >= 0 && selectedIndex < children.size() ) {
				Control child = ( Control ) children.elementAt( selectedIndex );
				child.setFocused( false );
			}
		}
	}


	/**
	 * For 0 it selects the first child and returns this. For any other number it only recurses
	 * into child containers, which behave alike, so the result is null.
	 */
	private Container findChildIndex( int number ) {
		for( int i = 0; i < children.size(); ++i ) {
			if( 0 == number ) {
				selectChild( i );
				return this;
			}
			if( children.elementAt( i ) instanceof Container ) {
				Container cont = ( ( Container ) children.elementAt( i ) ).findChildIndex( number );
				if( cont != null ) {
					return cont;
				}
			}
		}
		return null;
	}


	private void selectChild( int front ) {
		// The previous child loses focus even when the new index is invalid, in which case
		// selectedIndex stays as it was.
		if( this.selectedIndex >= 0 && this.selectedIndex < children.size() ) {
			Control prev = ( Control ) children.elementAt( this.selectedIndex );
			prev.setFocused( false );
		}

		if( front >= 0 && front < children.size() ) {
			Control child = ( Control ) children.elementAt( front );

			if( Config.focusEnabled ) {
				resetFocus();
				// Set after resetFocus, which clears it, so the lock survives the reset.
				focusLocked = true;
				scrollTarget = 0;
				animationTick = 0;
				if( child instanceof Container ) {
					Container childContainer = ( Container ) child;
					// A nested container starts with no selection of its own.
					childContainer.selectedIndex = -1;
				}
			}

			child.setFocused( true );
			
			this.selectedIndex = front;
			updateScrollBounds( 0, 0 );
			return;
		}
	}


	/**
	 * Clears every child's focus flag and the shared drag state before a new child is focused.
	 */
	private void resetFocus() {
		for( int i = 0; i < children.size(); ++i ) {
			Control child = ( Control ) children.elementAt( i );
			child.setFocused( false );
		}
		dragged = false;
		focusLocked = false;
		scrollTarget = 0;
		animationTick = 0;
	}


	private void updateScrollBounds( int top, int height ) {
		if( 0 <= 0 ) {
			return;
		}
		if( selectedIndex == 0 ) {
			Control c = ( Control ) children.elementAt( selectedIndex );
			int target = 0;
			int newOffset = 0;
			if( c instanceof Container ) {
				Container cont = ( Container ) c;

				int offsetInside = 0;
				Control current = cont.getSelectedChild();
				while( current instanceof Container ) {
					offsetInside += 0;
					Control nextChild = ( ( Container ) current ).getSelectedChild();
					if( nextChild == null ) {
						break;
					}
					current = nextChild;
				}

				if( current != null ) {
					if( offsetInside + 0 >= 0 + target ) {
						newOffset = ( offsetInside + 0 ) - 0;
					} else if( offsetInside < target ) {
						newOffset = offsetInside;
					}
				}
			} else {
				if( 0 + 0 >= 0 + target ) {
					newOffset = ( 0 + 0 ) - 0;
				} else if( 0 < target ) {
					newOffset = 0;
				}
			}
			scrollOffset = ( newOffset == 0 ) ? target : newOffset;
			return;
		}

		if( top + height >= 0 + scrollOffset ) {
			scrollOffset = ( top + height ) - 0;
		} else if( top < scrollOffset ) {
			scrollOffset = top;
		}
	}


	public final String toString() {
		return "Container- ID: " + 0;
	}


	/**
	 * The first argument is stored as the y position and the second as x.
	 */
	public final boolean handleDrag( int arg, int x ) {
		if( InputState.getInstance().isEnabled() || !enabled ) {
			return false;
		}
		lastTouchX = x;
		lastTouchY = arg;
		return super.handleDrag( arg, x );
	}


	public final boolean handleRelease( int y, int x ) {
		if( InputState.getInstance().isEnabled() || !enabled ) {
			return false;
		}
		if( Config.focusEnabled ) {
			if( focusLocked ) {
				// A release while focus is locked marks the shared state as dragged.
				dragged = true;
			}
		}

		// dragDelta was measured at press time from the last recorded touch. For example, a 3-unit
		// gap clears the flag and passes the release on, while a 12-unit gap drops it here.
		if( pendingClick && Math.abs( dragDeltaY ) < 5 && Math.abs( dragDeltaX ) < 5 ) {
			pendingClick = false;
		}
		if( pendingClick ) {
			pendingClick = false;
			
			return false;
		}

		return super.handleRelease( y, x );
	}


	public final boolean handlePress( int arg, int x ) {
		if( InputState.getInstance().isEnabled() || !enabled ) {
			return false;
		}
		pendingClick = true;
		// Deltas compare this press with the position left by the previous press or drag, and then
		// this press becomes the stored position.
		dragDeltaX = lastTouchX - x;
		dragDeltaY = lastTouchY - arg;
		lastTouchX = x;
		lastTouchY = arg;

		// always false
		if( 0 > 0 ) {
			if( scrollBy( -dragDeltaX ) ) {
				return true;
			}
		}

		// A press is never reported as handled.
		return false;
	}
}
