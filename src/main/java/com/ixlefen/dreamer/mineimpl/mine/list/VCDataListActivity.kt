/*
 * Hosts one VCDataListFragment under a title bar. start packs the title and the caller's bundle
 * into the intent extras under two keys. onCreate reads them back, sets the title, and on first
 * creation adds the fragment with the inner bundle as its arguments. That bundle carries the
 * request keys, such as request_type, that the fragment reads.
 */
package com.ixlefen.dreamer.mineimpl.mine.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.qq.reader.statistics.EventTrackAgent
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity
import com.ixlefen.dreamer.mineimpl.R

class VCDataListActivity : ReaderBaseActivity() {

    private var extras: Bundle? = null
    private val backButton by lazy { findViewById<View>(R.id.vc_my_created_list_back) }
    private val titleView by lazy { findViewById<TextView>(R.id.vc_my_created_list_title) }

    companion object {
        val titleKey = "bundle_key_title"
        val dataExtraKey = "bundle_key_data_extra"

        fun start(
            activity: Activity?,
            title: String?,
            bundle: Bundle?
        ) {
            // A null activity returns before any intent is built.
            val intent = Intent(activity ?: return, VCDataListActivity::class.java)
            val extrasBundle = Bundle().apply {
                // The caller's bundle is nested under its own key instead of being merged with the
                // title.
                putBundle(dataExtraKey, bundle)
                putString(titleKey, title)
            }
            intent.putExtras(extrasBundle)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_my_created_list)
        extras = intent.extras
        val title = extras?.getString(titleKey)
        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            loadFragment(extras?.getBundle(dataExtraKey))
        }
        backButton.setOnClickListener {
            finish()
            EventTrackAgent.trackView(it)
        }
        titleView.text = title
    }

    private fun loadFragment(bundle: Bundle?) {
        val fragment = VCDataListFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().add(
            R.id.vc_my_created_list_container,
            fragment,
            "MyCreatedListFragment"
        )
            .commitAllowingStateLoss()
    }

    override fun onUserInteraction() {
        // Reports the interaction to SilentCallMonitor before the base handling runs.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
