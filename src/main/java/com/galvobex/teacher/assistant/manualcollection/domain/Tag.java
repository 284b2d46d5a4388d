/*
 * Groups a named tag with its list of value and label pairs.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

import java.util.List;

public class Tag {
    public String name;
    public List<TagValue> value;
}
