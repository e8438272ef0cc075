/*
 * Keeps one shared set of chosen attachments as a path list, a CacheEntry list and a map from
 * source id to entry, plus a separate label map. addEntry appends the path and puts one CacheEntry
 * object into both the list and the map, and removeEntry and replacePath update all three. A label
 * for an id makes new entries for that id start selected. clear keeps labels, while release nulls
 * every collection and the instance.
 */
package com.velrodex.sms.vo;

import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.media2.MediaQueryUtils;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding the chosen paths and their entries, keyed by source id.
 */
public class AttachmentCache {

    private static AttachmentCache instance;
    /**
     * Default 10; public, so callers can also change it directly instead of through setMaxCount.
     */
    public int maxCount = 10;
    private ArrayList<String> paths = new ArrayList<>();
    private Map<Integer,CacheEntry> entriesById = new HashMap<>();
    private ArrayList<CacheEntry> entries = new ArrayList<>();
    private Map<Integer,String> labelsById = new HashMap<>();

    /**
     * Removes only the first matching path and the first entry with that path, so duplicates
     * remain; the map is left for the caller to update.
     */
    private void removeByPath(String path) {
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                paths.remove(i);
                break;
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getPath().equals(path)) {
                entries.remove(i);
                return;
            }
        }
    }

    public static AttachmentCache getInstance() {
        if (instance == null) {
            instance = new AttachmentCache();
        }
        return instance;
    }

    /**
     * Updates the first path equal to oldPath, then the first listed entry and the mapped entry
     * with sourceId, marking them selected; each step is skipped if nothing matches.
     */
    public void replacePath(int sourceId, String newPath, String oldPath) {
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(oldPath)) {
                paths.set(i, newPath);
                break;
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getSourceId() == sourceId) {
                entries.get(i).setPath(newPath);
                entries.get(i).setSelected(true);
                break;
            }
        }
        if (entriesById.containsKey(sourceId)) {
            entriesById.get(sourceId).setPath(newPath);
            entriesById.get(sourceId).setSelected(true);
        }
    }

    /**
     * Keeps labelsById, so entries added later for a labelled id still start selected.
     */
    public void clear() {
        if (paths != null) {
            paths.clear();
        }
        if(entriesById!=null){
            entriesById.clear();
        }
        if(entries!=null){
            entries.clear();
        }
    }

    /**
     * sourceId must be present: for an unknown id get returns null and getPath then throws
     * NullPointerException.
     */
    public void removeEntry(int sourceId) {
        removeByPath(entriesById.get(sourceId).getPath());
        entriesById.remove(sourceId);

    }


    public String getLabel(int sourceId) {
        return labelsById.get(sourceId);
    }

    /**
     * Returns the live list, so changes made by the caller alter the cache.
     */
    public ArrayList<CacheEntry> getEntries() {
        return entries;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public long getTotalSize() {
        // No paths, or a list nulled by release, gives 0 without calling the size helper.
        return (paths == null || paths.size() == 0) ? 0 : ConversationUtil.totalFileSize(paths);
    }

    /**
     * Returns false at the first path whose length satisfies both checks; an empty list gives
     * true.
     */
    public boolean isAllPathsValid() {
        for (String path : paths) {
            long path_len = AppUtils.getFileLength(path);
            if (MediaContentChecker.isSizeExceeded(5000,path_len) && MediaQueryUtils.isFileSizeWithinLimit(path_len)) {
                return false;
            }
        }
        return true;
    }

    public boolean hasEntry(int sourceId) {
        return entriesById.containsKey(sourceId);
    }

    public CacheEntry getEntry(int sourceId) {
        return entriesById.get(sourceId);
    }

    public int getEntryCount() {
        return entriesById.size();
    }


    public boolean hasLabel(int sourceId) {
        return labelsById.containsKey(sourceId);
    }

    /**
     * Afterwards this object holds null collections, so callers need a fresh one from getInstance.
     */
    public void release() {
        if (paths != null) {
            paths.clear();
            paths = null;
        }
        if (entriesById != null) {
            entriesById.clear();
            entriesById = null;
        }
        if (entries != null) {
            entries.clear();
            entries = null;
        }
        if (labelsById != null) {
            labelsById.clear();
            labelsById = null;
        }
        instance = null;
    }

    public void putLabel(int sourceId, String label) {
        labelsById.put(sourceId, label);
    }


    /**
     * A repeated sourceId replaces the map entry but leaves the older entry and its path in the
     * lists. Example: after putLabel(7, "a"), addEntry(1, 7, "t", "/p") stores an entry with
     * selected true.
     */
    public void addEntry(int type, int sourceId, String title, String path) {


        paths.add(path);
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.setTitle(title);
        cacheEntry.setSourceId(sourceId);
        cacheEntry.setPath(path);
        cacheEntry.setType(type);
        cacheEntry.setSelected(hasLabel(sourceId));
        entriesById.put(sourceId, cacheEntry);
        entries.add(cacheEntry);

    }

    public void setMaxCount(int count) {
        maxCount = count;
    }
}
