// Stand-in for Google Play services maps: a marker icon; nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
