/*
 * Defines a look and feel that gives its parent a theme resource path and reports a fixed name and
 * identifier.
 */
package de.javasoft.plaf.synthetica;

/**
 * The Synthetica BlueMoon Look and Feel implementation.
 */
public class SyntheticaBlueMoonLookAndFeel extends SyntheticaLookAndFeel {

    public SyntheticaBlueMoonLookAndFeel() {
        super("bluemoon/synth.xml");
    }

    @Override
    public String getName() {
        return "Synthetica BlueMoon Look and Feel";
    }
    
    @Override
    public String getID() {
        // The identifier matches this class's simple name, unlike the longer display name.
        return "SyntheticaBlueMoonLookAndFeel";
    }
    
    
    
}
