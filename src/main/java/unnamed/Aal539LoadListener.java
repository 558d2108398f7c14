/*
 * Sends the situation of shear event 3 to PSX when pressed.
 */
package unnamed;

class Aal539LoadListener extends EventLoadListener {
	Aal539LoadListener(RealShear application) {
		super(application, 3);
	}
}
