/*
 * Covers the face screens outside check-in: the sign-in/sign-out mode popup on the attendance
 * title, and adding a stored face image to the school's face library. It also checks that the
 * loading popup closes after a failed upload. storeBaseImage writes the JPEG where the add-face
 * screen finds it by user id, so it must run before that screen's change button is clicked.
 */
package com.seldeLio.jinji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.seldeLio.jinji.utils.AddBaseImageActivity;
import com.seldeLio.jinji.utils.AddBaseImageActivity2;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Faces;

@RunWith(RobolectricTestRunner.class)
public class FaceScreensTest extends AppTestBase {

    @Test
    public void titleOpensSignInOutModePopup() throws Exception {
        loggedIn("13800000001", 101, "阳光校区");
        // The clock-in type goes into the default preferences before the activity is built,
        // because the title and type labels are checked right after setup.
        SPStaticUtils.put("cloc_in_type", 3);
        Intent intent = new Intent(app(), AddBaseImageActivity.class)
                .putExtra(FaceApplication.USER_ID_KEY, "10000000000")
                .putExtra(FaceApplication.FACE_DIR_KEY, FaceApplication.DIR_11_VALUE);
        AddBaseImageActivity a = Robolectric.buildActivity(AddBaseImageActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        assertEquals("签到", title.getText().toString());
        a.findViewById(R.id.ll_title).performClick();
        assertEquals("周末托", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(shows(a, "· 周末托"));
        tap(a, "签退");
        // Choosing sign-out stores isSignIn 0 in faceVerify and renames the title to match.
        assertEquals(0, SPUtils.getInstance("faceVerify").getInt("isSignIn"));
        assertEquals("签退", title.getText().toString());
    }

    private static void storeBaseImage() throws Exception {
        // mkdirs creates the base face folder if it is missing, so the write below does not fail
        // on a new cache.
        File dir = new File(FaceApplication.BASE_FACE_PATH + FaceApplication.DIR_11_VALUE);
        dir.mkdirs();
        // The file is named by the user id the screens are opened with, with no extension.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "10000000000"))) {
            // A 480 by 640 image; the add-face preview is later checked for width 480 to show that
            // this file was loaded.
            Faces.person(0, 480, 640).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void addFaceUploadsStoredBaseImageToLibrary() throws Exception {
        loggedIn("13800000001", 101, "阳光校区");
        storeBaseImage();
        Robolectric.buildActivity(NaviActivity.class).setup().get().findViewById(R.id.tv_add_face).performClick();
        AddBaseImageActivity2 a = follow(AddBaseImageActivity2.class);
        a.findViewById(R.id.btn_change).performClick();
        // The add-face dialog is the latest dialog; its decor view holds the preview, the name
        // field and the OK button.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ImageView preview = dialog.findViewById(R.id.preview);
        assertEquals(480, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张小明");
        dialog.findViewById(R.id.btn_ok).performClick();
        waitToast("添加成功!");
    }

    @Test
    public void addFaceThatFailsClosesTheLoadingPopup() throws Exception {
        loggedIn("13800000001", 101, "阳光校区");
        storeBaseImage();
        Intent intent = new Intent(app(), AddBaseImageActivity2.class).putExtra(FaceApplication.USER_ID_KEY, "10000000000");
        AddBaseImageActivity2 a = Robolectric.buildActivity(AddBaseImageActivity2.class, intent).setup().get();
        // a failure reply: its body carries no data
        server.answerOnce("/app/t/workbench/faceLibrary/upload", "{\"code\":500,\"msg\":\"未检测到人脸\",\"data\":{\"body\":{}}}");
        a.findViewById(R.id.btn_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The loading popup appears at once on OK, before any reply arrives.
        assertTrue(shows(a, "加载中..."));
        waitUntil(() -> !shows(a, "加载中..."));
        // the school has expired: the add-face request fails with HTTP 402
        SPStaticUtils.put("token", server.loginToken("13800000005"));
        a.findViewById(R.id.btn_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The test only checks that some toast appears and that the loading popup is gone.
        waitUntil(() -> !shows(a, "加载中...") && toast() != null);
    }
}
