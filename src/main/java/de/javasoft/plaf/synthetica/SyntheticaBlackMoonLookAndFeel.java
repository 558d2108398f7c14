/*
 * Passes the superclass a theme resource path and supplies a fixed ID and display name.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaBlackMoonLookAndFeel extends SyntheticaLookAndFeel {

	public SyntheticaBlackMoonLookAndFeel() {
		super("blackmoon/synth.xml");
	}
	
	@Override
	public String getID() {
		return "SyntheticaBlackMoonLookAndFeel";
	}
	
	public String getName() {
		return "Synthetica BlackMoon Look and Feel";
	}
	
}
