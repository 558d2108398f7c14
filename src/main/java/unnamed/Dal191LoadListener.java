/*
 * Sends the situation of shear event 1 to PSX when pressed.
 */
package unnamed;

class Dal191LoadListener extends EventLoadListener {
	Dal191LoadListener(RealShear application) {
		super(application, 1);
	}
}
