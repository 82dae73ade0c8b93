// Stand-in for the Bukkit API's org.bukkit.util.Vector: a mutable 3D vector.
package org.bukkit.util;


public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector add(Vector o) { x += o.x; y += o.y; z += o.z; return this; }
    public Vector subtract(Vector o) { x -= o.x; y -= o.y; z -= o.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSquared()); }
    public double distance(Vector o) { return Math.sqrt(distanceSquared(o)); }
    public double distanceSquared(Vector o) { double a = x - o.x, b = y - o.y, c = z - o.z; return a * a + b * b + c * c; }
    /**
     * A zero vector comes back unchanged here; Bukkit's normalize divides by the zero length,
     * giving NaN components.
     */
    public Vector normalize() { double l = length(); return l == 0 ? this : multiply(1 / l); }

    @Override public Vector clone() { return new Vector(x, y, z); }
    /**
     * Exact comparison; Bukkit's equals allows a small epsilon per component.
     */
    @Override public boolean equals(Object o) { return o instanceof Vector v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return x + "," + y + "," + z; }
}
