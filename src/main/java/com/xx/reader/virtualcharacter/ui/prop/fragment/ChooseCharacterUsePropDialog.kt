/*
 * A bottom sheet that asks the user to pick one of their characters before using a prop. On view
 * creation it reads the pic spec from its arguments, shows a loading animation and requests the
 * character list, whose result arrives through a LiveData the fragment observes. A failed response
 * shows a retry view and an empty list shows an explanatory empty state. Otherwise the list goes
 * into the adapter and the confirm button tracks whether a character is picked. Confirming with a
 * pick opens the character edit screen with that id and the pic spec, then dismisses the sheet.
 */
package com.xx.reader.virtualcharacter.ui.prop.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.Init
import com.qq.reader.common.utils.LottieUtil
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.databinding.VcDialogCharacterUserPropBinding
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.activity.CharacterEditActivity
import com.xx.reader.virtualcharacter.ui.create.model.bean.MyCharacterListResult
import com.xx.reader.virtualcharacter.ui.create.model.bean.PicSpec
import com.xx.reader.virtualcharacter.ui.prop.adapter.ChooseCharacterUsePropAdapter
import com.ixlefen.baseutil.dp
import com.ixlefen.baseutil.ext.getActivity
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult
import com.ixlefen.dreamer.common.ui.dialog.AbstractBottomSheet
import com.ixlefen.dreamer.widget.recyclerview.LinearSpaceItemDeco

class ChooseCharacterUsePropDialog : AbstractBottomSheet() {
    private var binding: VcDialogCharacterUserPropBinding? = null
    private var mPicSpec = 0
    private val TAG = ChooseCharacterUsePropDialog::class.java.simpleName
    private val mCharacterAdapter = ChooseCharacterUsePropAdapter()

    companion object {
        private const val BUNDLE_PIC_SPEC = "bundle_pic_spec"

        // The pic spec travels in the arguments Bundle, so it is still there when the fragment
        // system recreates the dialog.
        fun newInstance(picSpec: Int): ChooseCharacterUsePropDialog {
            val fragment = ChooseCharacterUsePropDialog()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_PIC_SPEC, picSpec)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createView(parent: FrameLayout): View? {
        binding = VcDialogCharacterUserPropBinding.inflate(LayoutInflater.from(parent.context))
        return binding?.root?.apply {
            // Fixes the sheet at 456dp tall and full width.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 456.dp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headBodyVisible(false)
        headGravity(Gravity.CENTER)
        headIconClickDismiss()
        headTitle?.text = "请选择梦中人使用道具"

        arguments?.let {
            // Falls back to PicSpec.NONE's value when the key is missing.
            mPicSpec = it.getInt(BUNDLE_PIC_SPEC, PicSpec.NONE.value)
        }

        loadData()
    }

    private fun loadData() {
        showLoading()
        // Each call, including a retry, creates a new LiveData and a new request; observing with
        // the fragment as owner delivers the result only while it is active.
        queryMyCharacterList().observe(this) { response ->
            val characters = response.data?.characterList
            // A success code with no character list still counts as a failure.
            if (response.code == 0 && characters != null) {
                initData(characters)
            } else {
                showFailView()
            }
        }
    }

    private fun initData(characters: List<MyCharacterListResult.MyCharacter>) {
        if (characters.isEmpty()) {
            showEmptyView()
            return
        }
        showContent()
        binding?.apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = mCharacterAdapter
                addItemDecoration(LinearSpaceItemDeco(12.dp, 12.dp, 16.dp))
            }
        }
        // setCharacters clears the selection, so the updateConfirmView call right after shows the
        // confirm button as not selected.
        mCharacterAdapter.setCharacters(characters)
        updateConfirmView()
        // The listener ignores the character it receives and re-reads the selection from the
        // adapter.
        mCharacterAdapter.setSelectListener {
            updateConfirmView()
        }
        binding?.confirmTv?.setOnClickListener {
            val selectedCharacter = mCharacterAdapter.getSelectedCharacter()
            // With no pick, the tap is only tracked and the sheet stays open.
            if (selectedCharacter == null) {
                EventTrackAgent.trackView(it)
                return@setOnClickListener
            }
            // A null characterId is passed on as an empty string.
            CharacterEditActivity.launch(view?.context?.getActivity(), selectedCharacter.characterId
                ?: "", mPicSpec)
            dismissAllowingStateLoss()
            EventTrackAgent.trackView(it)
        }
    }

    private fun queryMyCharacterList(): MutableLiveData<NetResult<MyCharacterListResult>> {
        val liveData = MutableLiveData<NetResult<MyCharacterListResult>>()
        Logger.i(TAG, "queryMyCharacterList start")
        val task = ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            // A connection error becomes a code -1 result with the generic network message, which
            // loadData treats as a failure.
            override fun onConnectionError(log: ReaderProtocolTask?, exp: Exception?) {
                liveData.postValue(NetResult.error(-1, Init.application.getString(R.string.net_error_toast)))
            }

            // Bad JSON gives a null result. A null result and a non-zero code both become code -1,
            // keeping the server's msg when there is one. postValue can be called from any thread,
            // so the callback thread does not matter.
            override fun onConnectionRecieveData(task: ReaderProtocolTask?, string: String?, crc: Long) {
                val type = object : TypeToken<NetResult<MyCharacterListResult>>() {}.type
                val result = try {
                    Gson().fromJson<NetResult<MyCharacterListResult>>(string, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                liveData.postValue(if (result == null || result.code != 0) {
                    NetResult.error(-1, result?.msg ?: Init.application.getString(R.string.net_error_toast))
                } else {
                    result
                })
            }
        })
        // Both query parameters are fixed here and never change with the pic spec.
        task.setUrl(VCServerUrl.myCharacterListUrl + "?queryType=1&sortType=1")
        ReaderTaskHandler.getInstance().addTask(task)
        return liveData
    }

    private fun showLoading() {
        binding?.apply {
            loadingView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            userPropGroup.visibility = View.GONE
        }
        // The loading animation is set up first, then started.
        LottieUtil.playLoadingAnimation(context, binding?.loadingView)
        binding?.loadingView?.playAnimation()
    }

    private fun showContent() {
        binding?.apply {
            loadingView.visibility = View.GONE
            emptyView.visibility = View.GONE
            userPropGroup.visibility = View.VISIBLE
        }
    }

    private fun showFailView() {
        binding?.apply {
            loadingView.visibility = View.GONE
            emptyView.apply {
                visibility = View.VISIBLE
                setTitleVisible(true)
                setButtonVisible(true)
                // Retry runs loadData again, which shows the loader and sends a fresh request.
                setButton { loadData() }
            }
            userPropGroup.visibility = View.GONE
        }
    }

    private fun showEmptyView() {
        binding?.apply {
            loadingView.visibility = View.GONE
            emptyView.apply {
                visibility = View.VISIBLE
                setDesc("暂无可选项，请先创建梦中人或在梦中人审核通过后使用道具")
                // Unlike the failure view, the empty state hides its title and button, so the user
                // cannot retry from here.
                setTitleVisible(false)
                setButtonVisible(false)
            }
            userPropGroup.visibility = View.GONE
        }
    }

    private fun updateConfirmView() {
        // isSelected only changes how the confirm button looks; its click handler still runs and
        // checks the selection itself.
        binding?.confirmTv?.isSelected = mCharacterAdapter.getSelectedCharacter() != null
    }
}
