/*
 * One immutable hitbox definition: its name, the bone it follows, its role, a damage multiplier
 * and tags. AzHitboxSet.Builder.add creates it through builder and hands the Builder to the
 * caller's configure step. isPickable and blocksProjectiles follow from the role: only COMBAT
 * boxes stop projectiles, so interaction boxes never absorb a shot.
 */
package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A named sub-hitbox attached to a model bone.
 */
public final class AzHitbox {

    private final String name;
    private final String bone;
    private final AzHitboxRole role;
    private final float damageMultiplier;
    private final Set<String> tags;

    private AzHitbox(Builder builder) {
        this.name = builder.name;
        this.bone = builder.bone;
        this.role = builder.role;
        this.damageMultiplier = builder.damageMultiplier;
        this.tags = Set.copyOf(builder.tags);
    }

    /**
     * @return A builder for a hitbox named after {@code bone}.
     */
    public static Builder builder(String bone) {
        return new Builder(bone, bone);
    }

    /**
     * @return A builder for a hitbox called {@code name} around {@code bone}.
     */
    public static Builder builder(String name, String bone) {
        return new Builder(name, bone);
    }

    public String name() {
        return name;
    }

    public String bone() {
        return bone;
    }

    public AzHitboxRole role() {
        return role;
    }

    public float damageMultiplier() {
        return damageMultiplier;
    }

    public boolean hasTag(String tag) {
        return tags.contains(tag);
    }

    /**
     * @return Whether the crosshair can pick this box.
     */
    public boolean isPickable() {
        return role.isPickable();
    }

    /**
     * @return Whether projectiles strike this box: COMBAT boxes only.
     */
    public boolean blocksProjectiles() {
        return role == AzHitboxRole.COMBAT;
    }

    /**
     * Builder for {@link AzHitbox}. Defaults: role COMBAT, multiplier 1, no tags.
     */
    public static final class Builder {

        private final String name;
        private final String bone;
        private AzHitboxRole role = AzHitboxRole.COMBAT;
        private float damageMultiplier = 1.0F;
        private final Set<String> tags = new HashSet<>();

        private Builder(String name, String bone) {
            this.name = name;
            this.bone = bone;
        }

        public Builder role(AzHitboxRole role) {
            this.role = role;
            return this;
        }

        public Builder damageMultiplier(float multiplier) {
            this.damageMultiplier = multiplier;
            return this;
        }

        public Builder tags(String... tags) {
            Collections.addAll(this.tags, tags);
            return this;
        }

        public AzHitbox build() {
            return new AzHitbox(this);
        }
    }

}
