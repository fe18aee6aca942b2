/*
 * Keeps lists of chat messages in memory under string keys, with nothing written to disk.
 * putMessages stores the caller's list itself, and clear drops every key at once.
 */
package com.galvevio.course.service.storage.memory;

import androidx.annotation.NonNull;

import com.galvevio.course.module.chat.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryService {
    private Map<String, List<Message>> messageCache = new HashMap<>();

    public MemoryService() {
    }

    /**
     * A stored list is returned itself, so changes to it show in later calls. On a miss the fresh
     * empty list is not put in the map, so adding to it stores nothing.
     */
    public List<Message> getMessages(String key) {
        if (messageCache.containsKey(key)) {
            return messageCache.get(key);
        }
        return new ArrayList<>();
    }

    public void putMessages(String key, @NonNull List<Message> messages) {
        messageCache.put(key, messages);
    }

    public void clear() {
        messageCache.clear();
    }

}
