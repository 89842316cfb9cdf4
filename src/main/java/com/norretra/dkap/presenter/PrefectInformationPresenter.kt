/*
 * Forwards profile edits from the activity to a model this presenter creates itself, handing the
 * model this presenter, and relays the update result back to the activity through the two
 * upDateUserInfo methods.
 */
package com.norretra.dkap.presenter

import com.norretra.dkap.model.prefectInformationModel
import com.norretra.dkap.ui.activity.PrefectInformationActivity

class PrefectInformationPresenter(prefectInformationActivity: PrefectInformationActivity) {

    var prefectInformationActivity: PrefectInformationActivity = prefectInformationActivity

    private var prefectInformationModel: prefectInformationModel = prefectInformationModel()

    fun upDateUserInfoSucc(){
        prefectInformationActivity.upDateUserInfoSucc()
    }

    fun upDateUserInfoErr(message: String){
        prefectInformationActivity.upDateUserInfoErr(message)
    }

    /**
     * Only name, organization and area come from the caller; the model's other three arguments are
     * fixed empty strings.
     */
    fun editInformation(userName: String?, organization: String?, area: String?){
        prefectInformationModel.upDateInfo(
            this,
            userName,
            "",
            "",
            organization,
            area,
            ""
        )
    }

    fun cancelRequest(){
        prefectInformationModel.CancelRequest()
    }

}
