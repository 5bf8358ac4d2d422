// Stand-in for the Bukkit API type of this name, which no registry here serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of a YAML file, over a set of defaults. */
public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /**
     * Each path is read as one top-level key in this stub, so "a.b" never reaches a nested
     * section, unlike Bukkit, which splits a path at its dots.
     */
    public String getString(String path) {
        Object value = values.containsKey(path) ? values.get(path) : defaults.get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = values.get(path);
        if (!(value instanceof Number)) {
            value = defaults.get(path);
        }
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public void setDefaults(InputStream in) {
        defaults.putAll(read(in));
    }

    public void load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            values.putAll(read(in));
        }
    }

    public void save(File file) throws IOException {
        Map<String, Object> all = new LinkedHashMap<>();
        if (options.copyDefaults()) {
            all.putAll(defaults);
        }
        all.putAll(values);
        DumperOptions style = new DumperOptions();
        style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Yaml(style).dump(all).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(InputStream in) {
        Object root = new Yaml().load(in);
        return root instanceof Map ? (Map<String, Object>) root : new LinkedHashMap<String, Object>();
    }
}
