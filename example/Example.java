/*
 * The example: does the host's part and no more. The loader stand-in (Knot) has booted Mixin and loaded
 * this class through its transforming class loader; this starts the game stand-in in single player,
 * places the player and one hitbox holder, poses its hitboxes as the model renderer would, then lets the
 * player look, attack, shoot and interact, printing what the mod reported.
 */
import mod.azure.azurelib.hitbox.AzHitboxClientAccess;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxState;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.platform.mc.Mc;

import net.minecraft.class_127;
import net.minecraft.class_18;
import net.minecraft.class_40;
import net.minecraft.class_410;
import net.minecraft.class_54;
import net.minecraft.client.Minecraft;

public final class Example {

    /** A creature whose head, sticking out past its core box, takes double damage; its saddle is for riding. */
    static final class Creature extends class_127 implements AzHitboxHolder {
        static final AzHitboxSet HITBOXES = AzHitboxSet.builder()
            .add("body")
            .add("head", box -> box.damageMultiplier(2.0F))
            .add("saddle", box -> box.role(AzHitboxRole.INTERACT))
            .build();

        Creature(class_18 world) {
            super(world);
            method_1321(1.0F, 1.0F);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return HITBOXES;
        }

        @Override
        public boolean onHitboxInteract(AzHitboxHit hit, class_54 player) {
            System.out.println("interact: " + player.field_528 + " used the " + hit.name());
            return true;
        }
    }

    public static void main(String[] args) {
        Minecraft mc = new Minecraft();
        mc.startSingleplayer();
        class_18 world = mc.field_2804;
        class_40 player = mc.field_2806;
        Creature creature = new Creature(world);
        creature.method_1340(0.0D, 0.0D, 2.0D);
        world.method_210(creature);

        // What the model renderer does each frame: box centres are relative to the entity's feet.
        AzHitboxState state = AzHitboxes.getOrCreateState(creature);
        AzHitboxClientAccess.setBox(state, 0, 0F, 0.5F, 0F, 0.5F, 0.5F, 0.5F, 0F, 0F, 0F, 1F);
        AzHitboxClientAccess.setBox(state, 1, 0F, 1.5F, 0.3F, 0.3F, 0.3F, 0.3F, 0F, 0F, 0F, 1F);
        AzHitboxClientAccess.setBox(state, 2, 0F, 1.05F, 0F, 0.4F, 0.05F, 0.4F, 0F, 0F, 0F, 1F);
        AzHitboxClientAccess.commit(state, creature, Mc.time(world), 0F);

        // The player at the origin looks along +Z, at head height: only the head is on the look ray.
        mc.field_2818.method_1838(1.0F);
        System.out.println("crosshair: " + (mc.field_2823 == null ? "nothing" : "creature " + mc.field_2823.field_1989.field_1591));

        mc.field_2801.method_1719(player, creature);
        report("attack", creature);

        class_410 arrow = new class_410(world, player, 0.0D, 1.5D, 0.0D, 0.0D, 0.0D, 1.5D);
        world.method_210(arrow);
        while (!arrow.field_1630) {
            mc.method_2137();
        }
        report("arrow", creature);

        player.field_1607 = 16.0F;
        mc.field_2801.method_1714(player, creature);
    }

    private static void report(String what, Creature creature) {
        AzHitboxHit hit = AzHitboxes.getLastHit(creature);
        System.out.println(what + ": hit the " + (hit == null ? "core box" : hit.name()) + ", health " + creature.field_1036);
    }
}
