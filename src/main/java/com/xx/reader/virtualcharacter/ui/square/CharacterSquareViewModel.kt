package com.xx.reader.virtualcharacter.ui.square

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.pageframe.BasePageFrameViewModel
import com.qq.reader.pageframe.define.LoadSignal
import com.xx.reader.api.bean.TransferGuidBean
import com.xx.reader.virtualcharacter.VCLocalConfig
import com.xx.reader.virtualcharacter.net.VCMainInterface
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.data.CharacterListResponse
import com.xx.reader.virtualcharacter.ui.data.CharacterSquareResponse
import com.xx.reader.virtualcharacter.ui.items.CharacterItemView
import com.xx.reader.virtualcharacter.ui.items.VCEntranceItemView
import com.xx.reader.virtualcharacter.ui.items.VCPlaceHolderItemView
import com.xx.reader.virtualcharacter.ui.items.VCRecCharacterItemView
import com.xx.reader.virtualcharacter.ui.items.VCSectionTitleItemView
import com.xx.reader.virtualcharacter.ui.items.VCSquareBannerAndGuideItemView
import com.xx.reader.virtualcharacter.ui.items.VCSquareBannerItemView
import com.ixlefen.baseutil.YWTimeUtil
import com.ixlefen.baseutil.dp2px
import com.ixlefen.dreamer.common.net.RetrofitFactory
import com.ixlefen.reader.zebra.BaseViewBindItem
import com.ixlefen.reader.zebra.Zebra
import com.ixlefen.reader.zebra.ZebraLiveData
import com.ixlefen.reader.zebra.inter.IViewBindItemBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * tagName and sortType persist across loads, so a next-page request without filter arguments keeps
 * the filter chosen earlier.
 */
class CharacterSquareViewModel : BasePageFrameViewModel() {
    private var pageNum = 1

    private var tagName: String? = null

    private var sortType: String? = null

    val guidLiveData = MutableLiveData<TransferGuidBean>()

    companion object {

        val SORT_TYPE_KEY = "bundle_key_sort_type"

        val TAG_TYPE_KEY = "bundle_key_tag_type"
    }

    override fun loadData(params: Bundle): ZebraLiveData {
        val loadSignal = LoadSignal.getSignal(params)
        val paramsBundle = LoadSignal.getLoadInfo(params)
        val lastVisitTime = VCLocalConfig.lastVisitVcSquare
        YWTimeUtil.isSameDay(lastVisitTime, System.currentTimeMillis())
        // Missing filters are sent as empty values; for example, sortType null and tagName "A"
        // give "?sort=&tagName=A".
        var url = VCServerUrl.Discovery.squareUrl + "?sort=" + (sortType ?: "") + "&tagName=" + (tagName ?: "")
        // This is written before the request is issued, so the visit time updates even if loading
        // then fails.
        VCLocalConfig.lastVisitVcSquare = System.currentTimeMillis()
        // signal 2: load the next page of the character list
        if (loadSignal == 2) {
            val sortType = paramsBundle?.getString(SORT_TYPE_KEY, "")
            val tagName = paramsBundle?.getString(TAG_TYPE_KEY, "")
            val isSortTemp = !TextUtils.isEmpty(sortType)
            val isTagNameTemp = !TextUtils.isEmpty(tagName)
            if (isSortTemp) {
                this.sortType = sortType
            }

            if (isTagNameTemp) {
                this.tagName = tagName
            }

            // A new sort or tag restarts at page 1; otherwise paging continues, for example page 3
            // becomes 4. An empty argument never clears an earlier filter.
            pageNum = if (isSortTemp || isTagNameTemp) {
                1
            } else {
                pageNum + 1
            }
            url = VCServerUrl.Discovery.listCharacterUrl + "?tagName=" + (this.tagName ?: "") + "&sort=" + (this.sortType ?: "") + "&pageNum=" + pageNum
            return Zebra.with(CharacterListResponse::class.java)
                .url(url)
                .itemBuilder(SquareListItemBuilder(this.tagName,this.sortType))
                .load(loadSignal, paramsBundle)

        } else {
            // Any other signal reloads the whole square, so a following list load without filter
            // arguments requests page 2.
            pageNum = 1
            return Zebra.with(CharacterSquareResponse::class.java)
                .url(url)
                .itemBuilder(SquareItemBuilder())
                .load(loadSignal, paramsBundle)
        }
    }

