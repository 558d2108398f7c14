/*
 * Arms shear event 11, or aborts the armed or running event.
 */
package unnamed;

class Takeoff100ftStartListener extends EventStartListener {
	Takeoff100ftStartListener(RealShear application) {
		super(application, 11);
	}
}
