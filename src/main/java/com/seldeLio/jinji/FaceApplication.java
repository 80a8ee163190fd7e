/*
 * Runs once as the process starts: it initialises the utility library, replaces the logger's
 * adapters with a single Android one and fixes BASE_FACE_PATH.
 */
package com.seldeLio.jinji;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * The application: initialises the libraries and fixes where base face images are kept.
 * BASE_FACE_PATH + DIR_11_VALUE holds the 1:1 base images, BASE_FACE_PATH + DIR_1N_VALUE the 1:N
 * ones, each file named by the face id.
 */
public class FaceApplication extends Application {

    /**
     * Intent extra keys: the face id and the folder (DIR_11_VALUE or DIR_1N_VALUE) to save it in.
     */
    public static final String USER_ID_KEY = "USER_ID_KEY";
    public static final String FACE_DIR_KEY = "FACE_DIR_KEY";
    public static final String DIR_11_VALUE = "face11";
    public static final String DIR_1N_VALUE = "face1N";

    /**
     * Folder under the app's files, ending with a separator; set in onCreate.
     */
    public static String BASE_FACE_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // Clearing first leaves exactly one adapter, so each message is logged once.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // BASE_FACE_PATH is null until this line runs. With DIR_11_VALUE appended, the path ends
        // in faceBase/face11 under the files folder. The folder itself is not created here.
        BASE_FACE_PATH = getFilesDir().getAbsolutePath() + File.separator + "faceBase" + File.separator;
    }
}
