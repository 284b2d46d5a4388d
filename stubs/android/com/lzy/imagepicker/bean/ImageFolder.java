// Small working replacement for the com.lzy.imagepicker image picker (not served): a folder of
// images.
package com.lzy.imagepicker.bean;

import java.util.ArrayList;

public class ImageFolder {
    public ArrayList<ImageItem> images = new ArrayList<>();
}
