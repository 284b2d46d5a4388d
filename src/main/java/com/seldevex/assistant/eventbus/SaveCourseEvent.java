package com.seldevex.assistant.eventbus;

import org.json.JSONArray;

public class SaveCourseEvent {
    private JSONArray array;

    /**
     * The array reference is kept without copying, so later changes to it show here.
     */
    public SaveCourseEvent(JSONArray array) {
        this.array = array;
    }

    public JSONArray getArray() {
        return array;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }
}
