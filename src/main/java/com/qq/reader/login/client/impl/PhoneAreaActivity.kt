/*
 * Shows a list of phone area codes loaded through YWLogin and returns the one the user picks.
 * start opens the screen for a result. onCreate sets the layout and calls initView, which wires
 * the back button, installs an empty PhoneAreaAdapter and requests the area data. On success the
 * parsed beans replace the adapter's list. Tapping a row puts that bean's code under the "code"
 * extra with RESULT_OK and finishes.
 */
package com.qq.reader.login.client.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qq.reader.component.logger.Logger
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.xx.reader.api.listener.IOnItemClickListener
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.ywlogin.YWLogin
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback
import com.ixlefen.ywlogin.ui.phone.PhoneAreaBean
import org.json.JSONArray

class PhoneAreaActivity : ReaderBaseActivity() {

    companion object {
        /**
         * The caller's onActivityResult receives the chosen code under requestCode. Leaving
         * through backButton calls finish without setResult, so the caller gets RESULT_CANCELED.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, PhoneAreaActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val tag = "PhoneAreaActivity"

    /**
     * The lookup is deferred until first use, which happens in initView after setContentView has
     * run.
     */
    private val listView: RecyclerView by lazy {
        findViewById(R.id.phone_area_list)
    }

    private val backButton: View by lazy {
        findViewById(R.id.phone_area_back)
    }

    private fun initView() {
        backButton.setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        listView.layoutManager = LinearLayoutManager(this)
        // The adapter is set before the request starts, so onGetPhoneArea can reach it through
        // listView.adapter. The list stays empty until data arrives.
        listView.adapter =
            PhoneAreaAdapter(object :
                IOnItemClickListener<PhoneAreaBean> {
                override fun onItemClick(bean: PhoneAreaBean?) {
                    // A null bean is ignored and the activity stays open.
                    bean ?: return
                    val intent = Intent()
                    intent.putExtra("code", bean.code)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            })
        // On error only a log entry is written, and the list remains empty.
        YWLogin.getPhoneArea(object : DefaultYWCallback() {
            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                Logger.e(tag, "[getPhoneArea] failed. msg = $msg", true)
            }

            override fun onGetPhoneArea(jsonArray: JSONArray?) {
                super.onGetPhoneArea(jsonArray)
                Logger.e(tag, "[getPhoneArea] success. jsonArray = $jsonArray", true)
                // The safe cast below means the parsed data is dropped if listView holds an
                // adapter of another type.
                val data = PhoneAreaBean.parseData(jsonArray)
                (listView.adapter as? PhoneAreaAdapter)?.setData(data)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_phone_area)
        initView()
    }

    /**
     * Notifies SilentCallMonitor of each user interaction before the default handling runs.
     */
    override fun onUserInteraction() {
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }

    class PhoneAreaAdapter(
        private var listener: IOnItemClickListener<PhoneAreaBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The adapter owns this list, and setData refills it in place, so the reference never
         * changes.
         */
        private val data = mutableListOf<PhoneAreaBean>()

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? PhoneAreaViewHolder)?.bind(data[position])
            // A new click listener is set on every bind, replacing the one left from the row's
            // previous position.
            holder.itemView.setOnClickListener {
                listener.onItemClick(data[position])
                EventTrackAgent.trackView(it)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The row is inflated with a null parent, so the item layout's root is not given
            // layout params from the RecyclerView.
            return PhoneAreaViewHolder(View.inflate(parent.context, R.layout.viewholder_phone_area_item, null))
        }

        /**
         * Clears and refills the list, then redraws every row. An empty input leaves the list
         * empty.
         */
        fun setData(data: List<PhoneAreaBean>) {
            this.data.clear()
            this.data.addAll(data)
            notifyDataSetChanged()
        }
    }

    class PhoneAreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val areaName: TextView by lazy {
            itemView.findViewById(R.id.phone_area)
        }

        fun bind(phoneArea: PhoneAreaBean) {
            areaName.text = phoneArea.chineseName
        }
    }

}
