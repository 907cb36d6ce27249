package mod.azure.azurelib.hitbox;

import net.minecraft.entity.Entity;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/** A mod's hitbox entity for the tests, which also plays the renderer that hands in its poses. */
class Holder extends Entity implements AzHitboxHolder {

    AzHitboxSet set;
    Entity refused;
    boolean rotateRiders = true;

    Holder(World world, AzHitboxSet set) {
        super(world);
        this.set = set;
        world.spawnEntityInWorld(this);
    }

    @Override
    public AzHitboxSet getHitboxSet() {
        return set;
    }

    @Override
    public boolean canCollideWithHitbox(AzHitbox hitbox, Entity entity) {
        return entity != refused;
    }

    @Override
    public boolean shouldRotateHitboxRiders(AzHitbox hitbox) {
        return rotateRiders;
    }

    /** Hands in one box a hitbox, each {x, y, z, half x, half y, half z}, all turned about y. */
    void pose(double degrees, double[]... boxes) {
        double cosine = Math.cos(Math.toRadians(degrees));
        double sine = Math.sin(Math.toRadians(degrees));
        AzOrientedBox[] posed = new AzOrientedBox[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            double[] b = boxes[i];
            posed[i] = new AzOrientedBox(
                    Vec3.createVectorHelper(b[0] * cosine - b[2] * sine, b[1], b[0] * sine + b[2] * cosine),
                    Vec3.createVectorHelper(cosine, 0, sine),
                    Vec3.createVectorHelper(0, 1, 0),
                    Vec3.createVectorHelper(-sine, 0, cosine),
                    b[3], b[4], b[5]);
        }
        AzHitboxes.updatePose(this, posed);
    }
}
