// Stand-in for Google Play services maps: a marker recorded on a GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker from a copy of the options' values. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in getter: the icon the marker was added with (null means the default marker). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
