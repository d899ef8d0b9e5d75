// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the JSON file that FirebaseDatabase keeps.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

/**
 * child takes its argument as one key, unchecked; the real SDK splits it on slashes and rejects
 * invalid characters.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(database, childPath);
    }

    /** A child under a new key of its own, so that no other write reaches it. */
    public DatabaseReference push() {
        // UUID keys do not sort by creation time as real push keys do.
        return child(UUID.randomUUID().toString());
    }

    /** Replaces whatever is stored at this path with the value, written as JSON. */
    public Task<Void> setValue(Object value) {
        synchronized (FirebaseDatabase.class) {
            try {
                JsonElement tree = new Gson().toJsonTree(value);
                JsonObject root = database.file.exists()
                        ? JsonParser.parseString(new String(Files.readAllBytes(database.file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                        : new JsonObject();
                if (path.length == 0) {
                    root = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
                } else {
                    JsonObject node = root;
                    for (int i = 0; i < path.length - 1; i++) {
                        if (!node.has(path[i]) || !node.get(path[i]).isJsonObject()) {
                            node.add(path[i], new JsonObject());
                        }
                        node = node.getAsJsonObject(path[i]);
                    }
                    node.add(path[path.length - 1], tree);
                }
                Files.write(database.file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
                return Tasks.forResult(null);
            } catch (IOException | RuntimeException e) {
                return Tasks.forException(e);
            }
        }
    }
}
