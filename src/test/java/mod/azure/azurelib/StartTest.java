/*
 * Checks that starting a single-player game wires the mod in. For each listed game class,
 * reflection must find declared methods merged from the named mixin, and the class_57 class must
 * implement the hitbox state accessor. StationAPI's listeners must be exactly the two AzureLib
 * channels, and the six packet ids must sit at fixed indices. Private static fields are read
 * through the field helper, which makes them accessible first.
 */
package mod.azure.azurelib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mod.azure.azurelib.hitbox.AzHitboxStateAccessor;
import mod.azure.azurelib.platform.StationAzureLibNetwork;
import mod.azure.azurelib.platform.services.AzureLibNetwork;

import net.minecraft.class_57;
import net.modificationstation.stationapi.impl.StationAPI;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The mod started as the loader starts it: mixins applied, channels and packets registered. */
class StartTest {
    @Test
    void startTakesEffect() throws Exception {
        TestHolder.singlePlayer();
        // Keys are class names under net.minecraft and values are mixin names under
        // mod.azure.azurelib.mixins. Two keys may share one mixin, as class_484 and class_499 do,
        // because each entry is checked on its own.
        Map<String, String> mixins = Map.ofEntries(Map.entry("class_410", "ArrowEntityMixin_AzHitboxes"),
            Map.entry("class_57", "EntityMixin_AzHitboxState"), Map.entry("class_372", "FireballEntityMixin_AzHitboxes"),
            Map.entry("class_127", "LivingEntityMixin_AzHitboxDamage"), Map.entry("class_54", "PlayerEntityMixin_AzHitboxes"),
            Map.entry("class_11", "ServerPlayNetworkHandlerMixin_AzHitboxReach"),
            Map.entry("class_484", "ThrownEntityMixin_AzHitboxes"), Map.entry("class_499", "ThrownEntityMixin_AzHitboxes"),
            Map.entry("class_555", "client.GameRendererMixin_AzHitboxPick"),
            Map.entry("class_504", "client.InteractionManagerMixin_AzHitboxClaims"),
            Map.entry("class_608", "client.InteractionManagerMixin_AzHitboxClaims"),
            Map.entry("client.Minecraft", "client.MinecraftMixin_AzHitboxClientTick"));
        for (Map.Entry<String, String> target : mixins.entrySet()) {
            // Gathers the mixin name of every declared method that carries MixinMerged, so a
            // single merged method from the mixin is enough to pass. The map entry serves as the
            // failure message.
            Set<String> applied = Arrays.stream(Class.forName("net.minecraft." + target.getKey()).getDeclaredMethods())
                .filter(m -> m.isAnnotationPresent(MixinMerged.class))
                .map(m -> m.getAnnotation(MixinMerged.class).mixin()).collect(Collectors.toSet());
            assertTrue(applied.contains("mod.azure.azurelib.mixins." + target.getValue()), target.toString());
        }
        assertTrue(AzHitboxStateAccessor.class.isAssignableFrom(class_57.class));

        // Set equality on the key set means an extra listener fails the test just as a missing one
        // does.
        assertEquals(Set.of(StationAzureLibNetwork.channelId(), StationAzureLibNetwork.serverboundChannelId()),
            ((Map<?, ?>) field(StationAPI.class, "LISTENERS")).keySet());
        List<Object> ids = List.of(AzureLibNetwork.AZ_BLOCKENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID,
            AzureLibNetwork.AZ_ENTITY_DISPATCH_COMMAND_SYNC_PACKET_ID, AzureLibNetwork.AZ_ITEM_STACK_DISPATCH_COMMAND_SYNC_PACKET_ID,
            AzureLibNetwork.AZ_HITBOX_ATTACK_PACKET_ID, AzureLibNetwork.AZ_HITBOX_INTERACT_PACKET_ID,
            AzureLibNetwork.AZ_HITBOX_POSE_PACKET_ID);
        Map<?, ?> clientbound = (Map<?, ?>) field(StationAzureLibNetwork.class, "IDS");
        Map<?, ?> serverbound = (Map<?, ?>) field(StationAzureLibNetwork.class, "SERVERBOUND_IDS");
        // The i + 3 offset pairs each hitbox id with its serverbound slot, so declaration order in
        // AzureLibNetwork decides the expected numbers.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, clientbound.get(ids.get(i)));
            assertEquals(i, serverbound.get(ids.get(i + 3)));
        }
    }

    private static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
