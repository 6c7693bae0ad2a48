// Stand-in for Bukkit's YAML configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
    private Map<String, Object> values;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public void addDefault(String path, Object value)
    {
        defaults.put(path, value);
    }

    public FileConfiguration options()
    {
        return this;
    }

    public void copyDefaults(boolean copyDefaults)
    {
        this.copyDefaults = copyDefaults;
    }

    private Object get(String path)
    {
        Object value = values;
        for (String key : path.split("\\."))
        {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? defaults.get(path) : value;
    }

    public String getString(String path)
    {
        return (String) get(path);
    }

    public boolean getBoolean(String path)
    {
        // A value that is present but not a Boolean gives false here, where Bukkit gives the
        // default's value.
        return Boolean.TRUE.equals(get(path));
    }

    public void load(File file)
    {
        try
        {
            // A missing file loads as empty here, unlike Bukkit's load, which throws
            // FileNotFoundException.
            values = file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()))) : null;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        if (values == null)
        {
            values = new LinkedHashMap<>();
        }
    }

    @SuppressWarnings("unchecked")
    public void save(File file)
    {
        if (copyDefaults)
        {
            for (Map.Entry<String, Object> entry : defaults.entrySet())
            {
                Map<String, Object> section = values;
                String[] keys = entry.getKey().split("\\.");
                for (int i = 0; i < keys.length - 1; i++)
                {
                    section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
                }
                section.putIfAbsent(keys[keys.length - 1], entry.getValue());
            }
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try
        {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), new Yaml(options).dump(values).getBytes());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
