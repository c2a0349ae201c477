/*
 * Static helpers shared by the account tests: typing into a field, checking the latest toast and
 * building image bytes.
 */
package com.milevan.medex.doctor.account;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** What the user reads and types on the account screens. */
final class Screen {

    /**
     * Sets the text directly, with no key events; the id must name a TextView or one of its
     * subclasses.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Compares only the most recent toast, so an earlier toast with the same text does not count.
     */
    static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** A tiny PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        // Only the top-left pixel is set to rgb; the other fifteen keep the image's initial zero
        // value.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
