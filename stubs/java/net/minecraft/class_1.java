/* Stand-in for the game's Packet7UseEntity (class_1), Beta 1.7.3: player id, target id, 1 for a left click (attack). */
package net.minecraft;

public class class_1 {
    public int field_1, field_2, field_3;

    public class_1(int playerId, int targetId, int leftClick) {
        field_1 = playerId;
        field_2 = targetId;
        field_3 = leftClick;
    }
}
