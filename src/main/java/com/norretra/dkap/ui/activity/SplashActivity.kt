/*
 * Shows the splash screen and routes the user onward. initView tells the presenter the app has
 * started, builds a 2-second fade and asks for runtime permissions through AndPermission. The fade
 * starts only when the permissions are granted, and its end calls redirectTo, which opens the main
 * or phone-login screen from the stored login flag and then finishes. A refusal either closes the
 * activity or, for permissions denied for good, offers the permission settings.
 */
package com.norretra.dkap.ui.activity

import android.content.Intent
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.norretra.dkap.R
import com.norretra.dkap.presenter.SplashPresenter
import com.norretra.dkap.ui.base.BaseActivity
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.utils.Preference
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity  : BaseActivity(){
    // Backed by the Preference delegate under the key "login" with default false, so every read in
    // redirectTo goes through that delegate.
    private var isLogin:Boolean by Preference<Boolean>("login",false)
    // Nullable because it is built in initView, and the grant callback in checkPermission hands it
    // to startAnimation.
    private var alphaAnimation:AlphaAnimation?=null
    // Lazy, so the presenter is created on first use in initView and the same instance serves
    // cancelRequest.
    private val splashPresenter : SplashPresenter    by lazy {  SplashPresenter(this)  }

    override fun setLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView()
    {
        splashPresenter.onAppStart()
        // Fades from 0.7 to full opacity over 2000 ms.
        alphaAnimation = AlphaAnimation(0.7f, 1.0f)
        alphaAnimation?.setDuration(2000)//设置动画持续时间

        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                //动画开始事件
            }

            override fun onAnimationRepeat(animation: Animation?) {
                //动画重复执行的事件

            }
            // Navigation waits for the whole fade, so the splash stays up at least 2000 ms after
            // the grant.
            override fun onAnimationEnd(animation: Animation?) {
                //动画结束事件
                //init app
                redirectTo()
            }
        })
        // Runs after the animation is configured because the grant callback starts alphaAnimation.
        checkPermission()
    }
    private fun checkPermission() {
        // 申请读写sd卡权限、电话状态权限、位置权限、相机权限

        AndPermission.with(this)
                .rationale { context, permissions, executor ->
                    // 此处可以选择显示提示弹窗，也可以选择不显示
                    LoadingDialog.showDialog(this, resources.getString(R.string.permission_title), resources.getString(R.string.request_permission), "", "", object : LoadingDialog.DialogCallback {
                        // Cancelling the rationale aborts the request and closes the splash, so
                        // the app does not go on.
                        override fun onCancel() {
                            executor.cancel()
                            finish()
                        }
                        override fun onConfirm() {
                            executor.execute()
                        }

                    })

                }.onGranted { permissions ->
            // 权限申请成功回调。

            // 这里的permissions就是申请成功的权限，List<String>。
            layout_splash.startAnimation(alphaAnimation)


        }.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA")
                .onDenied { permissions ->
            // 权限申请失败回调。
            if (AndPermission.hasAlwaysDeniedPermission(this)) {
                // 这些权限被用户总是拒绝。
                LoadingDialog.showDialog(this, resources.getString(R.string.permission_title), resources.getString(R.string.permission_ondenied), "", "", object : LoadingDialog.DialogCallback{
                    override fun onCancel() {
                        AndPermission.permissionSetting(this@SplashActivity).cancel()
                        finish()
                    }
                    // Opens the permission settings while the splash stays open.
                    override fun onConfirm() {
                        AndPermission.permissionSetting(this@SplashActivity).execute()
                    }
                })

            } else
                finish()
        }.start()
    }

    override fun  request() {
    }


    /**
     * 重定向页面
     */
    fun redirectTo() {
        if (isLogin) {
            MainActivity.start(this)
        } else {
                startActivity(Intent(this,PhoneloginActivity::class.java))
        }
        // Finishing removes the splash from the back stack, so Back does not return here.
        finish()
    }
    fun getAppStartErr(msg: String) {
    }
    fun getAppStartSucc() {
    }
    override fun   initData() {
    }
    override fun cancelRequest() {
        splashPresenter.onCancelRequest()
    }
}
