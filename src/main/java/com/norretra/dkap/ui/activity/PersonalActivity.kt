/*
 * Shows the user's profile screen and lets each row edit one field: the name and organization rows
 * open PersonalUpdateActivity, and the sex, area and photo rows open dialogs. All server work goes
 * through one EditUserSexPresenter, which reports back through the public Succ/Err methods. A
 * successful update reloads the profile with getMineList, and getMineListSucc then fills the
 * views. Picture changes go through startActivityForResult: a gallery pick is sent to
 * ImageCropper, and a crop or camera result becomes a Bitmap that is shown, written to head.jpg
 * under headDirectory and uploaded.
 */
package com.norretra.dkap.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.bean.getAliYunSecuityInfo
import com.norretra.dkap.presenter.EditUserSexPresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.ui.widget.SelectAreDialog
import com.norretra.dkap.utils.GlideUtils
import com.norretra.dkap.utils.ImageCropper
import kotlinx.android.synthetic.main.activity_personal_setting.*
import kotlinx.android.synthetic.main.include_common_title.*
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * The activity is the single click listener for every row that initView registers; onClick
 * dispatches on the view id.
 */
class PersonalActivity : BaseActivity(), View.OnClickListener {
    fun getAliyunErr(msg: String) {
    }

    private var imageUri: Uri?= null
    private var head: Bitmap? = null
    private var genderDialog: Dialog? = null
    private var photoDialog: AlertDialog? = null
    /**
     * The presenter is built with this activity at construction, before initView, and calls back
     * into the public methods below.
     */
    private val userPresenter = EditUserSexPresenter(this)
    /**
     * Holds "" until a choice is made in the sex dialog, then "men" or "women".
     */
    private var gender = ""
    private var builder: AlertDialog.Builder? =null

    /**
     * Ends with a slash, so saveHeadBitmap appends "head.jpg" directly. onActivityResult adds
     * File.separator as well, and the doubled slash still names the same file.
     */
    private val headDirectory = Environment.getExternalStorageDirectory().toString() + "/myHead/"
    /**
     * Lazy, so the area dialog is built on the first area click, after the activity exists.
     */
    private val selectAreaDialog by lazy { SelectAreDialog(this) }

    /**
     * These three codes route onActivityResult and must stay distinct.
     */
    private val REQUEST_CODE_PICK_IMAGE = 1
    private val REQUEST_CODE_TAKE_PHOTO = 2
    private val REQUEST_CODE_CROP = 3

    private var headFile: File = File(Environment.getExternalStorageDirectory().toString() + "/myHead/head.jpg")

    override fun setLayoutId(): Int {
        return R.layout.activity_personal_setting
    }

    override fun initData() {
    }

    override fun request() {
    }

    /**
     * A null view matches no branch, so the click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_back -> {
                this.finish()
            }
            R.id.rl_sure_username -> {
                val intent = Intent(this@PersonalActivity, PersonalUpdateActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
            R.id.rl_setting_sex -> {
                showSexDialog()
            }
            R.id.rl_organization_name -> {
                val intent = Intent(this@PersonalActivity, PersonalUpdateActivity::class.java)
                intent.putExtra("type", "2")
                startActivity(intent)
            }
            // The listener is set again on every click. The chosen area goes in as the fifth
            // argument of updateUserInfo, with the other four left empty.
            R.id.rl_location_area -> {
                selectAreaDialog.show()
                selectAreaDialog.setOnAreaSelectedListener(object : SelectAreDialog.OnAreaSelectedListener {
                    override fun onCancel() {

                    }

                    override fun onAreaSelected(vlaue: String?) {
                        userPresenter.updateUserInfo("", "", "", "", vlaue!!)
                    }
                })

            }
            R.id.setting_icon -> {
                showPhotoDialog()
            }
        }
    }

    /**
     * getMineList runs here and again in onResume, so the profile loads twice on first start.
     */
    override fun initView() {

        //初始化控件
        ib_back.setOnClickListener(this)
        rl_sure_username.setOnClickListener(this)
        rl_setting_sex.setOnClickListener(this)
        rl_organization_name.setOnClickListener(this)
        rl_location_area.setOnClickListener(this)
        setting_icon.setOnClickListener(this)

        tv_title.text = "个人资料"
        userPresenter.getMineList()
    }

