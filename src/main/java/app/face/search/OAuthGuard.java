/*
 * Decides, each time search runs, whether to show a licence notice. If the double Base64 encoding
 * of the package name is in the search_sign_key string array, the single encoding selects a start
 * and end time in epoch seconds. checkExpiry then shows nothing, a toast, or a dialog. Otherwise a
 * use counter stored under "Search" in the face database is read, incremented and written back,
 * and high counts trigger the same notices. These methods only show notices and write logs; they
 * do not stop the caller.
 */
package app.face.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ai.face.base.utils.DeviceFingerprint;
import com.ai.face.core.db.DatabaseManger;
import com.ai.face.lib.R;

import codec.ValueCodec;
import storage.KeyValueRecord;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 检索功能的授权检查：包名在签名列表中时按授权期限提示，否则按使用次数提示。
 */
public abstract class OAuthGuard {

    public static void checkAuthorization(Context context, boolean hasWaterSign) {
        // The returned fingerprint is not used here.
        DeviceFingerprint.getDeviceFingerprint();
        //包名是否在授权列表中
        if (Arrays.asList(context.getResources().getStringArray(R.array.search_sign_key)).contains(base64Encode(base64Encode(context.getPackageName())))) {
            // Cases match the single encoding; a package in the array with no case of its own
            // falls to default, which uses a generic window and toast.
            switch (base64Encode(context.getPackageName())) {
                case "Y29tLmNuankuYm9hcmRhcGs=":
                    // Both bounds are epoch seconds, compared with currentTimeMillis() / 1000
                    // inside checkExpiry.
                    checkExpiry(context, 1690687679l, 1711195245l);
                    break;
                case "Y29tLmNjemsubHhwLmRpc2luZmVjdHN5c3RlbQ==":
                    checkExpiry(context, 1690687605, 1711195245);
                    break;
                case "Y29tLmFpLmZhY2UudmVyaWZ5TGli":
                    checkExpiry(context, 1710175245l, 1711175249l);
                    Toast.makeText(context, "SDK Debug", Toast.LENGTH_SHORT).show();
                    break;
                case "Y29tLmV4YW1wbGUueDE=":
                    checkExpiry(context, 1690687675, 1711975245);
                    break;
                case "Y29tLmFpLmZhY2UudmVyaWZ5UHVi":
                    checkExpiry(context, 1710175245l, 1711175249l);
                    Toast.makeText(context, "示例团队-演示Demo", Toast.LENGTH_SHORT).show();
                    break;
                case "Y29tLmFpLmZhY2VzZWFyY2g=":
                    checkExpiry(context, 1710175245l, 1711175249l);
                    Toast.makeText(context, "SDK 封装", Toast.LENGTH_SHORT).show();
                    break;
                case "Y29tLmFpLmZhY2VzZWFyY2guZGVtbw==":
                    checkExpiry(context, 1710175245l, 1711175245l);
                    Toast.makeText(context, "人脸识别检索演示", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    checkExpiry(context, 1710175245l, 1711195249l);
                    Toast.makeText(context, "体验授权", Toast.LENGTH_SHORT).show();
                    break;

            }
        } else {
            DatabaseManger.Companion companion = DatabaseManger.Companion;
            //使用次数计数保存在数据库中
            KeyValueRecord recordRepository = companion.getDatabase(context).getFaceDao().findRecord("Search");
            // On first use "1" is stored, encoded by ValueCodec under the same key that decodes it
            // later. Integer.parseInt throws if the decoded text is not a number.
            if (recordRepository == null) {
                companion.getDatabase(context).getFaceDao().saveRecord(new KeyValueRecord("Search", ValueCodec.encode("1", "U2VhcmNo")));
            } else {
                // The thresholds test the value before the increment. A stored 2223 gives
                // cutResult 2223, which is above 2222 and shows the toast; from 3334 on, the
                // expiry dialog appears instead.
                int cutResult = Integer.parseInt(ValueCodec.decode(recordRepository.getValue(), "U2VhcmNo"));
                companion.getDatabase(context).getFaceDao().saveRecord(new KeyValueRecord("Search", ValueCodec.encode(String.valueOf(cutResult + 1), "U2VhcmNo")));
                if (cutResult > 3333) {//超过次数后按已过期处理
                    // Passing now - 1 as both bounds makes checkExpiry see the current second past
                    // the end, so it always takes the dialog branch.
                    checkExpiry(context, System.currentTimeMillis() / 1000 - 1, System.currentTimeMillis() / 1000 - 1);
                } else if (cutResult > 2222) {
                    Toast.makeText(context, R.string.action_oauth_search_tips, Toast.LENGTH_LONG).show();
                    Log.e("OAuth", context.getResources().getString(R.string.action_oauth_search_tips));
                    logExpireNotice(context);
                }
            }
        }
    }

    public static void checkExpiry(Context context, long expireStartDate, long expireEndDate) {
        // The end is tested first, so after it only the dialog shows. Between start and end a
        // short toast shows, and before the start nothing happens.
        if (System.currentTimeMillis() / 1000 > expireEndDate) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.action_alive_oauth_expire)
                    .setMessage(R.string.action_oauth_search_tips)
                    .setPositiveButton("去查看", (dialog, which) -> {
                        Uri uri = Uri.parse("https://sdk.example/FaceVerificationSDK");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(uri);
                        context.startActivity(intent);
                    })
                    .show();
            logExpireNotice(context);
        } else if (System.currentTimeMillis() / 1000 > expireStartDate) {
            Toast.makeText(context, R.string.action_oauth_search_tips, Toast.LENGTH_SHORT).show();
            Log.e("OAuth", context.getResources().getString(R.string.action_oauth_search_tips));
            logExpireNotice(context);
        }
    }

    public static void logExpireNotice(Context context) {
        Log.e("OAuth", "\n\n");
        Log.e("OAuth", context.getString(R.string.action_alive_oauth_expire));
        Log.e("OAuth", "\n\n");
    }

    /**
     * NO_WRAP keeps line breaks out of the result so it can equal the stored strings. It returns
     * "" if UTF-8 encoding throws.
     */
    public static String base64Encode(String text) {
        try {
            byte[] bytes = text.getBytes("UTF-8");
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }


}
