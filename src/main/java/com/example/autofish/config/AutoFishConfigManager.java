/*
 * Reads and writes config/autofish.properties under the game directory. load creates the file with
 * defaults when it is missing and returns defaults when it cannot be read. Missing or malformed
 * keys fall back to their defaults one by one. Every result of load is normalized. save normalizes
 * before writing and ignores I/O failures.
 */
package com.example.autofish.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class AutoFishConfigManager {
    private static final String FILE_NAME = "autofish.properties";
    private static final String KEY_HUD_ENABLED = "hud_enabled";
    private static final String KEY_MIN_REEL_DELAY = "minimum_reel_delay_ticks";
    private static final String KEY_MAX_REEL_DELAY = "maximum_reel_delay_ticks";
    private static final String KEY_MIN_CAST_DELAY = "minimum_cast_delay_ticks";
    private static final String KEY_MAX_CAST_DELAY = "maximum_cast_delay_ticks";

    private final Path configPath;

    public AutoFishConfigManager(Path gameDirectory) {
        this.configPath = gameDirectory.resolve("config").resolve(FILE_NAME);
    }

    public AutoFishConfig load() {
        // A missing file gets the defaults written out for later editing; if that write fails, the
        // defaults are still returned.
        if (!Files.exists(configPath)) {
            AutoFishConfig defaults = AutoFishConfig.defaults().normalized();
            save(defaults);
            return defaults;
        }

        Properties properties = new Properties();
        try (InputStream inputStream = Files.newInputStream(configPath)) {
            properties.load(inputStream);
        } catch (IOException exception) {
            return AutoFishConfig.defaults().normalized();
        }

        return new AutoFishConfig(
                Boolean.parseBoolean(properties.getProperty(KEY_HUD_ENABLED, Boolean.toString(true))),
                readInt(properties, KEY_MIN_REEL_DELAY, 2),
                readInt(properties, KEY_MAX_REEL_DELAY, 5),
                readInt(properties, KEY_MIN_CAST_DELAY, 3),
                readInt(properties, KEY_MAX_CAST_DELAY, 8)
        ).normalized();
    }

    public void save(AutoFishConfig config) {
        AutoFishConfig normalized = config.normalized();
        Properties properties = new Properties();
        properties.setProperty(KEY_HUD_ENABLED, Boolean.toString(normalized.hudEnabled()));
        properties.setProperty(KEY_MIN_REEL_DELAY, Integer.toString(normalized.minimumReelDelayTicks()));
        properties.setProperty(KEY_MAX_REEL_DELAY, Integer.toString(normalized.maximumReelDelayTicks()));
        properties.setProperty(KEY_MIN_CAST_DELAY, Integer.toString(normalized.minimumCastDelayTicks()));
        properties.setProperty(KEY_MAX_CAST_DELAY, Integer.toString(normalized.maximumCastDelayTicks()));

        try {
            // Creates the config directory first, since opening the output stream does not create
            // parent directories; an existing file is truncated and rewritten.
            Files.createDirectories(configPath.getParent());
            try (OutputStream outputStream = Files.newOutputStream(configPath)) {
                properties.store(outputStream, "AutoFish2Chest configuration");
            }
        } catch (IOException ignored) {
            // Saving is best-effort; write failures are ignored.
        }
    }

    /**
     * A missing key parses the fallback's own string; a non-numeric or out-of-range value such as
     * "five" returns the fallback.
     */
    private static int readInt(Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }
}
