// Stand-in for Minecraft's registries: maps each registered value to its minecraft: key.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    public <V extends T> V register(String name, V value) {
        keys.put(value, Identifier.fromNamespaceAndPath("minecraft", name));
        return value;
    }

    public Identifier getKey(T value) {
        // An unregistered value gives null here; the game's item registry gives its default key.
        return keys.get(value);
    }
}
