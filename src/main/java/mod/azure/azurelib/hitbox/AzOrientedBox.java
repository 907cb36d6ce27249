/*
 * An immutable oriented box: a centre, three unit axes and a half extent along each. bounds gives
 * the axis-aligned box that encloses it.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

/** Oriented bounding box. */
public final class AzOrientedBox {

    private final Vec3 center;
    private final Vec3 axisX;
    private final Vec3 axisY;
    private final Vec3 axisZ;
    private final double halfX;
    private final double halfY;
    private final double halfZ;

    public AzOrientedBox(Vec3 center, Vec3 axisX, Vec3 axisY, Vec3 axisZ, double halfX, double halfY, double halfZ) {
        this.center = center;
        this.axisX = axisX;
        this.axisY = axisY;
        this.axisZ = axisZ;
        this.halfX = halfX;
        this.halfY = halfY;
        this.halfZ = halfZ;
    }

    public double centerX() {
        return center.xCoord;
    }

    public double centerZ() {
        return center.zCoord;
    }

    public Vec3 axisX() {
        return axisX;
    }

    /** The largest of the three half extents. */
    public double maxHalfExtent() {
        return Math.max(halfX, Math.max(halfY, halfZ));
    }

    /** The same box moved by an offset. */
    public AzOrientedBox offset(double x, double y, double z) {
        Vec3 moved = Vec3.createVectorHelper(center.xCoord + x, center.yCoord + y, center.zCoord + z);
        return new AzOrientedBox(moved, axisX, axisY, axisZ, halfX, halfY, halfZ);
    }

    /** The axis-aligned box that encloses this one. */
    public AxisAlignedBB bounds() {
        double x = reach(axisX.xCoord, axisY.xCoord, axisZ.xCoord);
        double y = reach(axisX.yCoord, axisY.yCoord, axisZ.yCoord);
        double z = reach(axisX.zCoord, axisY.zCoord, axisZ.zCoord);
        return AxisAlignedBB.getBoundingBox(
                center.xCoord - x, center.yCoord - y, center.zCoord - z,
                center.xCoord + x, center.yCoord + y, center.zCoord + z);
    }

    /** How far the box reaches from its centre along one world axis. */
    private double reach(double x, double y, double z) {
        return Math.abs(x) * halfX + Math.abs(y) * halfY + Math.abs(z) * halfZ;
    }
}
