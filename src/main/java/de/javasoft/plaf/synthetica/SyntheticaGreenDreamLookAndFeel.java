package de.javasoft.plaf.synthetica;

/**
 * The GreenDream look and feel class of the Synthetica package. This look and
 * feel sets the theme to greendream/synth.xml.
 */
public class SyntheticaGreenDreamLookAndFeel extends SyntheticaLookAndFeel {

    /**
     * Sets the GreenDream theme and creates a new look and feel instance
     */
    public SyntheticaGreenDreamLookAndFeel() {
        // The path is handed to the superclass, which loads the theme; the Javadoc above names the
        // same file, so keep both in step.
        super("greendream/synth.xml");
    }

    @Override
    public String getID() {
        // This ID should stay stable, since code that looks up the look and feel by ID would no
        // longer find it.
        return "SyntheticaGreenDreamLookAndFeel";
    }

    @Override
    public String getName() {
        return "Synthetica GreenDream Look and Feel";
    }

}
