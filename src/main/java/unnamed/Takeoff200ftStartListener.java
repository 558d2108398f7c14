/*
 * Arms shear event 12, or aborts the armed or running event.
 */
package unnamed;

class Takeoff200ftStartListener extends EventStartListener {
	Takeoff200ftStartListener(RealShear application) {
		super(application, 12);
	}
}
