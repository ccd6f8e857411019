/*
 * Runs the server calls behind the character create and edit screen. Each public method logs,
 * builds a protocol task with an anonymous JSON listener, queues it on the shared
 * ReaderTaskHandler and returns at once. The listener parses the reply with Gson into a NetResult
 * of the expected type. It reduces every outcome (connection error, unreadable body, non-zero code
 * or missing data) to either the parsed success object or NetResult.error(-1, message). Results go
 * out through postValue, either into the LiveData fields the screen observes or into a fresh
 * LiveData that preCreate and queryHDImagePropInfo return; overlapping requests of one kind
 * overwrite the same field with whichever reply is posted last.
 */
package com.xx.reader.virtualcharacter.ui.create.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qq.reader.common.Init
import com.qq.reader.component.logger.Logger
import com.xx.reader.virtualcharacter.R
import com.xx.reader.virtualcharacter.net.VCServerUrl
import com.xx.reader.virtualcharacter.ui.create.model.CharacterCreateTask
import com.xx.reader.virtualcharacter.ui.create.model.CharacterEditTask
import com.xx.reader.virtualcharacter.ui.create.model.CharacterGenerationTextTask
import com.xx.reader.virtualcharacter.ui.create.model.CharacterPreCreateTask
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterCreate
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterInfo
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterPreCreate
import com.xx.reader.virtualcharacter.ui.create.model.bean.CharacterSaveResult
import com.xx.reader.virtualcharacter.ui.create.model.bean.GeneratedText
import com.xx.reader.virtualcharacter.ui.create.model.bean.ImagePropWrapper
import com.xx.reader.virtualcharacter.ui.create.model.bean.TextType
import com.ixlefen.baseutil.ext.toJson
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolJSONTask
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.dreamer.common.net.NetResult

/**
 * 创建角色页ViewModel
 */
class CharacterCreateEditViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The simple class name is used as the log tag for every request logged here.
     */
    private val tag = CharacterCreateEditViewModel::class.java.simpleName

    /**
     * 生成文本结果
     */
    val generationTextResult = MutableLiveData<NetResult<GeneratedText?>>()

    /**
     * 创建角色结果
     */
    val createCharacterResult = MutableLiveData<NetResult<String?>>()

    /**
     * 角色详情
     */
    val detailResult = MutableLiveData<NetResult<CharacterInfo?>>()

    /**
     * 编辑后预保存角色结果
     */
    val preEditResult = MutableLiveData<NetResult<CharacterSaveResult?>>()

    /**
     * 编辑角色结果
     */
    val editCharacterResult = MutableLiveData<NetResult<CharacterSaveResult?>>()

    /**
     * 创建虚拟角色
     */
    fun createCharacter(characterCreate: CharacterCreate) {
        // The request body is serialised to JSON only for the log; the task itself receives the
        // CharacterCreate object.
        Logger.i(tag, "createCharacter request: ${characterCreate.toJson()}", true)
        CharacterCreateTask(characterCreate, object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                // Transport failures never reach the parsing path: they always become code -1 with
                // the generic network-error text, and the exception is dropped.
                createCharacterResult.postValue(
                    NetResult.error(
                        -1,
                        Init.application.getString(R.string.net_error_toast)
                    )
                )
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                jsonResult: String?,
                serverTime: Long
            ) {
                // The anonymous TypeToken subclass keeps the generic argument String so Gson can
                // build the nested NetResult type at runtime.
                val type = object : TypeToken<NetResult<String?>?>() {}.type
                val tempResult: NetResult<String?>? = try {
                    // Gson returns null for a null jsonResult, and malformed JSON throws; both end
                    // up as a null tempResult and take the error branch below.
                    Gson().fromJson(jsonResult, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Success needs both code 0 and non-null data, so a code-0 reply with no data is
                // still reported as an error, using the server msg if present.
                val result = if (tempResult?.code == 0 && tempResult.data != null) {
                    tempResult
                } else {
                    // The server msg wins over the local string; only a missing msg, or a missing
                    // result, falls back to the network-error text.
                    val msg = tempResult?.msg
                        ?: Init.application.getString(R.string.net_error_toast)
                    NetResult.error(-1, msg)
                }
                // postValue is used because this callback may run off the main thread; observers
                // receive the value on the main thread.
                createCharacterResult.postValue(result)
            }

        }).run {
            // Inside run, this is the task just built; nothing is sent until the handler picks it
            // up.
            ReaderTaskHandler.getInstance().addTask(this)
        }
    }

    /**
     * 编辑虚拟角色
     */
    fun editCharacter(characterInfo: CharacterInfo) {
        Logger.i(tag, "editCharacter request characterInfo:$characterInfo", true)
        // The same task class serves both final edit and preEdit; only the URL passed here tells
        // them apart.
        CharacterEditTask(
            characterInfo,
            VCServerUrl.CharacterHome.editUrl,
            object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    editCharacterResult.postValue(
                        NetResult.error(
                            -1,
                            Init.application.getString(R.string.net_error_toast)
                        )
                    )
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    jsonResult: String?,
                    serverTime: Long
                ) {
                    val type = object : TypeToken<NetResult<CharacterSaveResult?>?>() {}.type
                    val tempResult: NetResult<CharacterSaveResult?>? = try {
                        Gson().fromJson(jsonResult, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // 42003: the server's message is carried in data.value
                    val result =
                        if (tempResult?.code == 42003 && !tempResult.data?.value.isNullOrEmpty()) {
                            // Example: code 42003 with data.value "Name taken" posts error(-1,
                            // "Name taken"); code 42003 with an empty value falls through to the
                            // next check and, since the code is not 0, reports msg instead.
                            NetResult.error(-1, tempResult.data?.value)
                        } else {
                            // Unlike the other handlers, editing treats code 0 as success even
                            // when data is null, so observers must allow a null
                            // CharacterSaveResult.
                            if (tempResult?.code == 0) {
                                tempResult
                            } else {
                                val msg = tempResult?.msg
                                    ?: Init.application.getString(R.string.net_error_toast)
                                NetResult.error(-1, msg)
                            }
                        }
                    // Exactly one value is posted per reply, whichever branch was taken.
                    editCharacterResult.postValue(result)
                }

            }).run {
            ReaderTaskHandler.getInstance().addTask(this)
        }
    }

    /**
     * 生成文本
     */
    fun generateText(
        type: TextType,
        characterId: Int? = null,
        keyword: String? = null
    ) {
        // Only the enum name is logged; characterId and keyword are not.
        Logger.i(tag, "generationText type: ${type.name}")
        // The enum's value, not its name, is what the task sends; characterId and keyword may both
        // stay null.
        CharacterGenerationTextTask(
            type.value,
            characterId,
            keyword,
            null,
            object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    generationTextResult.postValue(
                        NetResult.error(
                            -1,
                            Init.application.getString(R.string.net_error_toast)
                        )
                    )
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    jsonResult: String?,
                    serverTime: Long
                ) {
                    // This local type is the Gson Type and shadows the TextType parameter for the
                    // rest of the callback.
                    val type = object : TypeToken<NetResult<GeneratedText?>?>() {}.type
                    val tempResult: NetResult<GeneratedText?>? = try {
                        Gson().fromJson(jsonResult, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // Generated text needs code 0 and non-null data; anything else becomes
                    // error(-1) with the server msg or the network-error text.
                    val result =
                        if (tempResult?.code == 0 && tempResult.data != null) {
                            tempResult
                        } else {
                            val msg = tempResult?.msg
                                ?: Init.application.getString(R.string.net_error_toast)
                            NetResult.error(-1, msg)
                        }
                    generationTextResult.postValue(result)
                }

            }).run {
            ReaderTaskHandler.getInstance().addTask(this)
        }
    }

    /**
     * 获取角色详情
     */
    fun getDetail(characterId: String?) {
        Logger.i(tag, "getDetail request characterId $characterId")
        // The request is logged before this check, but a null id returns without queuing a task or
        // posting, so detailResult keeps its previous value.
        characterId ?: return
        // A plain JSON task is used here because the URL is set directly on it rather than passed
        // to a dedicated task class.
        ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                detailResult.postValue(
                    NetResult.error(
                        -1,
                        Init.application.getString(R.string.net_error_toast)
                    )
                )
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                jsonResult: String?,
                serverTime: Long
            ) {
                val type = object : TypeToken<NetResult<CharacterInfo?>?>() {}.type
                val tempResult: NetResult<CharacterInfo?>? = try {
                    Gson().fromJson(jsonResult, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Only code 0 with a non-null CharacterInfo counts as a loaded detail.
                val result =
                    if (tempResult?.code == 0 && tempResult.data != null) {
                        tempResult
                    } else {
                        val msg = tempResult?.msg
                            ?: Init.application.getString(R.string.net_error_toast)
                        NetResult.error(-1, msg)
                    }

                detailResult.postValue(result)
            }

        }).run {
            // The URL must be assigned before addTask; the id is appended as given, so "42" yields
            // detailUrl plus "?characterId=42".
            url = VCServerUrl.CharacterHome.detailUrl + "?characterId=$characterId"
            ReaderTaskHandler.getInstance().addTask(this)
        }
    }

    /**
     * 预创建角色
     */
    fun preCreate(characterPreCreate: CharacterPreCreate): MutableLiveData<NetResult<CharacterSaveResult?>> {
        Logger.i(tag, "preCreate request: ${characterPreCreate.toJson()}", true)
        // A new LiveData is created per call instead of a shared field, so each caller must
        // observe the instance returned here; it stays empty until the reply arrives.
        val result = MutableLiveData<NetResult<CharacterSaveResult?>>()
        CharacterPreCreateTask(
            characterPreCreate,
            object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    result.postValue(
                        NetResult.error(
                            -1,
                            Init.application.getString(R.string.net_error_toast)
                        )
                    )
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    jsonResult: String?,
                    serverTime: Long
                ) {
                    val type = object : TypeToken<NetResult<CharacterSaveResult?>?>() {}.type
                    val tempResult: NetResult<CharacterSaveResult?>? = try {
                        Gson().fromJson(jsonResult, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // The flag makes the 42003 branch and the normal branch exclusive, so exactly
                    // one value is posted per reply.
                    var isPostSuccess = false
                    // The server's message in data.value is posted only when it is non-empty; an
                    // empty value is treated like any other failure.
                    if (tempResult?.code == 42003 && !tempResult.data?.value.isNullOrEmpty()) {
                        result.postValue(
                            NetResult.error(
                                -1,
                                tempResult.data?.value
                            )
                        )
                        isPostSuccess = true
                    }
                    if (!isPostSuccess) {
                        // Pre-create success is stricter than editing: code 0 with data present
                        // but data.item null is still posted as an error.
                        if (tempResult?.code == 0 && tempResult.data?.item != null) {
                            result.postValue(tempResult)
                        } else {
                            // A null tempResult, from an unreadable body, also arrives here and
                            // uses the network-error text.
                            val msg = tempResult?.msg
                                ?: Init.application.getString(R.string.net_error_toast)
                            result.postValue(
                                NetResult.error(
                                    -1,
                                    msg
                                )
                            )
                        }
                    }
                }

            }).run {
            ReaderTaskHandler.getInstance().addTask(this)
        }
        // The LiveData is returned before the task completes, so the caller always gets it empty
        // at first.
        return result
    }

    /**
     * 编辑后先预保存角色结果
     */
    fun preEdit(characterInfo: CharacterInfo) {
        Logger.i(tag, "preEdit request characterInfo:$characterInfo", true)
        // The preEdit URL sends the same CharacterInfo payload as editCharacter to a different
        // endpoint.
        CharacterEditTask(
            characterInfo,
            VCServerUrl.CharacterHome.preEditUrl,
            object : ReaderJSONNetTaskListener {
                override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                    preEditResult.postValue(
                        NetResult.error(
                            -1,
                            Init.application.getString(R.string.net_error_toast)
                        )
                    )
                }

                override fun onConnectionRecieveData(
                    task: ReaderProtocolTask?,
                    jsonResult: String?,
                    serverTime: Long
                ) {
                    val type = object : TypeToken<NetResult<CharacterSaveResult?>?>() {}.type
                    val tempResult: NetResult<CharacterSaveResult?>? = try {
                        Gson().fromJson(jsonResult, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // The 42003 branch is checked first, so a non-empty data.value there always
                    // overrides msg.
                    val result =
                        if (tempResult?.code == 42003 && !tempResult.data?.value.isNullOrEmpty()) {
                            NetResult.error(
                                -1,
                                tempResult.data?.value
                            )
                        } else {
                            // Example: code 0 with item set is passed through unchanged; code 0
                            // with item null becomes error(-1, msg or the network-error text).
                            if (tempResult?.code == 0 && tempResult.data?.item != null) {
                                tempResult
                            } else {
                                val msg = tempResult?.msg
                                    ?: Init.application.getString(R.string.net_error_toast)
                                NetResult.error(
                                    -1,
                                    msg
                                )
                            }
                        }
                    // The result lands in the shared preEditResult field, not in a returned
                    // LiveData as in preCreate.
                    preEditResult.postValue(result)
                }

            }).run {
            ReaderTaskHandler.getInstance().addTask(this)
        }
    }

    /**
     * 查询对应的高清图信息
     */
    fun queryHDImagePropInfo(): MutableLiveData<NetResult<List<ImagePropWrapper>?>> {
        // As with preCreate, a fresh LiveData per call is returned, and it is filled once when the
        // reply arrives.
        val result = MutableLiveData<NetResult<List<ImagePropWrapper>?>>()
        ReaderProtocolJSONTask(object : ReaderJSONNetTaskListener {
            override fun onConnectionError(task: ReaderProtocolTask?, e: Exception?) {
                result.postValue(
                    NetResult.error(
                        -1,
                        Init.application.getString(R.string.net_error_toast)
                    )
                )
            }

            override fun onConnectionRecieveData(
                task: ReaderProtocolTask?,
                jsonResult: String?,
                serverTime: Long
            ) {
                val type = object : TypeToken<NetResult<List<ImagePropWrapper>?>?>() {}.type
                val tempResult: NetResult<List<ImagePropWrapper>?>? = try {
                    Gson().fromJson(jsonResult, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // A non-zero code or an unreadable reply yields null here without looking at data.
                val imagePropInfo = if (tempResult?.code == 0) {
                    // Only the first list entry is inspected; an empty list or a first entry
                    // without item gives null and leads to an error.
                    tempResult.data?.getOrNull(0)?.item
                } else null
                val curResult =
                    if (imagePropInfo != null) {
                        // On success the whole parsed result is posted, including every list
                        // entry, not just the first item checked above.
                        tempResult
                    } else {
                        val msg = tempResult?.msg
                            ?: Init.application.getString(R.string.net_error_toast)
                        NetResult.error(
                            -1,
                            msg
                        )
                    }
                result.postValue(curResult)
            }

        }).run {
            // The query parameter is fixed, so every call requests the same kind of image property
            // info.
            url =
                VCServerUrl.avatarCardInfoUrl + "?type=2"
            ReaderTaskHandler.getInstance().addTask(this)
        }
        // The caller receives the LiveData immediately and sees either the parsed list result or
        // error(-1).
        return result
    }

    companion object
}
