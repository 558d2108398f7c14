/*
 * Arms shear event 7, or aborts the armed or running event.
 */
package unnamed;

class ShakedownStartListener extends EventStartListener {
	ShakedownStartListener(RealShear application) {
		super(application, 7);
	}
}
