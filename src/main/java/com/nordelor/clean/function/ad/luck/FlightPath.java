package com.nordelor.clean.function.ad.luck;

/**
 * Launch values of one flying image: start point, velocity and the vertical acceleration of its
 * parabola. The animator computes each point from these.
 */
public class FlightPath {

    private final float startX;
    private final float velocityX;
    private final float velocityY;
    private final float acceleration;
    private final float startY;

    public FlightPath(float startX, float velocityX, float velocityY, float acceleration, float startY) {
        this.startX = startX;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.acceleration = acceleration;
        this.startY = startY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public float getAcceleration() {
        return acceleration;
    }
}
