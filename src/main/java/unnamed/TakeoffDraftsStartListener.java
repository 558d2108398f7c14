/*
 * Arms shear event 16, or aborts the armed or running event.
 */
package unnamed;

class TakeoffDraftsStartListener extends EventStartListener {
	TakeoffDraftsStartListener(RealShear application) {
		super(application, 16);
	}
}
