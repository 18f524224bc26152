// Stand-in for the image cropper library's crop view: only the options that the app passes on.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum ScaleType {
        CENTER_INSIDE
    }
}
