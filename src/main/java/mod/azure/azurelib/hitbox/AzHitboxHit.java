/*
 * Immutable value describing one resolved hitbox hit. It is built by AzHitboxDamageTracker.toHit
 * and returned by AzHitboxes.raycast, then handed to AzHitboxHolder callbacks. name and hasTag
 * forward to the stored AzHitbox. index is that hitbox's position in the owning AzHitboxSet.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.class_26;
import net.minecraft.class_57;

/**
 * A resolved hitbox hit: which box of which entity was hit, at what world
 * position, along with the box itself.
 */
public final class AzHitboxHit {

    private final class_57 entity;
    private final AzHitbox hitbox;
    /**
     * Position in the owner's AzHitboxSet; toHit takes it from the claim and pairs it with
     * state.set().get(index).
     */
    private final int index;
    /**
     * May be a box built at location when no live pose was available at attribution time.
     */
    private final AzOrientedBox box;
    private final class_26 location;

    /**
     * @param entity   Entity that owns the hitbox.
     * @param hitbox   The hit hitbox.
     * @param index    Index of {@code hitbox} within its set.
     * @param box      The hit box in world space.
     * @param location Point where the hitbox was struck.
     */
    public AzHitboxHit(class_57 entity, AzHitbox hitbox, int index, AzOrientedBox box, class_26 location) {
        this.entity = entity;
        this.hitbox = hitbox;
        this.index = index;
        this.box = box;
        this.location = location;
    }

    /**
     * @return Entity that owns the hitbox.
     */
    public class_57 entity() {
        return entity;
    }

    /**
     * @return The hit hitbox.
     */
    public AzHitbox hitbox() {
        return hitbox;
    }

    /**
     * @return Index of the hitbox within its set.
     */
    public int index() {
        return index;
    }

    /**
     * @return The hit box in world space.
     */
    public AzOrientedBox box() {
        return box;
    }

    /**
     * @return Point where the hitbox was struck.
     */
    public class_26 location() {
        return location;
    }

    /**
     * @return The hit hitbox's name.
     */
    public String name() {
        return hitbox.name();
    }

    /**
     * @return Whether the hit hitbox carries {@code tag}.
     */
    public boolean hasTag(String tag) {
        return hitbox.hasTag(tag);
    }

}
