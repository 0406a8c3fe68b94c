/* Stand-in for the game's World (class_18), Beta 1.7.3: only the members the mod, the mixin targets and the example use. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_18 {
    public boolean field_180;
    public List field_198 = new ArrayList();
    public List field_200 = new ArrayList();
    private long time;
    private final Map<List<Integer>, class_55> tileEntities = new HashMap<>();

    public class_18() {
    }

    public long method_256() {
        return time;
    }

    public void method_242() {
        time++;
    }

    /**
     * Always adds the entity and returns true. The game returns false for a non-player entity
     * whose chunk is not loaded.
     */
    public boolean method_210(class_57 entity) {
        entity.field_1596 = this;
        field_198.add(entity);
        if (entity instanceof class_54) {
            field_200.add(entity);
        }
        return true;
    }

    public void method_227() {
        for (Object o : new ArrayList(field_198)) {
            class_57 entity = (class_57) o;
            if (!entity.field_1630) {
                entity.method_1370();
            }
        }
        field_198.removeIf(o -> ((class_57) o).field_1630);
        field_200.removeIf(o -> ((class_57) o).field_1630);
    }

    public List method_211(class_57 exclude, class_25 area) {
        List found = new ArrayList();
        for (Object o : field_198) {
            class_57 entity = (class_57) o;
            if (entity != exclude && entity.field_1610.method_90(area)) {
                found.add(entity);
            }
        }
        return found;
    }

    public class_55 method_1777(int x, int y, int z) {
        return tileEntities.get(List.of(x, y, z));
    }

    public void method_157(int x, int y, int z, class_55 tileEntity) {
        tileEntities.put(List.of(x, y, z), tileEntity);
    }
}
