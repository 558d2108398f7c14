/*
 * Arms shear event 17, or aborts the armed or running event.
 */
package unnamed;

class TakeoffDownDraftStartListener extends EventStartListener {
	TakeoffDownDraftStartListener(RealShear application) {
		super(application, 17);
	}
}
