/*
 * Arms shear event 9, or aborts the armed or running event.
 */
package unnamed;

class TakeoffVrStartListener extends EventStartListener {
	TakeoffVrStartListener(RealShear application) {
		super(application, 9);
	}
}
