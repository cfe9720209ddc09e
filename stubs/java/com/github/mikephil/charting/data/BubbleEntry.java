// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

/** One bubble: a value at an x index with a size that sets its radius. */
public class BubbleEntry extends Entry {
    private final float mSize;

    public BubbleEntry(int xIndex, float val, float size) {
        super(val, xIndex);
        mSize = size;
    }

    public float getSize() {
        return mSize;
    }
}
