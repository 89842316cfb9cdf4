/*
 * Bottom sheet for picking a province and then a city, read once with Gson from the raw area.json
 * when the dialog is constructed. The left list shows every province. Tapping one replaces the
 * right list's adapter with that province's cities, and the chosen province is kept in a local
 * variable that both click handlers share. Tapping a city closes the dialog and hands the listener
 * "province city", and the cancel button closes it and calls onCancel. Set the listener before the
 * user taps, because without one both actions only close the dialog.
 */
package com.norretra.dkap.ui.widget

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.gson.Gson
import com.norretra.dkap.R
import com.norretra.dkap.bean.GetAllAreaProtocal
import java.io.InputStreamReader

/**
 * 选择地区：左边省份，右边城市；点城市即选中，回调 "省 市"
 */
class SelectAreDialog(activity: Activity) : Dialog(activity, R.style.dialog_bottom_full) {

    interface OnAreaSelectedListener {
        fun onAreaSelected(vlaue: String?)

        fun onCancel()
    }

    private var listener: OnAreaSelectedListener? = null

    /** The province / city tree of res/raw/area.json. */
    private val areas: List<GetAllAreaProtocal.MainData> =
            Gson().fromJson(InputStreamReader(activity.resources.openRawResource(R.raw.area), Charsets.UTF_8),
                    GetAllAreaProtocal::class.java).data

    init {
        val view = View.inflate(activity, R.layout.dialog_select_area, null)
        setContentView(view)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val lvProvince = view.findViewById<ListView>(R.id.lv_province)
        val lvCity = view.findViewById<ListView>(R.id.lv_city)
        // The first province is preselected so the city list is filled before any tap; an empty
        // data list throws here.
        var province = areas[0]
        lvProvince.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, areas.map { it.dist_name })
        lvCity.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, province.children.map { it.dist_name })
        lvProvince.setOnItemClickListener { _, _, position, _ ->
            province = areas[position]
            lvCity.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, province.children.map { it.dist_name })
        }
        lvCity.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            // A province P and a tapped city C give "P C". The city is indexed within the province
            // picked last, which is the one the current city adapter was built from.
            listener?.onAreaSelected(province.dist_name + " " + province.children[position].dist_name)
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    fun setOnAreaSelectedListener(listener: OnAreaSelectedListener) {
        this.listener = listener
    }
}
