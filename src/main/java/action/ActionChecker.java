/*
 * Turns per-frame ML Kit face readings into liveness decisions for five actions. checkAction takes
 * an action code (1 mouth open, 2 smile, 3 blink, 4 head shake, 5 nod). It appends one or two
 * ActionTypeRecord values read from the current Face to the caller's list. It then calls the
 * matching check method, which scans the whole list and counts only records of its own type
 * against fixed thresholds. The list is the only shared state, so the caller must pass the same
 * list across frames, because each check needs readings from several frames before it can pass.
 */
package action;

import android.graphics.PointF;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;

import java.util.List;

/**
 * 动作类型：1 张嘴，2 微笑，3 眨眼，4 摇头，5 点头
 * <p>
 * 每一个参数录制一个表的序列值，最终的序列值表格来计算
 */
public abstract class ActionChecker {

    /**
     * 动作累次检查
     */
    public static boolean checkAction(int action, Face face, List actionList) {
        boolean actionState = false;
        switch (action) {
            case 1://张嘴
                // The -1 default is recorded when a lip contour is missing or the gap lies between
                // 10 and 15.84, so that frame counts as neither closed nor open in checkMouthOpen.
                Float mouthOpenValue = -1.0f;
                FaceContour mouthTop = null;
                FaceContour mouthBottom = null;
                for (FaceContour faceContourData : face.getAllContours()) {
                    if (faceContourData.getFaceContourType() == FaceContour.UPPER_LIP_BOTTOM) {
                        mouthTop = faceContourData;//上嘴唇
                    }
                    if (faceContourData.getFaceContourType() == FaceContour.LOWER_LIP_TOP) {
                        mouthBottom = faceContourData;//下嘴唇
                    }
                }

                if (mouthTop != null && mouthBottom != null) {
                    // The middle point of each contour (index size / 2) is used. Image y grows
                    // downward, so a positive lipDistance means the lower lip sits below the upper
                    // one. For example, a gap of 20 stores 1 (open) and a gap of 8 stores 0
                    // (closed).
                    PointF topP = mouthTop.getPoints().get(mouthTop.getPoints().size() / 2);
                    PointF bottomP = mouthBottom.getPoints().get(mouthBottom.getPoints().size() / 2);
                    float lipDistance = bottomP.y - topP.y;

                    //嘴张开大小，记录序列值
                    if (lipDistance < 10) {
                        mouthOpenValue = 0f;
                    } else if (lipDistance > 15.84) {
                        mouthOpenValue = 1f;
                    }
                }

                actionList.add(new ActionTypeRecord(1, mouthOpenValue));
                actionState = checkMouthOpen(actionList);
                break;
            case 2://微笑
                // A null smiling probability adds nothing, but the check still runs on records
                // from earlier frames.
                if (face.getSmilingProbability() != null) {
                    actionList.add(new ActionTypeRecord(2, face.getSmilingProbability()));
                }
                actionState = checkSmile(actionList);
                break;
            case 3:///眨眼
                if (face.getRightEyeOpenProbability() != null) {

                    // Both eyes go in as type 3, so one frame with both eyes shut gives two closed
                    // counts, which meets checkEyesOpen's close > 1 on its own.
                    actionList.add(new ActionTypeRecord(3, face.getRightEyeOpenProbability()));
                    actionList.add(new ActionTypeRecord(3, face.getLeftEyeOpenProbability()));

                }

                actionState = checkEyesOpen(actionList);
                break;

            case 4://摇头
                // Yaw angles within [-1, 1] are not stored, so a still head adds no records. The
                // nod branch filters pitch the same way.
                if (face.getHeadEulerAngleY() < -1 || face.getHeadEulerAngleY() > 1) {
                    actionList.add(new ActionTypeRecord(4, face.getHeadEulerAngleY()));
                }

                actionState = checkHeadYaw(actionList);
                break;
            case 5://点头
                if (face.getHeadEulerAngleX() < -1 || face.getHeadEulerAngleX() > 1) {
                    //每一个状态都保存下来
                    actionList.add(new ActionTypeRecord(5, face.getHeadEulerAngleX()));
                }
                actionState = checkHeadPitch(actionList);
                break;
            // An unknown action code adds no record and always yields false.
            default:
                actionState = false;
        }

        return actionState;
    }

