// Stand-in for Google Maps' Circle: keeps its radius (metres) and centre; nothing is drawn, so
// setVisible has nothing to do.
package com.google.android.gms.maps.model;

public class Circle {

    private double radius;
    private LatLng center;

    public Circle(CircleOptions options) {
        radius = options.getRadius();
        center = options.getCenter();
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setVisible(boolean visible) {
    }
}
