/*
 * Carries a JSONArray and, optionally, a list of ActivityCourseBean.Major items to whoever
 * receives the event. The one-argument constructor leaves majorList null, and no setter exists for
 * it, so getMajorList returns null unless the two-argument constructor was used.
 */
package com.seldevex.assistant.eventbus;

import com.seldevex.assistant.domain.ActivityCourseBean;

import org.json.JSONArray;

import java.util.ArrayList;

public class SaveCourseEvent {
    private JSONArray array;
    private ArrayList<ActivityCourseBean.Major> majorList; // every course, with its tick and amount

    public SaveCourseEvent(JSONArray array, ArrayList<ActivityCourseBean.Major> majorList) {
        this.array = array;
        this.majorList = majorList;
    }

    public ArrayList<ActivityCourseBean.Major> getMajorList() {
        return majorList;
    }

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
