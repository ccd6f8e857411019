package com.ixlefen.component.kvstorage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.ixlefen.dreamer.common.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The accepted agreement, which gates the SDKs at every later start, is on disk in its store's file as
 * soon as it is saved, and stores of other names don't see it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KVStorageTest {

    @Test
    public void savedValueSurvivesInItsStoreFile() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        KVStorage.init(app);
        assertFalse(GlobalConfig.INSTANCE.isAcceptedUserAgreement());

        GlobalConfig.INSTANCE.setAcceptedUserAgreement(true);

        String file = new String(Files.readAllBytes(app.getSharedPreferencesPath("global_config").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(file, file.contains("name=\"key_accepted_user_agreement\" value=\"true\""));
        assertTrue(GlobalConfig.INSTANCE.isAcceptedUserAgreement());
        assertFalse(KVStorage.getPreferences("launch_config").contains("key_accepted_user_agreement"));
    }
}
