package com.ixlefen.push.event.report.disk;

import org.json.JSONObject;

import java.util.List;

/**
 * Store of push event reports waiting for upload.
 */
public interface IPersistData {
    /**
     * @return the number of reports stored after this one, or -1 when it could not be stored
     */
    int insert(JSONObject report);

    int insertAll(List<JSONObject> reports);

    /**
     * @return the last id of up to limit oldest reports and those reports as a JSON array, or null when none
     */
    String[] query(int limit);

    /**
     * Deletes the reports up to lastId; returns the number left.
     */
    int delete(String lastId);

    void deleteAll();
}
