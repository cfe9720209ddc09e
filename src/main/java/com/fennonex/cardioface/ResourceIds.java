/*
 * Re-exports chosen R entries through nested holder classes, so code can reach the ArcView
 * styleable attributes, two colours and two heart-wave drawables from one class. Each field is a
 * static final set from the matching R field when its holder class loads.
 */
package com.fennonex.cardioface;

/**
 * The resource ids the cardioface views use, taken from the app's R.
 */
public final class ResourceIds {

    public static final class Styleable {
        /**
         * The ArcView_* fields below are indexes into this array, the way values read from
         * obtained styled attributes are looked up.
         */
        public static final int[] ArcView = R.styleable.ArcView;
        public static final int ArcView_strokeColor = R.styleable.ArcView_strokeColor;
        public static final int ArcView_strokeWidth = R.styleable.ArcView_strokeWidth;
        public static final int ArcView_fromDegree = R.styleable.ArcView_fromDegree;
        public static final int ArcView_toDegree = R.styleable.ArcView_toDegree;
    }

    public static final class ColorRes {
        public static final int button_bkg_orange_solid_press = R.color.button_bkg_orange_solid_press;
        public static final int stroke = R.color.stroke;
    }

    public static final class drawable {
        public static final int heart_wave = R.drawable.heart_wave;
        public static final int heart_wave_bottom = R.drawable.heart_wave_bottom;
    }
}
