package com.talvizo.fdjs.aeight.entity;

/**
 * One wallpaper: its type and the addresses of the image, the 1x thumbnail and the 2x preview.
 */
public class WallpaperModel {
    /**
     * Immutable. The three image addresses are kept exactly as given and not checked here.
     */
    private final String type;
    private final String img;
    private final String img1x;
    private final String img2x;

    public WallpaperModel(String type, String img, String img1x, String img2x) {
        this.type = type;
        this.img = img;
        this.img1x = img1x;
        this.img2x = img2x;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getImg1x() {
        return img1x;
    }

    public String getImg2x() {
        return img2x;
    }
}
