/*
 * Look and feel whose constructor hands its superclass an XML resource path, and whose getters
 * return fixed ID and name strings.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaOrangeMetallicLookAndFeel extends SyntheticaLookAndFeel {

	public SyntheticaOrangeMetallicLookAndFeel(){
		super( "orangemetallic/synth.xml" );
	}

	@Override
	public String getID()
	{
		return "SyntheticaOrangeMetallicLookAndFeel";
	}

	@Override
	public String getName()
	{
		return "Synthetica OrangeMetallic Look and Feel";
	}
}
