// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.utils;

/** Turns a value into the text drawn for it. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
