/*
 * Arms shear event 4, or aborts the armed or running event.
 */
package unnamed;

class Paa759StartListener extends EventStartListener {
	Paa759StartListener(RealShear application) {
		super(application, 4);
	}
}
