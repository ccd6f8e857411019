/*
 * Plays a loading animation in a LottieAnimationView, colored with common_color_red500. The
 * animation JSON is kept both in the static lottieJson and in CommonConfig.ProgressBar. When the
 * stored text is empty, it is read from the lottiedata/loading.json asset and one fixed color
 * array in it is replaced by the new color. Otherwise, if the color has changed, the array written
 * for cachedColor is replaced. The text is then parsed as a check, cleared everywhere if invalid,
 * and played from half progress to the end.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.qq.reader.common.config.CommonConfig;
import com.qq.reader.component.logger.Logger;
import com.ixlefen.dreamer.common.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieUtil {
    /**
     * Reloaded from CommonConfig at the start of each call, so between calls it only mirrors the
     * last text used.
     */
    public static String lottieJson = null;
    /**
     * The color last written into the JSON. 0 means none yet, and the first call seeds it from the
     * SwipeRefresh color.
     */
    private static int cachedColor = 0;

    public static void playLoadingAnimation(@Nullable Context context, @Nullable LottieAnimationView lottieAnimationView) {
        if (context == null || lottieAnimationView == null) {
            return;
        }
        int newColor = context.getResources().getColor(R.color.common_color_red500);
        int theme = CommonConfig.SwipeRefresh.getColor();
        lottieJson = CommonConfig.ProgressBar.getLottieJson();
        if (cachedColor == 0) {
            cachedColor = CommonConfig.SwipeRefresh.getColor();
        }
        if (TextUtils.isEmpty(lottieJson)) {
            InputStream inputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                inputStream = context.getAssets().open("lottiedata/loading.json");
                byte[] buffer = new byte[1024];
                int len;
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies the asset in 1024-byte chunks until read returns -1.
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                lottieJson = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                // Each channel becomes a float string from 0 to 1: 255 gives "1.0", 0 gives "0.0"
                // and 128 gives "0.5019608".
                String red = String.valueOf(Color.red(newColor) / 255f);
                String green = String.valueOf(Color.green(newColor) / 255f);
                String blue = String.valueOf(Color.blue(newColor) / 255f);
                // Only this exact array text is replaced. If the asset spells it differently, the
                // animation keeps the asset's own color.
                lottieJson = lottieJson.replace("\"k\":[0.20000000298,0.600000023842,1,1]", "\"k\":[" + red + "," + green + "," + blue + ",1]");
                if (!TextUtils.isEmpty(lottieJson)) {
                    // Storing the recolored text lets later calls skip the asset read.
                    CommonConfig.ProgressBar.setLottieJson(lottieJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (byteArrayOutputStream != null) {
                        byteArrayOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (newColor != cachedColor || theme != newColor) {
            String cachedRed = String.valueOf(Color.red(cachedColor) / 255f);
            String cachedGreen = String.valueOf(Color.green(cachedColor) / 255f);
            String cachedBlue = String.valueOf(Color.blue(cachedColor) / 255f);
            String newRed = String.valueOf(Color.red(newColor) / 255f);
            String newGreen = String.valueOf(Color.green(newColor) / 255f);
            String newBlue = String.valueOf(Color.blue(newColor) / 255f);
            lottieJson = lottieJson.replace("\"k\":[" + cachedRed + "," + cachedGreen + "," + cachedBlue + ",1]", "\"k\":[" + newRed + "," + newGreen + "," + newBlue + ",1]");
            CommonConfig.ProgressBar.setLottieJson(lottieJson);
        }
        try {
            // Parsed only to check that it is valid; the resulting object is discarded.
            new JSONObject(lottieJson);
        } catch (JSONException e) {
            Logger.e("LottieUtil", e.getMessage());
            // Clearing both copies makes the next call reload and recolor the asset.
            lottieJson = null;
            CommonConfig.ProgressBar.setLottieJson(null);
            return;
        }
        // The color's decimal value is used as Lottie's cache key, so each color gets its own
        // cached composition.
        lottieAnimationView.setAnimationFromJson(lottieJson, String.valueOf(newColor));
        // Only the second half of the animation plays.
        lottieAnimationView.setMinAndMaxProgress(0.5f, 1f);
        // Recording the color just used lets the next call detect a change.
        cachedColor = newColor;
    }
}
