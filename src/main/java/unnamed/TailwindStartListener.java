/*
 * Arms shear event 19, or aborts the armed or running event.
 */
package unnamed;

class TailwindStartListener extends EventStartListener {
	TailwindStartListener(RealShear application) {
		super(application, 19);
	}
}
