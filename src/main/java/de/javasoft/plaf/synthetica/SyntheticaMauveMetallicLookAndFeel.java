/*
 * Defines a look-and-feel that passes a theme resource path to its superclass and returns fixed ID
 * and display-name strings.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaMauveMetallicLookAndFeel extends SyntheticaLookAndFeel {
    public SyntheticaMauveMetallicLookAndFeel() {
        super("mauvemetallic/synth.xml");
    }
    public String getID() {
        return "SyntheticaMauveMetallicLookAndFeel";
    }
    public String getName() {
        return "Synthetica MauveMetallic Look and Feel";
    }
}
