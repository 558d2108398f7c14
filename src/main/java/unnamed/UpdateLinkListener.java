/*
 * Opens activated links in the desktop browser, through its inherited hyperlinkUpdate.
 */
package unnamed;

class UpdateLinkListener extends EventInfoLinkListener {
	UpdateLinkListener(RealShear application) {
	}
}
