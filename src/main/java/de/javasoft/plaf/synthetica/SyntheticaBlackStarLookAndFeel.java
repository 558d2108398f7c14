/*
 * Declares a look-and-feel subclass that passes a style resource path to its superclass
 * constructor and reports a fixed ID and display name.
 */
package de.javasoft.plaf.synthetica;

/**
 * Synthetica BlackStar Look and Feel.
 */
public class SyntheticaBlackStarLookAndFeel extends SyntheticaLookAndFeel {

    public SyntheticaBlackStarLookAndFeel() {
	super("blackstar/synth.xml");
    }
    
    @Override
    public String getID() {
	// The returned ID equals this class's simple name.
	return "SyntheticaBlackStarLookAndFeel"; //NOI18N
    }
    
    @Override
    public String getName() {
	return "Synthetica BlackStar Look and Feel"; //NOI18N
    }    

}
