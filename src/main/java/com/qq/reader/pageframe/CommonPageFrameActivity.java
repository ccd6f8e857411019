/*
 * Hosts a single fragment chosen at runtime by a route path carried in the launch extras. onCreate
 * finds the entry bundle in the intent extras or, failing that, in saved state, reuses the
 * fragment already tagged "fragment" after a recreation or builds a new one through ARouter, and
 * any failure along the way finishes the activity. The entry bundle is written back on every state
 * save so it survives recreation, and activity and permission results are forwarded to the hosted
 * fragment.
 */
package com.qq.reader.pageframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.ixlefen.dreamer.common.ui.base.ReaderBaseActivity;

// 公共的 获取数据并展示信息的页面
public class CommonPageFrameActivity extends ReaderBaseActivity {
    private Fragment currentFragment;

    private Bundle enterBundle;

    /**
     * Returns null when the bundle has no route path; otherwise ARouter builds the target
     * registered at that path with the whole entry bundle attached.
     */
    private Fragment createFragment(Bundle enterBundle) {
        String path = enterBundle.getString("PAGE_FRAME_FRAGMENT_PATH");
        if(TextUtils.isEmpty(path)) {
            return null;
        }
        return (Fragment) ARouter.getInstance().build(path).with(enterBundle).navigation();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_fragment_layout);
        try {
            Intent intent = getIntent();
            if (intent == null) {
                throw new NullPointerException("CommonBookStoreActivity intent 不可为空");
            }
            enterBundle = intent.getExtras();
            if (enterBundle == null) {
                enterBundle = savedInstanceState.getBundle("enterBundleKey");
            }
            if (enterBundle == null) {
                throw new NullPointerException("CommonBookStoreActivity enterBundle 不可为空");
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Looking up by tag first keeps a recreated activity from adding a second copy of the
            // fragment that the FragmentManager already restored.
            currentFragment = fragmentManager.findFragmentByTag("fragment");
            if (currentFragment == null) {
                currentFragment = createFragment(enterBundle);
                if (currentFragment == null) {
                    throw new NullPointerException("CommonBookStoreActivity BOOK_STORE_FRAGMENT_PATH 不可为空");
                }
                transaction.add(R.id.fragment_content, currentFragment, "fragment");
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any exception here, including the explicit NullPointerExceptions above, is printed
            // and the activity finishes instead of showing an empty container.
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Left empty without calling super, so the back key does not close this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both save overloads store the same entry bundle under the key onCreate reads back.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBundle("enterBundleKey", enterBundle);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("enterBundleKey", enterBundle);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
