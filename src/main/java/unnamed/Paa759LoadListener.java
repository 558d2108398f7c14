/*
 * Sends the situation of shear event 4 to PSX when pressed.
 */
package unnamed;

class Paa759LoadListener extends EventLoadListener {
	Paa759LoadListener(RealShear application) {
		super(application, 4);
	}
}
