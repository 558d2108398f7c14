/*
 * Arms shear event 15, or aborts the armed or running event.
 */
package unnamed;

class TakeoffRotationDraftListener extends EventStartListener {
	TakeoffRotationDraftListener(RealShear application) {
		super(application, 15);
	}
}
