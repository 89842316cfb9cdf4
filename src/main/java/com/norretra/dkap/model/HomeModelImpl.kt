/*
 * Fetches the home page list and the banner list through Retrofit with RxJava. Each call runs on
 * an IO thread and its result arrives on the main thread. On success, the result's toString form
 * is cached through CacheUtils and then passed to the presenter's listener. Each request keeps its
 * Subscription in a field so the matching cancel method can unsubscribe it. getHomeType turns a
 * fetched GetHomeListInfo into a flat list of view-type entries for a multi-type adapter.
 */
package com.norretra.dkap.model

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norretra.dkap.bean.ApiErrorInfo
import com.norretra.dkap.bean.GetBannerListInfo
import com.norretra.dkap.bean.GetHomeListInfo
import com.norretra.dkap.net.ApiResponse
import com.norretra.dkap.net.RetrofitHelper
import com.norretra.dkap.net.RxSchedulers
import com.norretra.dkap.presenter.HomePresenter
import com.norretra.dkap.utils.CacheUtils
import com.norretra.dkap.utils.Preference
import kotlinx.coroutines.CancellationException
import rx.Subscription

class HomeModelImpl : HomeModel {

    /**
     * Kept so cancelBannerRequest can unsubscribe the banner call; stays null until getBannerList
     * first subscribes.
     */
    var getBannerListObservable: Subscription? = null
    /**
     * Plays the same role for the home list call, which cancelHomeListRequest unsubscribes.
     */
    var getHomeListObservable: Subscription? = null

    /**
     * Read and written through the Preference delegate under the key "user_token", which falls
     * back to its default when nothing is stored.
     */
    private var token: String by Preference<String>("user_token", "111")

    private var isLogin: Boolean by Preference<Boolean>("login", false)


    override fun cancelHomeListRequest() {
        getHomeListObservable?.unsubscribe()
    }

    override fun getHomeList(onHomeListListener: HomePresenter.onHomeListListener, mContext: Context, pageNo: String) {
        try {
            // Page size is fixed at ten, so only the page number changes between calls.
            val pageSize = "10"
            getHomeListObservable = RetrofitHelper.apiService.getHomeList(pageNo, pageSize)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<GetHomeListInfo>() {
                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            onHomeListListener.getHomeListFailed(apiErrorInfo.message)
                        }

                        override fun success(data: GetHomeListInfo) {
                            // Caches data.toString() under "cache_home_list", so what is stored is
                            // whatever GetHomeListInfo's toString produces.
                            CacheUtils(mContext).put("cache_home_list", data.toString())
                            onHomeListListener.getHomeListSucc(data)
                        }

                    })
        } catch (e: CancellationException) {

        } catch (e: Throwable) {
            // Only exceptions thrown while building or subscribing reach this point. Request
            // failures arrive through failure instead.
            e.printStackTrace()
            // The exception detail is only printed, and the listener receives a fixed
            // network-failure message instead.
            onHomeListListener.getHomeListFailed("网络连接失败，请稍候重试")
        }
    }

    override fun cancelBannerRequest() {
        getBannerListObservable?.unsubscribe()
    }

    override fun getBannerList(onBannerListListener: HomePresenter.OnBannerListListener, mContext: Context) {
        try {
            getBannerListObservable = RetrofitHelper.apiService.getBannerList()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : ApiResponse<List<GetBannerListInfo>>() {
                        override fun success(data: List<GetBannerListInfo>) {
                            CacheUtils(mContext).put("cache_banner", data.toString())
                            onBannerListListener.getBannerListSucc(data)
                        }

                        override fun failure(apiErrorInfo: ApiErrorInfo) {
                            onBannerListListener.getBannerListFailed(apiErrorInfo.message)
                        }

                    })
        } catch (e: CancellationException) {

        } catch (e: Throwable) {
            e.printStackTrace()
            onBannerListListener.getBannerListFailed("网络连接失败，请稍候重试")
        }

    }

    /**
     * Returns only view-type markers, not the course data. For example, 2 free courses and 3 list
     * courses give tip, title, course, course, title, course, title, course, course, which is nine
     * entries. Empty lists give just the tip.
     */
    override fun getHomeType(getHomeListInfo: GetHomeListInfo): MutableList<MultiItemEntity> {
        val list = ArrayList<MultiItemEntity>()
        list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.tip))
        // The range 0..size-1 is empty when the list is empty, so no title is added in that case.
        for (i in 0..(getHomeListInfo.freeCourse.size - 1)) {
            if (i < 1) {
                list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.title))
                list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.course))
            } else {
                list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.course))
            }
        }

        for (i in 0..(getHomeListInfo.listCourse.size - 1)) {
            // Unlike the free courses, the first two entries here each get their own title.
            if (i < 2) {
                list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.title))
                list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.course))
            } else {
                list.add(GetHomeListInfo.HomeMultiItem(GetHomeListInfo.HomeMultiItem.course))
            }
        }
        return list
    }
}
