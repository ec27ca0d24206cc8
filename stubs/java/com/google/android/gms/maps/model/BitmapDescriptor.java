// Stand-in for Google Play services maps: a marker icon, kept as its hue; nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Stand-in getter so a test can tell which default marker colour was chosen. */
    public float getHue() {
        return hue;
    }
}
