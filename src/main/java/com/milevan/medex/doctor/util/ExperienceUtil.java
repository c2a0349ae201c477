/*
 * Reads a text file from the application's assets as UTF-8 and returns its whole content as one
 * string, using the singleton application instance to reach the assets.
 */
package com.milevan.medex.doctor.util;

import com.milevan.medex.doctor.application.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ExperienceUtil {
    public static String getExpJsonDataFromAssets(String fileName) {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = BaseApplication.getInstance().getAssets().open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;
            // readLine removes line breaks, so the lines are joined with no separator between
            // them.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the result is whatever was read so far, which is an empty string if
        // opening the file failed.
        return buf.toString();
    }
}
