/*
 * Singleton key-value store for push notification settings, built on KVStorage. setPushBottomTime
 * writes a long under PUSH_BOTTOM_TIME in the XX_PUSH_NOTIFICATION_CONFIG store and then saves the
 * editor.
 */
package com.xx.reader.common;

import android.content.SharedPreferences;

import com.ixlefen.component.kvstorage.KVStorage;

import org.jetbrains.annotations.NotNull;

public final class PushNotificationConfig extends KVStorage {
	@NotNull
	public static final PushNotificationConfig INSTANCE = new PushNotificationConfig();

	private PushNotificationConfig() {
	}

	/**
	 * Holds no members; its static initializer creates one unused instance.
	 */
	public static final class Key {
		static {
			new Key();
		}

		private Key() {
		}
	}

	/**
	 * 保存推送底部时间
	 */
	public final void setPushBottomTime(long bottomTime) {
		SharedPreferences.Editor editor =
				getEditor("XX_PUSH_NOTIFICATION_CONFIG").putLong("PUSH_BOTTOM_TIME", bottomTime);
		KVStorage.saveEditor(editor, false);
	}

}
