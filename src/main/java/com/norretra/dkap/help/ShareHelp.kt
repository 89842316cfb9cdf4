/*
 * Runs a WeChat share flow that can go two ways. In one, requestShareInfo asks SharePresenter for
 * share data, which comes back through showShareSuccess and opens the share board with a web card.
 * In the other, requestShareUrlImg shares an image URL at once. Both ways use the same board
 * config and listener. When a share starts and scoreRuleId is set, the presenter is asked for
 * points, and a positive result shows a points toast.
 */
package com.norretra.dkap.help

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.norretra.dkap.bean.GetScoreInfo
import com.norretra.dkap.bean.ShareInfo
import com.norretra.dkap.presenter.SharePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.widget.CustomToast
import com.norretra.dkap.utils.LoadingDialog
import com.norretra.dkap.view.ShareView

class ShareHelp(var mActivity: Activity, var shareType: ShareType?, var scoreRuleId: String?) : ShareView {

    /**
     * Set up once in init and reused by both shareImage and shareWeb, so the board looks the same
     * for both share kinds.
     */
    private val shareConfig: ShareBoardConfig = ShareBoardConfig()

    init {
        this.shareConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        this.shareConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        this.shareConfig.setShareboardBackgroundColor(Color.parseColor("#F2F2F2"))
        this.shareConfig.setCancelButtonVisibility(false)
    }

    /**
     * Built on first use, with this object as its view, so presenter results come back to the show
     * and hide methods below.
     */
    val sharePresenter: SharePresenter by lazy {
        SharePresenter(this)
    }

    private val shareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {
            // Points are requested when the share starts, not on result, so cancelling or failing
            // still requests them; a null or empty scoreRuleId skips the request.
            if (!TextUtils.isEmpty(scoreRuleId)) {
                sharePresenter.getShareScore(scoreRuleId)
            }
        }

        override fun onResult(media: SHARE_MEDIA?) {
        }

        override fun onCancel(media: SHARE_MEDIA?) {
        }

        override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
        }
    }

    enum class ShareType {
        WEB,//标题、内容、缩略图、链接
        IMAGE//图片
    }

    override fun showShareScoreError(message: String) {
        toast(mActivity, message)
    }

    override fun showShareScoreSuccess(data: GetScoreInfo) {
        // A score of "0" shows no toast at all.
        if ("0" == data.score) {
            return
        }
        // Only rule ids "3" (pageScore) and "4" (practiceShare) get a toast; any other id returns
        // quietly.
        when (scoreRuleId) {
            pageScore -> {
                CustomToast().showToast(mActivity, "分享课程,+" + data.score + "积分")
            }
            practiceShare -> {
                CustomToast().showToast(mActivity, "分享文章,+" + data.score + "积分")
            }
        }
    }

    fun requestShareInfo(id: String?, type: String?) {
        sharePresenter.share(id, type)
    }

    fun requestShareUrlImg(imgUrl: String) {
        shareImage(imgUrl)
    }

    override fun showShareSuccess(shareInfo: ShareInfo) {
        // Only WEB opens a share here; for IMAGE or a null type the fetched info is ignored.
        when (shareType) {
            ShareHelp.ShareType.WEB -> {
                shareWeb(shareInfo)
            }
            ShareHelp.ShareType.IMAGE -> {
            }
            null -> {
            }
        }
    }

    private fun shareImage(imgUrl: String) {
        val image = UMImage(mActivity, imgUrl)//网络图片
        // The same network image serves as its own thumbnail.
        image.setThumb(image)  //网络图片
        ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(image)
                .setCallback(shareListener)
                .open(shareConfig);
    }

    private fun shareWeb(info: ShareInfo) {
        val link = info.link
        val imgUrl = info.imgUrl
        val title = info.title
        val desc = info.desc
        val image = UMImage(mActivity, imgUrl)//网络图片
        val web = UMWeb(link)
        web.setTitle(title);//标题
        web.setThumb(image);  //网络图片
        web.setDescription(desc);//描述
        ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web)
                .setCallback(shareListener)
                .open(shareConfig);

    }

    override fun showShareError(errString: String) {
        toast(mActivity, errString)
    }

    override fun showLoading() {
        // Whenever this dialog is dismissed, the presenter's cancleRequestShare is called.
        LoadingDialog.show(mActivity).setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                sharePresenter.cancleRequestShare()
            }
        })
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    /**
     * Values overlap: courseShare and pageScore are both "3", noteShare and practiceShare are both
     * "4".
     */
    companion object {
        val contentShare: String = "1"
        val courseScore: String = "2"
        val courseShare: String = "3"
        val noteShare: String = "4"
        val pageScore: String = "3"
        val practiceShare: String = "4"
    }
}
