package com.milevan.medex.doctor.model;

/**
 * The image endpoint's answer: the links of the image it kept.
 */
public class UploadImageResponse {
    private PicEntitry image_links;

    public PicEntitry getImage_links() {
        return image_links;
    }
}
