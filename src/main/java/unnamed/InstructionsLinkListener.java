/*
 * Opens activated links in the desktop browser, through its inherited hyperlinkUpdate.
 */
package unnamed;

class InstructionsLinkListener extends EventInfoLinkListener {
	InstructionsLinkListener(RealShear application) {
	}
}