    override fun cancelRequest() {
    }

    override fun onResume() {
        super.onResume()
        userPresenter.getMineList()
    }


    fun getMineListErr(message: String) {
        toast(message)
    }

    fun upDateUserInfoSucc() {
        toast("信息修改成功")
        // Reloads the profile so the views show what the server now holds.
        userPresenter.getMineList()
    }

    fun upDateUserInfoErr(msg: String) {
        toast(msg)
    }

    fun getAliyunSucc(data: getAliYunSecuityInfo) {
        // Passes the four credential fields from the presenter's response to uploadToAliyun
        // unchanged.
        userPresenter.uploadToAliyun(data.accessKeyId,data.accessKeySecret,data.securityToken,data.expiration)
    }

    /**
     * A field that arrives empty leaves the previous text in place. A sex other than "1" or "2" is
     * also left unchanged. For example, province "A" and city "B" show as "AB". The head image and
     * phone number are always set.
     */
    fun getMineListSucc(data: GetMineListInfo) {
        if (!TextUtils.isEmpty(data.nickname)) {
            user_name_sure.text = data.nickname
        }
        if ("1" == data.sex) {
            sex.text ="男"
        } else if ("2" == data.sex){
            sex.text ="女"
        }
        if (!TextUtils.isEmpty(data.organization)) {
            setting_organization_name.text = data.organization
        }
        if (!TextUtils.isEmpty(data.province)) {
            setting_area.text = data.province+data.city
        }
        GlideUtils.initCirclePictureUrl(this@PersonalActivity, data.headimgurl, setting_icon)
        tv_phone_num.text = data.tel
    }

    /**
     * The gallery flow is pick, then crop, then reading the file. The camera flow reads a bitmap
     * straight from the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop result is read back from the head.jpg path. imageUri is pointed at that
                // file here, before the crop result arrives, so the crop branch knows where to
                // read.
                ImageCropper.crop(this, setting_icon, data?.data, REQUEST_CODE_CROP, "head")
                imageUri = Uri.fromFile(File(headDirectory + File.separator + "head.jpg"))
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val extras = data.extras
                // The picture is read from the "data" extra bitmap of the result intent, not from
                // a file; a result without extras gives no bitmap.
                head = extras?.getParcelable<Bitmap>("data")
                if (head != null) {
                    GlideUtils.initCirclePicture(this@PersonalActivity, head!!, setting_icon)
                    saveHeadBitmap(head!!)
                }
                // uploadHead runs whenever the result is OK with data, whether or not a bitmap was
                // found.
                userPresenter.uploadHead()
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            // Only a non-null data intent is checked here, not resultCode.
            if (data != null) {
                try {
                    head = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                    saveHeadBitmap(head!!)
                    GlideUtils.initCirclePicture(this@PersonalActivity, head!!, setting_icon)
                    // Uploaded only once the cropped picture was read and saved.
                    userPresenter.uploadHead()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 选择性别
     */
    @SuppressLint("InflateParams")
    private fun showSexDialog() {
        // A new dialog is built on every open, replacing the earlier reference.
        genderDialog = Dialog(this@PersonalActivity, R.style.dialog_bottom_full)
        genderDialog?.setCanceledOnTouchOutside(true)
        genderDialog?.setCancelable(true)
        val window = genderDialog?.window
        window!!.setGravity(Gravity.BOTTOM)
        val view = View.inflate(this@PersonalActivity, R.layout.item_select_sex, null)
        val llMen: LinearLayout

        llMen = view.findViewById(R.id.ll_men) as LinearLayout
        val llWomen = view.findViewById(R.id.ll_women) as LinearLayout
        val tvMen = view.findViewById(R.id.tv_men) as TextView
        val tvWomen = view.findViewById(R.id.tv_women) as TextView
        val tvCancel = view.findViewById(R.id.tv_cancel) as TextView
        val tvSure = view.findViewById(R.id.tv_sure) as TextView
        tvCancel.setOnClickListener {
            if (genderDialog != null) genderDialog!!.dismiss()
        }
        // The tapped option is enlarged to 16sp and given the primary color, and the other option
        // is set to 14sp grey. The tap only records gender; nothing is sent until tvSure is
        // pressed.
        llMen.setOnClickListener {
            gender = "men"
            tvMen.textSize =16F

            tvMen.setTextColor(resources.getColor(R.color.setting_font_color))
            tvWomen.textSize =14F
            tvWomen.setTextColor(resources.getColor(R.color.setting_font_color_g))
        }
        llWomen.setOnClickListener {
            gender= "women"
            tvWomen.textSize =16F

            tvWomen.setTextColor(resources.getColor(R.color.setting_font_color))
            tvMen.textSize =14F
            tvMen.setTextColor(resources.getColor(R.color.setting_font_color_g))
        }

        // Without a choice (gender still empty) the sex stays as it was. gender is a field, so a
        // choice from an earlier opening of the dialog carries over.
        tvSure.setOnClickListener {
            if (gender.isEmpty()) {
                genderDialog?.dismiss()
                return@setOnClickListener
            }
            if ("men" == gender) {
                sex.text = "男"
            } else {
                sex.text = "女"
            }
            if (genderDialog != null) genderDialog!!.dismiss()
            // This local val shadows the synthetic sex view. The code is taken back from the
            // label: "男" gives "1", and anything else gives "2".
            val sex = sex.text.toString().trim()
            val sexNum:String = if ("男" == sex) {
                "1"
            } else {
                "2"
            }
            // Only the sex code goes in, as the third argument, with the other four left empty.
            userPresenter.updateUserInfo("", "", sexNum, "", "")

        }
        // The content view is set after the listeners are attached. The window then spans the full
        // width at bottom gravity and wraps its height.
        window.setContentView(view)
        // 设置对话框充满全屏
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        genderDialog?.show()
    }