    /**
     * 点头判断，上下各要检测到2次以上，或者上下大幅度各一次
     */
    public static boolean checkHeadPitch(List actionList) {

        int up = 0;
        int down = 0;
        int upUp = 0;
        int downDown = 0;

        for (Object obj : actionList) {
            if (((ActionTypeRecord) obj).getActionType() == 5) {

                // The else-if chain puts each record in exactly one bucket, testing large values
                // first, and values in [-2, 2] count nowhere. A pitch of 15 raises only upUp, not
                // up. A pass needs two moderate readings each way, or one large reading each way.
                if (((ActionTypeRecord) obj).getActionValue() > 12) {  //大数值只需要计算一次次数就行，敏感。
                    upUp = upUp + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() < -9) {
                    downDown = downDown + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() > 2) {
                    up = up + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() < -2) {
                    down = down + 1;
                }
            }
        }

        return (up > 1 && down > 1) || (upUp > 0 && downDown > 0);
    }

    /**
     * 判断张嘴.整个链条上必须有序列值 0
     */
    public static boolean checkMouthOpen(List list) {
        int open = 0;
        int close = 0;

        for (Object obj : list) {
            if (((ActionTypeRecord) obj).getActionType() == 1) {//唇部检测距离
                // Only exact 0 and 1 are counted, so the -1 records are ignored. A pass needs at
                // least two open frames and one closed frame, in any order.
                if (((ActionTypeRecord) obj).getActionValue() == 0) {
                    close = close + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() == 1) {
                    open = open + 1;
                }
            }
        }

        return open > 1 && close > 0;
    }

    /**
     * 摇头判断，左右动各要检测到2次以上，或者左右大幅度各一次
     */
    public static boolean checkHeadYaw(List list) {

        int left = 0;
        int right = 0;
        int leftLeft = 0;
        int rightRight = 0;


        for (Object obj : list) {
            if (((ActionTypeRecord) obj).getActionType() == 4) {

                // Unlike checkHeadPitch, the large and small tests here are separate ifs, so a yaw
                // of -15 raises both leftLeft and left. For example, readings of -15 and -3
                // already make left equal 2.
                if (((ActionTypeRecord) obj).getActionValue() < -12) {//左大
                    leftLeft = leftLeft + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() > 12) {//右大
                    rightRight = rightRight + 1;
                }

                if (((ActionTypeRecord) obj).getActionValue() < -2) {//数字小
                    left = left + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() > 2) {
                    right = right + 1;
                }
            }
        }
        return (left > 1 && right > 1) || (leftLeft > 0 && rightRight > 0);
    }

    public static boolean checkSmile(List list) {
        int open = 0;
        int close = 0;

        for (Object obj : list) {
            if (((ActionTypeRecord) obj).getActionType() == 2) {

                // A pass needs two readings above 0.72, or one above 0.72 plus one below 0.2.
                // Values in between count toward neither.
                if (((ActionTypeRecord) obj).getActionValue() > 0.72) {
                    open = open + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() < 0.2) {
                    close = close + 1;
                }
            }
        }

        return open > 1 || (open > 0 && close > 0);
    }

    /**
     * 眨眼判断双眼张开度。
     * <p>
     * 两眼概率
     */
    public static boolean checkEyesOpen(List list) {
        int open = 0;
        int close = 0;

        for (Object obj : list) {
            if (((ActionTypeRecord) obj).getActionType() == 3) {

                // Each frame adds two eye values, so one frame with both eyes above 0.72 and one
                // with both below 0.1 give open = 2 and close = 2, which passes.
                if (((ActionTypeRecord) obj).getActionValue() > 0.72) {
                    open = open + 1;
                } else if (((ActionTypeRecord) obj).getActionValue() < 0.1) {
                    close = close + 1;
                }
            }
        }

        return close > 1 && open > 1;
    }
}
