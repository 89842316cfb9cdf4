/*
 * Lets the user pick an area from a list and submit it. initView starts the area request through
 * the presenter. getAreaListSucc fills the adapter and stores the first area's code in areaCode,
 * which item taps then overwrite. The confirm button sends areaCode to sureClass. Success opens
 * the class QR-code screen and closes this one, and errors are toasted.
 */
package com.norretra.dkap.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetAreaListInfo
import com.norretra.dkap.bean.SureClassInfo
import com.norretra.dkap.presenter.JoinGradePresenter
import com.norretra.dkap.toast
import com.norretra.dkap.ui.adapter.GetAreaListVpAdapter
import com.norretra.dkap.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_join_grade.*

class JoinGradeActivity : BaseActivity() {

    private val joinGradePresenter by lazy { JoinGradePresenter(this, this) }

    private val joinAdapter by lazy { GetAreaListVpAdapter(this, ArrayList()) }

    override fun setLayoutId(): Int {
        return R.layout.activity_join_grade
    }

    override fun initData() {

    }

    override fun initView() {
        //初始化标题
        ib_back.visibility = View.GONE
        tv_title.text = "请选择分社地区"
        tv_common_title_2.visibility = View.VISIBLE
        tv_common_title_2.text = "确认"
        //初始化RecycleView
        recycleview.layoutManager = LinearLayoutManager(this)
        recycleview.adapter = joinAdapter
        //执行获取信息的网络请求
        joinGradePresenter.getAreaList()
        //初始化点击事件
        joinAdapter.setOnItemClickListener { adapter, view, position ->
            joinAdapter.setSelectedPosition(position)
            val areaListInfo = adapter.data[position] as GetAreaListInfo
            // Keeps areaCode matched to the row passed to setSelectedPosition, so confirm submits
            // that row's code.
            areaCode = areaListInfo.areaCode
        }
        //初始化右上角确认按钮点击事件
        tv_common_title_2.setOnClickListener {
            //提交所选地区
            joinGradePresenter.sureClass(areaCode)
        }
    }

    override fun request() {

    }

    override fun cancelRequest() {
        joinGradePresenter.cancelRequest()
    }

    //选择班级成功
    fun sureClassSucc(data: SureClassInfo) {
        toast(this, "选择班级成功")
        if (data.wechatNumber == null){ // 没有微信号时用空格代替
            data.wechatNumber = " "
        }
        ClassQRCodeActivity
                .startMyActivity(this, data.clazz, data.wxImgUrl, data.wechatNumber)
        // Closing here removes the selection screen once a class is confirmed.
        finish()
    }

    //选择班级失败
    fun sureClassErr(msg: String) {
        toast(this, msg)
    }

    //获取地区列表成功
    fun getAreaListSucc(data: List<GetAreaListInfo>) {
        joinAdapter.replaceData(data)
        if (data.isNotEmpty()) {
            // Preselects the first area so confirming without a tap still sends a code. An empty
            // list leaves areaCode unchanged.
            areaCode = data[0].areaCode
        }
    }

    //获取地区列表失败
    fun getAreaListErr(msg: String) {
        toast(this, msg)
    }

    // Shared by the list callback, item clicks and the confirm button. It stays empty until areas
    // load.
    var areaCode: String = ""
}
