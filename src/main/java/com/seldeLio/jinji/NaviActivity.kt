/*
 * Serves as the home screen after login. It sends the user to LoginActivity when no token is
 * stored, and its buttons open face-capture, 1:N verification, settings and about screens. Shared
 * state lives in SPStaticUtils preferences: token, schools, schoolName, schoolId, nickname and
 * cloc_in_type are read here and written by logout, switchSchool and the check-in setting request.
 * onCreate wires the listeners, asks for permissions and starts the version check, and each
 * onResume redraws the header, refreshes the location and refetches the check-in setting. Network
 * calls subscribe on the io scheduler and deliver on the main thread, so their callbacks update
 * views directly.
 */
package com.seldeLio.jinji

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.manager.DownloadManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.seldeLio.jinji.bean.GetCheckinSettingBean
import com.seldeLio.jinji.bean.GetVersionBean
import com.seldeLio.jinji.bean.LoginBean
import com.seldeLio.jinji.databinding.ActivityNaviBinding
import com.seldeLio.jinji.net.ServiceFactory
import com.seldeLio.jinji.utils.AboutUsActivity
import com.seldeLio.jinji.utils.AddBaseImageActivity
import com.seldeLio.jinji.utils.AddBaseImageActivity2
import com.seldeLio.jinji.utils.ui.login.LoginActivity
import com.seldeLio.jinji.utils.ui.login.SettingActivity
import com.seldeLio.jinji.verify1N.Verify1NActivity
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import pub.devrel.easypermissions.EasyPermissions

import retrofit2.HttpException

/**
 * Implements the EasyPermissions callbacks so permission results reach onPermissionsGranted and
 * onPermissionsDenied, and the update dialog's button listener so showUpdate can pass this
 * activity to the download builder.
 */
class NaviActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks, OnButtonClickListener {

    /**
     * Assigned first in onCreate; every listener and callback below reads it, so none of them may
     * run before inflation.
     */
    private lateinit var viewBinding: ActivityNaviBinding
    /**
     * Set in onCreate and dereferenced with !! in refreshLocation, which onResume reaches only
     * after onCreate has run.
     */
    private var mLocationManager: TencentLocationManager? = null
    /**
     * Parsed from the stored "schools" JSON in onCreate and read by switchSchoolPop. It stays null
     * when the stored string is too short to parse, and switchSchool does not refresh it.
     */
    private var schools: List<LoginBean.DataDTO.SchoolsDTO>? = null

    private var continuous_click_times: Int = 0
    /**
     * Guards the location permission request in refreshLocation. It becomes true once the request
     * has been shown and is cleared only by a tap on the address.
     */
    private var locationAsked = false
    /**
     * Holds the running check-in setting request so that getCheckinSetting and onDestroy can
     * dispose it.
     */
    private var checkinSettingDisposable: Disposable? = null
    // 填写自己的用户id
    private var yourUniQueFaceId: String = "10000000000"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityNaviBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // 设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        BarUtils.setStatusBarLightMode(this, true);
        // Every permission request in this screen uses request code 11, so denials are told apart
        // by the permission names passed to onPermissionsDenied, not by the code.
        checkNeededPermission()
        val token = SPStaticUtils.getString("token")
        if (StringUtils.isTrimEmpty(token)) {
            startActivity(Intent(this, LoginActivity::class.java))
            // finish() only schedules the close, so with no token the rest of onCreate still runs
            // for this instance, including the version check and the notification permission
            // request.
            finish()
        }
        mLocationManager = TencentLocationManager.getInstance(this)