    fun requestCloseTransferPopup(){
        // Failures are only printed and the request is not retried.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val instance = RetrofitFactory.getRetrofit()

                val vcmi = instance.create(VCMainInterface::class.java)

                vcmi.closeTransferPopup()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    fun requestTransferPopup(){


        viewModelScope.launch(Dispatchers.IO) {
            try {
                val instance = RetrofitFactory.getRetrofit()

                val vcmi = instance.create(VCMainInterface::class.java)

                val result = vcmi.getTransferPopup()

                val bean = result.data
                // postValue is used because this runs on the IO dispatcher, not the main thread.
                guidLiveData.postValue(bean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class SquareItemBuilder : IViewBindItemBuilder<CharacterSquareResponse> {
        override fun buildViewBindItems(data: CharacterSquareResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {

            val list = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()

            val noticeInfo = data.data?.noticeInfo

            // A banner with both ads gives the combined item. No banner gives the entrance item
            // only when both ads exist, otherwise nothing. A banner with a missing ad shows the
            // banner alone.
            val bannerAndGuideItemView = if (noticeInfo != null && !(noticeInfo.banner.isNullOrEmpty()) && noticeInfo.ad1 != null && noticeInfo.ad2 != null ) {
                VCSquareBannerAndGuideItemView(noticeInfo)
            }  else if (noticeInfo == null || noticeInfo.banner.isNullOrEmpty()) {
                if (noticeInfo?.ad1 != null && noticeInfo?.ad2 != null) {
                    VCEntranceItemView(noticeInfo.ad1,noticeInfo.ad2, dp2px(4))
                } else {
                    null
                }
            } else {
                VCSquareBannerItemView(noticeInfo.banner)
            }
            bannerAndGuideItemView?.let { it ->
                list.add(it)
            }
            // The section is skipped when setList is null or empty, so the !! below cannot fail.
            val recSet = data.data?.recSet?.takeIf { it.setList.isNullOrEmpty() == false }
            recSet?.let {
                val title = it.title ?: "登岛必聊"
                val sectionTitleItem = VCSectionTitleItemView(title)
                list.add(sectionTitleItem)

                val recCharacterItemView = VCRecCharacterItemView(it.setList!!)
                list.add(recCharacterItemView)
            }

            val character = data.data?.character

            // Without a character block, the list ends after the recommendation section, with no
            // "发现更多" title or placeholder.
            val characterList = character ?: return list

            val moreTitleItem = VCSectionTitleItemView("发现更多")
            list.add(moreTitleItem)
            val placeHolderItem = VCPlaceHolderItemView()
            list.add(placeHolderItem)


            characterList.list?.let { items ->
                items.forEach {
                    val sort = data.data?.ext?.currentSort
                    val tag = data.data?.ext?.currentTagName
                    // Only the first entry of currentTagName is used as the item's tag.
                    it.curTag = tag?.firstOrNull()
                    it.curSort = sort
                    list.add(CharacterItemView(CharacterItemView.ViewType.SQUARE_ITEM, it))
                }
            }

            return list
        }
    }

    /**
     * Items are tagged with the filter captured when the request was built, not with values from
     * the response.
     */
    inner class SquareListItemBuilder(private val tagName: String?, private val sortType: String?) : IViewBindItemBuilder<CharacterListResponse> {
        override fun buildViewBindItems(data: CharacterListResponse): MutableList<BaseViewBindItem<*, out RecyclerView.ViewHolder>> {
            val list = mutableListOf<BaseViewBindItem<*, out RecyclerView.ViewHolder>>()
            val character = data.data

            val characterList = character ?: return list

            characterList.list?.let { items ->
                items.forEach {
                    it.curTag = tagName
                    // A sort value that is not an integer leaves curSort null.
                    it.curSort = sortType?.toIntOrNull()
                    list.add(CharacterItemView(CharacterItemView.ViewType.SQUARE_ITEM, it))
                }
            }
            return list

        }

    }
}
