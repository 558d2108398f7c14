/*
 * Declares one callback that receives a frequencies array and a values array.
 */
package org.jdesktop.swingx.javaone;

public interface FrequenciesDataProcessor {
    void process(float[] frequencies, float[] values);
}