        viewBinding.btnStart.setOnClickListener {
            // The token is read again at tap time because logout and the 401 handling in
            // getCheckinSetting can clear it while this screen stays open.
            var token = SPStaticUtils.getString("token")
            if (StringUtils.isTrimEmpty(token)) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                val perms: Array<String> = arrayOf(Manifest.permission.CAMERA)
                Logger.d("Logger hasPermissions ; " + EasyPermissions.hasPermissions(this, *perms))
                // Only the camera is checked here. When it is missing, a grant only logs, so the
                // user has to tap again to open the capture screen.
                if (EasyPermissions.hasPermissions(this, *perms)) {
                    startActivity(
                        Intent(this, AddBaseImageActivity::class.java)
                            .putExtra(FaceApplication.USER_ID_KEY, yourUniQueFaceId)
                            .putExtra(FaceApplication.FACE_DIR_KEY, FaceApplication.DIR_11_VALUE)
                    )
                } else {
                    EasyPermissions.requestPermissions(
                        this,
                        "相机和读取相册都仅仅是为了完成人脸识别所必需，请授权！",
                        11,
                        *perms
                    )
                }
            }
        }

        viewBinding.tvExit.setOnClickListener {

            showExitPopup()
        }
        viewBinding.llSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        // A long press opens LoginActivity without finishing this screen, so pressing back returns
        // here.
        viewBinding.ivFace.setOnLongClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            true
        }

        viewBinding.faceVerifyCard.setOnClickListener {
            File(FaceApplication.BASE_FACE_PATH + FaceApplication.DIR_11_VALUE, yourUniQueFaceId)
        }
        viewBinding.updateBaseImage.setOnClickListener {
            startActivity(
                Intent(this, AddBaseImageActivity::class.java)
                    .putExtra(FaceApplication.USER_ID_KEY, yourUniQueFaceId)
                    .putExtra(FaceApplication.FACE_DIR_KEY, FaceApplication.DIR_11_VALUE)
            )
        }

        viewBinding.verify1n.setOnClickListener {
            val faceList =
                getFilesAllName(FaceApplication.BASE_FACE_PATH + FaceApplication.DIR_1N_VALUE)
            // getFilesAllName drops temporary captures, so a 1:N folder holding only files whose
            // path contains "tempTake" counts as empty. The user is then sent to add a base image
            // into the 1:N folder first.
            if (faceList.isEmpty()) {
                Toast.makeText(this, "请先添加底片", Toast.LENGTH_SHORT).show()
                startActivity(
                    Intent(this, AddBaseImageActivity::class.java)
                        .putExtra(FaceApplication.USER_ID_KEY, yourUniQueFaceId)
                        .putExtra(FaceApplication.FACE_DIR_KEY, FaceApplication.DIR_1N_VALUE)
                )
            } else {
                startActivity(Intent(this, Verify1NActivity::class.java))
            }
        }
        viewBinding.tvAddFace.setOnClickListener {
            startActivity(
                Intent(this, AddBaseImageActivity2::class.java)
                    .putExtra(FaceApplication.USER_ID_KEY, yourUniQueFaceId)
            )
        }
        // Clearing the flag lets refreshLocation ask for the location permission again on this
        // tap.
        viewBinding.tvAddress.setOnClickListener {
            locationAsked = false
            refreshLocation()
        }
        viewBinding.verify1nAdd.setOnClickListener {
            startActivity(
                Intent(this, AddBaseImageActivity::class.java)
                    .putExtra(FaceApplication.USER_ID_KEY, yourUniQueFaceId)
                    .putExtra(FaceApplication.FACE_DIR_KEY, FaceApplication.DIR_1N_VALUE)
            )
        }
        viewBinding.verify1nAdd100.setOnClickListener {

        }
        viewBinding.moreAboutMe.setOnClickListener {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }

        viewBinding.tvLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        // The version check runs once per creation, not on each resume.
        getVersion()

        viewBinding.llSwitchSchool.setOnClickListener {
            switchSchoolPop()
        }

        val schoolStr = SPStaticUtils.getString("schools")
        Logger.d("schoolStr:$schoolStr")
        if (schoolStr != null) {
            // Only strings longer than 10 characters are parsed. The "" written by logout, or a
            // short value such as "[]", leaves schools null. The switch row is made visible only
            // for two or more schools; with one school its visibility is left untouched.
            if (schoolStr.length > 10) {
                schools =
                    GsonUtils.fromJson<List<LoginBean.DataDTO.SchoolsDTO>>(schoolStr,
                        object : TypeToken<List<LoginBean.DataDTO.SchoolsDTO>>() {}.type)
                if (schools != null) {
                    if (schools!!.size > 1) {
                        viewBinding.llSwitchSchool.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Requested after the broader set in checkNeededPermission, with the same request code.
        checkNotificationPermission()

    }

    /**
     * Confirming runs logout, which only starts the request. Its callbacks clear the stored token
     * later, possibly after LoginActivity is already on screen.
     */
    private fun showExitPopup() {
        XPopup.Builder(this)
            .isDestroyOnDismiss(true)
            .asConfirm(
                "确定要退出登录吗?", "", "取消", "确定", {
                    // 确定要退出登录吗
                    logout()

                    startActivity(Intent(this, LoginActivity::class.java))
                    // finishOtherActivities keeps LoginActivity and closes the rest, including
                    // this screen.
                    ActivityUtils.finishOtherActivities(LoginActivity::class.java)
                }, null, false
            ).show()
    }

    override fun onResume() {
        super.onResume()

        val nickname = SPStaticUtils.getString("nickname")
        val schoolName = SPStaticUtils.getString("schoolName")
        // When schoolName is blank, the header keeps whatever text it already shows.
        if (!StringUtils.isTrimEmpty(schoolName)) {
            viewBinding.tvSchoolName.text = nickname + " - " + schoolName
        }
        // The is_test flag only prefixes the version label. For version name 1.2.0 the label reads
        // "V 1.2.0", with the test prefix in front when the flag is set.
        var testPrefix = if (SPStaticUtils.getBoolean("is_test")) {
            "测试环境-"
        } else {
            ""
        }
        viewBinding.tvVersionName.text = testPrefix + "V " + AppUtils.getAppVersionName()

        // cloc_in_type defaults to 1. Values 2 and 3 get their own labels, and 1 or any other
        // value falls to the else label. logout and the 401 paths reset it to 1.
        when (SPStaticUtils.getInt("cloc_in_type", 1)) {
            2 -> {
                viewBinding.tvType.setText("假期托模式")
            }

            3 -> {
                viewBinding.tvType.setText("周末托模式")
            }

            else -> {
                viewBinding.tvType.setText("常年托模式")
            }
        }
        // Both run on every resume, so returning from a permission dialog or another screen
        // refetches the location and the settings. getCheckinSetting first disposes any request
        // still running.
        refreshLocation()
        getCheckinSetting()
    }

    // A check-in setting request still on its way would update this closed screen.
    override fun onDestroy() {
        super.onDestroy()
        checkinSettingDisposable?.dispose()
    }

    /**
     * 功能：获取指定目录文件夹下的所有文件名
     * 参数：
     *  path：目录文件夹的存储路径
     */
    private fun getFilesAllName(path: String): List<String> {
        val file = File(path)
        // listFiles returns null when the path is not a readable directory. That case is logged
        // and reported as an empty list rather than an error.
        val files: Array<File> = file.listFiles() ?: run {
            Log.e("error", "空目录")
            return ArrayList()
        }

        // Keeps absolute paths and drops any whose full path contains "tempTake" anywhere. For
        // example, ".../tempTake_1.jpg" is removed.
        return files.map { it.absolutePath }.toList().filterNot { it.contains("tempTake") }
    }

    private fun checkNeededPermission() {
        val perms: Array<String> = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // hasPermissions holds only when all four are granted, so a single missing permission
        // re-requests the whole set.
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            Logger.d("开始申请权限! ")
            EasyPermissions.requestPermissions(
                this,
                "相机和读取相册都仅仅是为了完成人脸识别所必需，请授权！",
                11,
                *perms
            )
        }
    }

    private fun checkNotificationPermission() {
        val perms: Array<String> = arrayOf(
            Manifest.permission.POST_NOTIFICATIONS,
        )
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this,
                "程序运行需要通知权限，请授权！",
                11,
                *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding with this as the callback object is what routes the results to
        // onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Only logs. Nothing is resumed, so any flow that asked for the permission must be started
     * again by the user.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Logger.d("授予权限!$perms")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Logger.e("权限拒绝!$perms")

        // Camera takes precedence: if the denied list holds both camera and notifications, only
        // the toast appears. A denied location permission reaches neither branch; refreshLocation
        // shows its own toast for it.
        if (perms.contains(Manifest.permission.CAMERA)) {
            Toast.makeText(this, "请您打开手机摄像头和存储的授权，否则无法正常使用", Toast.LENGTH_SHORT).show();
        } else if (perms.contains(Manifest.permission.POST_NOTIFICATIONS)) {

            // Confirming opens the notification settings through gotoSetting; cancelling does
            // nothing further.
            XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "", "程序需要通知权限，请打开允许通知开关", "取消", "确定", {
                        gotoSetting()
                    }, null, false
                ).show()
        }
    }

    fun onUpload(view: View) {
        Toast.makeText(this, "分析优化中...", Toast.LENGTH_SHORT).show()
    }

    /**
     * The location is requested once, and results are delivered on the main looper so the listener
     * can update views directly. The address is shown only when it is non-blank, and the
     * coordinates of a fix are stored as strings for other screens. Without the permission it is
     * asked for once per screen and per tap on the address, as a denial brings the screen back to
     * onResume.
     */
    private fun refreshLocation() {


        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 获取位置信息
            mLocationManager!!.requestSingleFreshLocation(
                null,
                object : TencentLocationListener {
                    override fun onLocationChanged(
                        location: TencentLocation,
                        error: Int,
                        reason: String?,
                    ) {
                        Logger.d(location.toString())
                        // a failed request keeps the last good fix
                        if (error != TencentLocation.ERROR_OK) return
                        // The shown text is the address followed directly by the place name, with
                        // no separator.
                        if (!StringUtils.isTrimEmpty(location.address)) {
                            viewBinding.tvAddress.text = location.address + location.name
                        }
                        // Coordinates are stored as Double.toString strings, so 31.23 becomes
                        // "31.23" and readers must parse them back.
                        SPStaticUtils.put("location_latitude", location.latitude.toString())
                        SPStaticUtils.put("location_longitude", location.longitude.toString())
                    }

                    // A provider switched on or off while locating needs nothing here.
                    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
                    }
                }, Looper.getMainLooper()
            )
        } else {
            // Without the permission, this toast shows on every call, including each resume, even
            // after the request itself is no longer repeated.
            ToastUtils.showLong("请您打开手机位置的授权，否则无法正常使用")
            if (!locationAsked) {
                locationAsked = true
                EasyPermissions.requestPermissions(
                    this,
                    "手机位置的授权仅仅是为了完成人脸识别所必需，请授权！",
                    11,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
        }
    }

    /**
     * Fetches the server's latest version and opens the update flow only when it is newer.
     * Failures are logged and otherwise ignored.
     */
    private fun getVersion() {
        ServiceFactory.getServiceFactory().getApiService(this)
            .getVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<GetVersionBean>() {
                override fun onNext(getVersionBean: GetVersionBean) {
                    Logger.d("Logger getVersion; ${GsonUtils.toJson(getVersionBean)}")
                    var serviceVersionCode = getVersionBean.data.version

                    var localVersionCode = AppUtils.getAppVersionCode()
                    // The comparison is strict: server 12 against local 12 does nothing, while
                    // server 13 against local 12 calls showUpdate.
                    if (serviceVersionCode > localVersionCode) {
                        this@NaviActivity.showUpdate(getVersionBean.data)
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.d("Logger getVersion Throwable; ${GsonUtils.toJson(e)}")
                }

                override fun onComplete() {
                    Logger.d("Logger getVersion onComplete; ")
                }
            })
    }

    private var retryDisposable: Disposable? = null
    /**
     * Builds and starts the update download for the server's version entry, and keeps the built
     * manager in a field.
     */
    private fun showUpdate(dataDTO: GetVersionBean.DataDTO) {
        val builder = DownloadManager.Builder(this@NaviActivity)
        // Version name and size are passed empty. force_update equal to 1 is the only value that
        // marks the upgrade as forced; 0 or any other value leaves it optional.
        builder.apkUrl(dataDTO.url)
            .apkName(apkName)
            .smallIcon(R.drawable.logo)
            .showNewerToast(true)
            .apkVersionCode(dataDTO.version)
            .apkVersionName("")
            .apkSize("")
            .showNotification(true)
            .jumpInstallPage(true)
            .apkDescription(dataDTO.describe)
            .enableLog(true)
            .dialogButtonColor(Color.parseColor("#FF9700"))
            .dialogProgressBarColor(Color.parseColor("#FF9700"))
            .dialogButtonTextColor(Color.WHITE)
            .showBgdToast(false)
            .forcedUpgrade(dataDTO.force_update == 1)
            .onButtonClickListener(this)
        manager = builder.build()
        manager?.download()
    }

    private var manager: DownloadManager? = null
    /**
     * Declared after showUpdate, but as a property it is set when the activity is constructed, so
     * it is ready before any update starts.
     */
    private val apkName = "appupdate.apk"
    /**
     * Receives the update dialog's button clicks and only logs them.
     */
    override fun onButtonClick(id: Int) {
        Logger.d("Logger onButtonClick ; ")
    }

    /**
     * Ends the session on the server. Token and schools are cleared and cloc_in_type is reset to 1
     * in every outcome: on success both onNext and onComplete clear them, and on failure onError
     * does. schoolName, schoolId and nickname stay as stored.
     */
    private fun logout() {
        ServiceFactory.getServiceFactory().getApiService(this)
            .logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<LoginBean>() {
                override fun onNext(loginBean: LoginBean) {
                    SPStaticUtils.put("token", "")
                    SPStaticUtils.put("schools", "")
                    SPStaticUtils.put("cloc_in_type", 1)
                }

                override fun onError(e: Throwable) {
                    SPStaticUtils.put("token", "")
                    SPStaticUtils.put("schools", "")
                    SPStaticUtils.put("cloc_in_type", 1)
                    Logger.d("Logger getVersion Throwable; ${GsonUtils.toJson(e)}")
                    // For HTTP errors the body text decides: a body containing "401" only clears
                    // the values again, and any other body is shown as a toast. A body that cannot
                    // be read shows the IOException instead.
                    if (e is HttpException) {
                        val response = e.response()
                        val errorBody = response!!.errorBody()
                        try {
                            val msg = errorBody!!.string()
                            Logger.d("onFailure: $msg")
                            if (msg.contains("401")) {
                                SPStaticUtils.put("token", "")
                                SPStaticUtils.put("cloc_in_type", 1)
                            } else {
                                ToastUtils.showLong(msg)
                            }
                        } catch (e: IOException) {
                            ToastUtils.showLong("${GsonUtils.toJson(e)} logout")
                            e.printStackTrace()
                        }
                    } else {
                        Logger.e("Logger Throwable; ${GsonUtils.toJson(e)}")
                        ToastUtils.showLong("${GsonUtils.toJson(e)} logout")
                    }
                }

                override fun onComplete() {
                    Logger.d("Logger getVersion onComplete; ")
                    SPStaticUtils.put("token", "")
                    SPStaticUtils.put("schools", "")
                    SPStaticUtils.put("cloc_in_type", 1)
                }
            })

    }

    /**
     * Builds the list from the cached schools and preselects the entry whose name equals the
     * stored "schoolName". For names ["A", "B", "A"] and current "A", checkedPosition ends as 2
     * because the last match wins; with no match checkedPosition stays 0.
     */
    private fun switchSchoolPop() {
        if (schools != null) {
            if (schools!!.isNotEmpty()) {
                var currentSchoolName = SPStaticUtils.getString("schoolName")
                // Names are copied in list order, so a position picked in the popup indexes
                // schools directly.
                val schoolNames = Array(schools!!.size) { "" }
                for (i in schools!!.indices) {
                    schoolNames[i] = schools!![i].schoolName
                }
                Logger.d("Logger schoolNames; ${GsonUtils.toJson(schoolNames)}")
                Logger.d("Logger schoolName; $currentSchoolName")
                var checkedPosition = 0
                for (i in schoolNames.indices) {
                    if (schoolNames[i] == currentSchoolName) {
                        checkedPosition = i
                    }
                }
                Logger.d("Logger schoolName; $checkedPosition")

                // asCenterList marks checkedPosition as selected; the lambda receives the chosen
                // position and its text.
                XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asCenterList("请选择校区", schoolNames, null, checkedPosition) { position, text ->
                        var schoolDto = schools!![position]
                        // A blank limitDays skips both checks, so no switch happens. A negative
                        // number such as "-1" is blocked with an expiry toast, while "0" or more
                        // goes on.
                        var limitDays = schoolDto.limitDays
                        if (!StringUtils.isTrimEmpty(limitDays)) {
                            if (Integer.parseInt(limitDays) < 0) {
                                ToastUtils.showLong("${schoolDto.schoolName}校区已过期，请联系管理员")
                                return@asCenterList
                            } else {
                                var schoolId: Int = schoolDto.schoolId
                                // Picking the school already stored under schoolId returns without
                                // sending a request.
                                if (schoolId == SPStaticUtils.getInt("schoolId")) {
                                    return@asCenterList
                                }
                                switchSchool(
                                    schoolId.toString(),
                                    schoolDto.schoolName
                                )
                            }
                        }
                        // Reached for a blank limitDays or after the switch request has started;
                        // the early returns above skip it.
                        SnackbarUtils.dismiss()
                    }
                    .show()
            }
        }
    }

    /**
     * Asks the server to change the active school. On code 200 it stores the new schoolName and
     * schoolId and redraws the header; any other code shows the server message and keeps the
     * stored school.
     */
    fun switchSchool(schoolId: String, schoolName: String) {
        ServiceFactory.getServiceFactory().getApiService(this)
            .switchSchool(schoolId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<LoginBean>() {
                override fun onNext(loginBean: LoginBean) {
                    Logger.d("Logger LoginBean; ${GsonUtils.toJson(loginBean)}")
                    when (loginBean.code) {
                        200 -> {
                            SPStaticUtils.put("schoolName", schoolName)
                            // schoolId arrives from switchSchoolPop as the string form of an Int,
                            // so toInt round-trips it.
                            SPStaticUtils.put("schoolId", schoolId.toInt())
                            val nickname = SPStaticUtils.getString("nickname")
                            viewBinding.tvSchoolName.text = nickname + " - " + schoolName
                            ToastUtils.showLong("切换成功")
                        }
                        else -> {
                            ToastUtils.showLong(loginBean.msg)
                        }
                    }
                }

                // Transport and HTTP failures only show and log the serialized exception; nothing
                // stored changes.
                override fun onError(e: Throwable) {

                    ToastUtils.showLong("${GsonUtils.toJson(e)} switchSchool")
                    Logger.d("Logger Throwable ${GsonUtils.toJson(e)}")
                }

                override fun onComplete() {
                    Logger.d("Logger login 结束 ")
                }
            })
    }

    /** 跳转到设置 */
    private fun gotoSetting() {
        // Opens the app's notification settings, passing the package and uid under both the
        // Settings extras and the "app_package"/"app_uid" keys. If starting that screen throws,
        // the catch opens the general app details page for this package instead.
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid)
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }
    }

    /**
     * description 解决app字体大小随着系统设置变化的问题
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        // 获取手机设置中字体的缩放系数
        if (resources.configuration.fontScale != 1.0f) {
            val config = Configuration()
            config.setToDefaults()
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        return resources
    }

    /**
     * Retrieves the check-in locations setting.
     *
     * This function makes an asynchronous network request to get the check-in location settings from the server.
     * It then processes the response and updates the SharedPreferences with the received data.
     *
     * The function performs the following steps:
     * 1. Makes an asynchronous network request to get the check-in location settings.
     * 2. If the request is successful and the response code is 200, it updates the SharedPreferences with the received data.
     * 3. If the "locationOn" flag is set to "1" and there are locations provided in the response, it updates the UI to display the check-in locations.
     * 4. If the request fails, it displays the exception; on an HTTP exception whose body contains 401 or 402, it clears the "token" and resets "cloc_in_type" in SharedPreferences and redirects the user to the LoginActivity.
     * 5. When the request is complete, it logs a message indicating the completion of the operation.
     * A request still on its way is dropped when a new one starts or the screen is destroyed.
     */
    private fun getCheckinSetting() {
        // Disposing first keeps at most one request alive. doOnSubscribe then records the new
        // request so that onDestroy or the next call can cancel it.
        checkinSettingDisposable?.dispose()
        ServiceFactory.getServiceFactory().getApiService(this)
            .getCheckinSetting()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { checkinSettingDisposable = it }
            .subscribe(object : DefaultObserver<GetCheckinSettingBean>() {
                override fun onNext(getCheckinSettingBean: GetCheckinSettingBean) {
                    // Only code 200 writes preferences; any other code leaves the previously
                    // stored locations and work times in place.
                    when (getCheckinSettingBean.code) {
                        200 -> {
                            SPStaticUtils.put("locationOn", getCheckinSettingBean.data.locationOn);
                            SPStaticUtils.put(
                                "locations",
                                GsonUtils.toJson(getCheckinSettingBean.data.locations)
                            );

                            SPStaticUtils.put("workTimes", getCheckinSettingBean.data.workTimes);
                            SPStaticUtils.put(
                                "workTime1",
                                GsonUtils.toJson(getCheckinSettingBean.data.workTime1)
                            );
                            SPStaticUtils.put(
                                "workTime2",
                                GsonUtils.toJson(getCheckinSettingBean.data.workTime2)
                            );
                            SPStaticUtils.put(
                                "workTime3",
                                GsonUtils.toJson(getCheckinSettingBean.data.workTime3)
                            );
                            // locationOn is compared as a string. With "1" and at least one
                            // location, the names are joined with "、", so ["A","B","C"] gives
                            // "A、B、C". Otherwise the label keeps whatever it already showed.
                            if ("1".equals(getCheckinSettingBean.data.locationOn) && getCheckinSettingBean.data.locations.size > 0) {

                                var stringBuilder = StringBuilder()


                                for (i in 0 until getCheckinSettingBean.data.locations.size) {
                                    stringBuilder.append(getCheckinSettingBean.data.locations[i].name)
                                    if (i < getCheckinSettingBean.data.locations.size - 1) {
                                        stringBuilder.append("、")
                                    }
                                }
                                viewBinding.tvCheckInLocation.setText("员工打卡地点：" + stringBuilder)
                            }
                        }

                        else -> {

                        }

                    }
                }

                override fun onError(e: Throwable) {
                    // The serialized exception is toasted first for every failure, before the HTTP
                    // body is examined.
                    ToastUtils.showLong("${GsonUtils.toJson(e)} getCheckinSetting")
                    Logger.d("Logger Throwable ${GsonUtils.toJson(e)}")
                    if (e is HttpException) {
                        val response = e.response()
                        val errorBody = response!!.errorBody()
                        try {
                            val msg = errorBody!!.string()
                            Logger.d("onFailure: $msg")
                            // The body is matched as plain text, so "401" or "402" anywhere in it
                            // ends the session. The token is cleared, cloc_in_type is reset,
                            // LoginActivity is opened and this screen finishes, while the stored
                            // schools are kept.
                            if (msg.contains("401") || msg.contains("402")) {
                                SPStaticUtils.put("token", "")
                                SPStaticUtils.put("cloc_in_type", 1)
                                startActivity(Intent(this@NaviActivity, LoginActivity::class.java))
                                this@NaviActivity.finish()
                            } else {
                                ToastUtils.showLong(msg)
                            }
                        } catch (e: IOException) {
                            ToastUtils.showLong("${GsonUtils.toJson(e)} getCheckinSetting")
                            e.printStackTrace()
                        }
                    }
                }

                override fun onComplete() {
                    Logger.d("Logger login 结束 ")
                }
            })
    }
}
