/*
 * Same licence-notice scheme as OAuthGuard, for liveness verification. Packages whose
 * double-Base64 name is in verify_sign_key get a per-package time window checked by checkExpiry.
 * Other packages, when checkActionLiving is true, increment a use counter stored under "Verify".
 * They get a toast once the count passes 1234, and the expiry dialog once it passes 2345. When
 * checkActionLiving is false, only a warning is logged four times.
 */
package verify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ai.face.core.db.DatabaseManger;
import com.ai.face.core.utils.AiUtil;
import com.ai.face.lib.R;

import codec.ValueCodec;
import storage.KeyValueRecord;

import java.util.Arrays;

/**
 * 活体检测的授权检查：包名在签名列表中时按授权期限提示，否则按使用次数提示。
 */
public abstract class VerifyGuard {

    public static void checkVerifyAuthorization(Context context, boolean checkActionLiving) {

        //包名是否在授权列表中
        if (Arrays.asList(context.getResources().getStringArray(R.array.verify_sign_key)).contains(AiUtil.base64Encode(AiUtil.base64Encode(context.getPackageName())))) {
            switch (AiUtil.base64Encode(context.getPackageName())) {
                case "Y29tLmNjemsubHhwLmRpc2luZmVjdHN5c3RlbQ==":
                    checkExpiry(context, 1710175246l, 1711175245L);
                    break;
                case "只有通用版本这里定义==":
                    checkExpiry(context, 1710175249l, 1711175245l);
                    break;
                case "Y29tLmFpLmZhY2UudmVyaWZ5TGli":
                    checkExpiry(context, 1710175245l, 1711175245L);
                    Toast.makeText(context, "SDK Debug", Toast.LENGTH_SHORT).show();
                    break;
                case "Y29tLmFpLmZhY2UudmVyaWZ5UHVi":
                    checkExpiry(context, 1710175242l, 1711175245l);
                    Toast.makeText(context, "示例团队-演示Demo", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    checkExpiry(context, 1710175665l, 1711175299l);
                    Toast.makeText(context, "体验授权", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            if (checkActionLiving) {
                //使用次数计数保存在数据库中
                DatabaseManger.Companion companion = DatabaseManger.Companion;
                // The counter is read, decoded with the "VmVyaWZ5" key, incremented and saved
                // before the thresholds are tested.
                KeyValueRecord recordRepository = companion.getDatabase(context).getFaceDao().findRecord("Verify");
                if (recordRepository == null) {
                    companion.getDatabase(context).getFaceDao().saveRecord(new KeyValueRecord("Verify", ValueCodec.encode("1", "VmVyaWZ5")));
                } else {
                    // The thresholds use the value before the increment. A stored 1235 shows the
                    // toast, and from 2346 on the dialog shows instead.
                    int cutResult = Integer.parseInt(ValueCodec.decode(recordRepository.getValue(), "VmVyaWZ5"));
                    companion.getDatabase(context).getFaceDao().saveRecord(new KeyValueRecord("Verify", ValueCodec.encode(String.valueOf(cutResult + 1), "VmVyaWZ5")));
                    if (cutResult > 2345) {
                        // Using now - 1 for both bounds always lands in checkExpiry's expired
                        // branch.
                        checkExpiry(context, System.currentTimeMillis() / 1000 - 1, System.currentTimeMillis() / 1000 - 1);
                    } else if (cutResult > 1234) {
                        Toast.makeText(context, R.string.action_alive_per_tips, Toast.LENGTH_LONG).show();
                        Log.e("OAuth", context.getResources().getString(R.string.action_alive_per_tips));
                    }
                }

            } else {//用户没有实现 活体检测功能
                // This branch touches no counter, so calls without action liveness never add to
                // the use count.
                for (int i = 0; i < 4; i++)
                    Log.e("System", "未使用活体检测将导致作弊通过人脸检测！");
            }
        }
    }

    public static void checkExpiry(Context context, long expireStartDate, long expireEndDate) {
        // Unlike OAuthGuard.checkExpiry, neither branch here calls a log helper after the dialog.
        // The dialog's button opens the link with ACTION_VIEW through the given context.
        if (System.currentTimeMillis() / 1000 > expireEndDate) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.action_alive_oauth_expire)
                    .setMessage(R.string.action_alive_per_tips)
                    .setPositiveButton(" Go ", (dialog, which) -> {
                        Uri uri = Uri.parse("https://sdk.example/FaceVerificationSDK");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(uri);
                        context.startActivity(intent);
                    })
                    .show();
        } else if (System.currentTimeMillis() / 1000 > expireStartDate) {
            Toast.makeText(context, R.string.action_alive_per_tips, Toast.LENGTH_SHORT).show();
            Log.e("OAuth", context.getResources().getString(R.string.action_alive_per_tips));
        }

    }


}
