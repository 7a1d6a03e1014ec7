// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit;

import org.bukkit.util.Vector;

/**
 * A point with the way it faces: yaw turns around the vertical axis (0 faces +z, 90 faces -x) and
 * pitch looks down when positive.
 */
public class Location {

    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(double x, double y, double z) {
        this(x, y, z, 0, 0);
    }

    public Location(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public Location clone() {
        return new Location(x, y, z, yaw, pitch);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double distance(Location other) {
        return toVector().subtract(other.toVector()).length();
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /** The unit vector this location faces. */
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        double horizontal = Math.cos(pitchRad);
        return new Vector(-horizontal * Math.sin(yawRad), -Math.sin(pitchRad), horizontal * Math.cos(yawRad));
    }

    /** Turns this location to face the vector and returns it. */
    public Location setDirection(Vector direction) {
        double horizontal = Math.sqrt(direction.getX() * direction.getX() + direction.getZ() * direction.getZ());
        if (horizontal == 0) {
            pitch = direction.getY() > 0 ? -90 : 90;
            return this;
        }
        yaw = (float) ((Math.toDegrees(Math.atan2(-direction.getX(), direction.getZ())) + 360) % 360);
        pitch = (float) Math.toDegrees(Math.atan(-direction.getY() / horizontal));
        return this;
    }
}
