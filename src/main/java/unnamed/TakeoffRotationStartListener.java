/*
 * Arms shear event 10, or aborts the armed or running event.
 */
package unnamed;

class TakeoffRotationStartListener extends EventStartListener {
	TakeoffRotationStartListener(RealShear application) {
		super(application, 10);
	}
}
