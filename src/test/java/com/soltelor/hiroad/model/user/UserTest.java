/*
 * Checks how User builds the current car's forward and retreat frame animations from a CarModel.
 * With only one frame named and no files present, each direction gets four bundled frames, each
 * lasting the car_rate integer resource. When all eight named frames exist under the app's
 * ZQT/CarImg folder, the frames are loaded from those files.
 */
package com.soltelor.hiroad.model.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The current car's animations: from downloaded frames, or from the bundled ones. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingCarFramesFallBackToBundledOnes() {
        // Only the first forward frame is named and no file exists for it, so both animations use
        // the four bundled frames.
        CarModel car = new Gson().fromJson("{\"carForwardImage1\":\"car/f1.png\"}", CarModel.class);
        User user = new User();
        user.initCurrentCar(context, car);

        assertEquals(4, user.getForwardCar().getNumberOfFrames());
        assertEquals(4, user.getRetreatCar().getNumberOfFrames());
        assertEquals(context.getResources().getInteger(com.soltelor.hiroad.zhuqingting.R.integer.car_rate),
                user.getForwardCar().getDuration(0));
    }

    @Test
    public void downloadedCarFramesAreUsedWhenAllArePresent() throws Exception {
        // Frame files live under the files dir at ZQT/CarImg, named as the last part of each car/…
        // path in the JSON.
        File dir = new File(context.getFilesDir(), "ZQT/CarImg");
        dir.mkdirs();
        StringBuilder json = new StringBuilder("{");
        for (String side : new String[]{"Forward", "Retreat"}) {
            for (int i = 1; i <= 4; i++) {
                String name = side + i + ".png";
                // Every frame is an 8 by 8 PNG, so a loaded width of 8 shows the frame came from
                // these files.
                Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.GREEN);
                try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                json.append("\"car").append(side).append("Image").append(i).append("\":\"car/").append(name).append("\",");
            }
        }
        // The loop leaves a trailing comma, which the carName field closes so the JSON stays
        // valid.
        CarModel car = new Gson().fromJson(json.append("\"carName\":\"x\"}").toString(), CarModel.class);
        User user = new User();
        user.initCurrentCar(context, car);

        assertEquals(4, user.getRetreatCar().getNumberOfFrames());
        Bitmap first = ((BitmapDrawable) user.getRetreatCar().getFrame(0)).getBitmap();
        assertEquals(8, first.getWidth());
    }
}