    /**
     * 选择照片的弹出框
     */
    @SuppressLint("InflateParams")
    private fun showPhotoDialog() {
        // Rebuilt on every open. photoDialog keeps the shown dialog so that the item clicks can
        // dismiss it.
        builder = AlertDialog.Builder(this)

        val viewDialog = View.inflate(this@PersonalActivity, R.layout.item_custom_view, null)
        builder?.setCustomTitle(viewDialog)
        val view = View.inflate(this@PersonalActivity, R.layout.item_select_picture, null)
        val llPhoto = view.findViewById(R.id.ll_photo) as LinearLayout
        val llCamrea = view.findViewById(R.id.ll_camrea) as LinearLayout
        llPhoto.setOnClickListener(View.OnClickListener {
            // The picker is launched before the dialog is dismissed. Its result comes back through
            // onActivityResult.
            pickImageFromGallery()
            photoDialog?.dismiss()
        })
        llCamrea.setOnClickListener(View.OnClickListener {
            takePhoto()
            photoDialog?.dismiss()
        })

        builder?.setView(view)
        photoDialog = builder?.show()

    }

    /**
     * 从相册选取图片
     */
    private fun pickImageFromGallery() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK, null)
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * 拍照
     */
    private fun takePhoto() {
        // The result is handled in the REQUEST_CODE_TAKE_PHOTO branch, which reads the "data"
        // bitmap extra.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
    }

    /**
     * Returns silently if external storage is not mounted. Otherwise it makes the directory if
     * needed and overwrites head.jpg as a quality-100 JPEG. A FileNotFoundException is only
     * logged. The stream is flushed and closed in finally, and only if it was opened.
     */
    private fun saveHeadBitmap(head: Bitmap) {
        var fileOutputStream: FileOutputStream? = null
// 外部存储不存在
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
// 创建文件目录
        val file = File(headDirectory)
        file.mkdirs()

// 创建文件路径
        val filename = headDirectory + "head.jpg"
        try {
// 图片写入本地
            fileOutputStream = FileOutputStream(filename)
            head.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
