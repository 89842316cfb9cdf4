/*
 * Bridges an audio-detail activity and a list model: getAudioList hands the model both the
 * activity and this presenter, and getAudioListSucc forwards a result to the activity.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.bean.GetAudioListInfo
import com.norretra.dkap.model.GetAudioListModel
import com.norretra.dkap.ui.activity.AudioDetailActivity

class GetAudioListPresenterImpl constructor(var audioDetailActivity: AudioDetailActivity) {
    var getAudioListModel: GetAudioListModel = GetAudioListModel()
    fun getAudioListSucc(result: GetAudioListInfo) {
        audioDetailActivity.getAudioListSucc(result)
    }

    /**
     * courseId may be null, and the paging values are strings passed on unchecked.
     */
    public fun getAudioList(courseId: String?, pageIndex: String, pageSize: String) {
        getAudioListModel.getAudiList(courseId, pageIndex, pageSize, audioDetailActivity, this)
    }
}
