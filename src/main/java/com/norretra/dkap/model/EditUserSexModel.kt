/*
 * Edits a profile that carries a head image: it updates profile fields, fetches temporary storage
 * credentials, loads the user's own profile data and uploads a local image to object storage. Each
 * network request goes through the shared Retrofit API service on the IO scheduler, reports to the
 * passed presenter on the main thread, and keeps its Subscription in its own field so
 * CancelRequest can stop all three. upUserImg builds an OSS client from credentials passed in as
 * arguments, uploads the file, and after a successful put chains into upDateInfo so the profile
 * refers to the new object.
 */
package com.norretra.dkap.model

import android.content.Context
import android.os.Environment
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.EmpResponse
import com.norretra.dkap.bean.GetMineListInfo
import com.norretra.dkap.bean.getAliYunSecuityInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.EditUserSexPresenter
import kotlinx.coroutines.CancellationException
import rx.Subscription

class EditUserSexModel {
    /**
     * One Subscription per request kind; each is replaced on the next call of its method, so
     * cancelling reaches only the latest of each kind.
     */
    private var editUserInfoObservable: Subscription? = null
    private var getAliyunObservable: Subscription? = null
    private var getMineInfosObservable: Subscription? = null

    fun upDateInfo(
        editUserInfoPresenter: EditUserSexPresenter,
        username: String,
        tel: String,
        sex: String,
        organization: String,
        address: String,
        headimgurl: String
    ) {
        editUserInfoObservable =
                RetrofitHelper.apiService
                    .editUserInfo(username, tel, sex, organization, address, headimgurl)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<EmpResponse>() {
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            editUserInfoPresenter.updateInfoFailed(apiErrorInfo.message)
                        }

                        override fun success(data: EmpResponse) {
                            editUserInfoPresenter.updateInfoSucc()
                        }
                    })

    }

    /**
     * Requests temporary storage credentials from the API's security endpoint and hands them to
     * the presenter; unlike requestMineInfos, errors during setup are not caught here.
     */
    fun getAliyun(
            editUserInfoPresenter: EditUserSexPresenter
    ) {
        getAliyunObservable =
                RetrofitHelper.apiService
                        .security
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(object : ApiResponse<getAliYunSecuityInfo>() {
                            override fun failure(apiErrorInfo: ApiErrorInfo) {
                                editUserInfoPresenter.getAliyunFailed(apiErrorInfo.message)
                            }

                            override fun success(data: getAliYunSecuityInfo) {
                                editUserInfoPresenter.getAliyunSucc(data)
                            }
                        })
    }

    fun requestMineInfos(editUserInfoPresenter: EditUserSexPresenter) {
        try {
            getMineInfosObservable = RetrofitHelper.apiService
                    .getMineInfos()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<GetMineListInfo>() {
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            editUserInfoPresenter.getMineInfoFailed(apiErrorInfo.message)
                        }

                        override fun success(data: GetMineListInfo) {
                            editUserInfoPresenter.getMineInfoSucc(data)
                        }

                    })
        }catch (e: CancellationException){
        }catch (e:Throwable){
            // Setup failures go to the presenter as a fixed network-failure message instead of
            // propagating to the caller.
            e.printStackTrace()
            editUserInfoPresenter.getMineInfoFailed("网络连接失败，请稍候重试")
        }
    }

    fun CancelRequest() {
        // Fields whose method was never called are still null and are skipped by the ?. operator.
        editUserInfoObservable?.unsubscribe()
        getAliyunObservable?.unsubscribe()
        getMineInfosObservable?.unsubscribe()
    }

    fun upUserImg(
            AccessKeyId: String,
            AccessKeySecret: String,
            SecurityToken: String,
            Expiration: String,
            context: Context,
            editUserInfoPresenter: EditUserSexPresenter
    ) {
        // The millisecond timestamp makes each object key distinct per upload; a time of 1234
        // gives a key starting with headimages/1234 followed by the fixed suffix.
        val nowTime = System.currentTimeMillis()
        // The upload always reads this one fixed file under the external storage root, so the
        // image must be written there before this method is called.
        val uploadFilePath =
                Environment.getExternalStorageDirectory().toString() + "/myHead/head.jpg"
        // The endpoint here and the bucket base URL below can be overridden through system
        // properties; the second argument is used when the property is unset.
        val endpoint = System.getProperty("dkap.oss.endpoint", "https://oss-cn-shanghai.aliyuncs.com")
        val uploadObject = "headimages/" + nowTime + "andorid$.jpg"

        val conf = ClientConfiguration()
        // Timeouts are in milliseconds, so 15000 means 15 seconds.
        conf.connectionTimeout = 15000 // 连接超时
        conf.socketTimeout = 15000 // socket超时

        conf.maxConcurrentRequest = 8 // 最大并发请求数
        // With two retries after a failure, one request can be attempted up to three times.
        conf.maxErrorRetry = 2 // 失败后最大重试次数

        // The provider builds its token from this method's arguments each time it is asked, so the
        // client signs requests with exactly the credentials the caller supplied.
        val credetialProvider = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken {
                try {
                    return OSSFederationToken(
                        AccessKeyId,
                        AccessKeySecret,
                        SecurityToken,
                        Expiration
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.getValidFederationToken()
            }
        }

        val oss = OSSClient(context, endpoint, credetialProvider)
        val put = PutObjectRequest("libraryimages-bucket", uploadObject, uploadFilePath)

        // If putObject throws a client or service exception, upDateInfo is skipped and the
        // presenter receives no callback from this method.
        try {

            // putObject blocks until the upload ends and throws on failure, so the profile update
            // below runs only after the object is stored.
            oss.putObject(put)

            // Only the head-image argument carries data here: the bucket base URL plus the object
            // key, pointing the profile at the file just uploaded.
            upDateInfo(editUserInfoPresenter,"", "", "", "",
                    "", System.getProperty("dkap.oss.bucket.url", "http://libraryimages-bucket.example/") + uploadObject)

        } catch (e: ClientException) {
            e.printStackTrace()
        } catch (e: ServiceException) {

        }
    }

}
