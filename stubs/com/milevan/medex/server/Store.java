/*
 * Part of the server stand-in (see StubServer): its data. The seed files (every *.json in
 * stubs/seed, or the folder the system property medex.seed names) are JSON objects whose
 * sections are merged into one document, arrays of the same name joined. The methods read and
 * change that document; a reset starts again from the files.
 */
package com.milevan.medex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class Store {
    static final Gson GSON = new Gson();

    /** Session tokens and the accounts they belong to. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Uploaded images by name. */
    public final Map<String, byte[]> images = new HashMap<>();
    private final JsonObject db = new JsonObject();
    private int lastId;

    Store() {
        Path dir = Paths.get(System.getProperty("medex.seed", "stubs/seed"));
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(f -> f.toString().endsWith(".json")).sorted().forEach(this::load);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load(Path file) {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> section : seed.entrySet()) {
                if (section.getValue().isJsonArray() && db.has(section.getKey())) {
                    array(section.getKey()).addAll(section.getValue().getAsJsonArray());
                } else {
                    db.add(section.getKey(), section.getValue());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The named array section, made empty if the seed has none. */
    public JsonArray array(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The named object section, made empty if the seed has none. */
    public JsonObject object(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonObject());
        }
        return db.getAsJsonObject(name);
    }

    /** The first element of the array section whose key has the value, or null. */
    public JsonObject find(String array, String key, String value) {
        for (JsonElement e : array(array)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new id, unique in this store: the prefix and a number. */
    public String newId(String prefix) {
        return prefix + (++lastId);
    }

    /** A copy of a record without the keys named, e.g. a password. */
    public static JsonObject without(JsonObject record, String... keys) {
        JsonObject copy = record.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }
}
