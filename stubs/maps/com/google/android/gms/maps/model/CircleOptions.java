// Stand-in for Google Maps' CircleOptions: the radius and centre a circle is added with; the
// stroke and fill settings are taken and dropped, as nothing is drawn.
package com.google.android.gms.maps.model;

public class CircleOptions {

    private double radius;
    private LatLng center;

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public double getRadius() {
        return radius;
    }

    public LatLng getCenter() {
        return center;
    }
}
