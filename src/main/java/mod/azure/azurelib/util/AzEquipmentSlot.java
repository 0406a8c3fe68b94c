/*
 * The equipment slots an armor renderer is prepared for.
 */
package mod.azure.azurelib.util;

public enum AzEquipmentSlot {
    CHEST
}
