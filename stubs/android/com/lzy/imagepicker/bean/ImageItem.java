// Small working replacement for the com.lzy.imagepicker image picker (not served): one image, equal
// to another with the same path.
package com.lzy.imagepicker.bean;

import java.util.Objects;

public class ImageItem {
    public String path;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && Objects.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
