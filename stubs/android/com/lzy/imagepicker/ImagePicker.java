// Small working replacement for the com.lzy.imagepicker image picker (not served): the shared
// picker state: the selected images (a live list the grid edits), the folders found and the image
// loader.
package com.lzy.imagepicker;

import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one shared selection list, folder list and image loader; listeners can be added and
 * removed, but nothing in this class ever calls them.
 */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private final List<OnImageSelectedListener> listeners = new ArrayList<>();
    private List<ImageFolder> imageFolders;
    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void clear() {
        selectedImages.clear();
        imageFolders = null;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
        listeners.add(listener);
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener listener) {
        listeners.remove(listener);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }
}
