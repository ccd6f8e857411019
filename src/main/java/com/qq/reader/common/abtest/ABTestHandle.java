/*
 * Picks a rank for the "rank_635" rule from rules cached in rankCache, parsed from a stored string
 * such as "rank_635:1-other:2". A debug override wins, and a missing rule falls back to a 0/1
 * bucket. updateConfig stores new rule strings and merges them into the cache.
 */
package com.qq.reader.common.abtest;

import android.text.TextUtils;

import com.qq.reader.common.define.DebugUIConfig;
import com.ixlefen.dreamer.common.config.OldConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.util.HashMap;

public class ABTestHandle {
	private static HashMap<String, Integer> rankCache = new HashMap<String, Integer>();

	private static int getBucket() {
		try {
			synchronized (ABTestHandle.class) {
				String rdmId = OldConfig.SysConfig.getRdmId(AppContext.applicationContext);
				// Always 0 or 1: Math.abs(Integer.MIN_VALUE) stays negative, yet MIN_VALUE % 2 is
				// 0. A null id throws and is caught, giving 0.
				return Math.abs(rdmId.hashCode()) % 2;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getRank() {
		int rank = 0;
		synchronized (ABTestHandle.class) {
			try {
				// 调试配置不为-1时直接使用调试值
				if (DebugUIConfig.debugUiOverride != -1) {
					return DebugUIConfig.debugUiOverride;
				}
				// Loads only while the cache is empty, so an empty stored config is reread on
				// every call.
				if (rankCache != null && rankCache.isEmpty()) {
					loadConfig();
				}
				Integer abTest = rankCache.get("rank_635");
				if (abTest == null) {
					abTest = -1;
				}

				if (abTest != -1) {
					rank = abTest;
				} else {
					rank = getBucket();
				}
			} catch (Exception e) {
			}
		}
		return rank;
	}

	/**
	 * Load ABTest config to memory.
	 * */
	private static void loadConfig() {
		String abTestStr = OldConfig.SysConfig.getAbTest(AppContext.applicationContext);
		parseRules(abTestStr);
	}

	/**
	 * parse rules from config string.
	 * */
	private static void parseRules(String rules) {
		try {
			if (!TextUtils.isEmpty(rules)) {
				String[] rulesTemp = rules.split("-");
				for (String rule : rulesTemp) {
					// A rule without ":" or with a non-numeric value throws; entries parsed before
					// it remain cached.
					String[] ruleTemp = rule.split(":");
					rankCache.put(ruleTemp[0], Integer.valueOf(ruleTemp[1]));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Update ABTest config & memory cache.
	 * */
	public static synchronized void updateConfig(String abTestStr) {
		try {
			if (TextUtils.isEmpty(abTestStr)) {
				return;
			}
			String old = OldConfig.SysConfig.getAbTest(AppContext.applicationContext);
			if (!old.equals(abTestStr)) {
				// The literal string "null" clears both the stored config and the cache.
				if ("null".equals(abTestStr)) {
					OldConfig.SysConfig.setAbTest(AppContext.applicationContext, "");
					rankCache.clear();
				} else {
					OldConfig.SysConfig.setAbTest(AppContext.applicationContext, abTestStr);
					// Adds or overwrites keys but keeps cached keys that are absent from the new
					// string.
					parseRules(abTestStr);
				}
			}
		} catch (Exception e) {
			OldConfig.SysConfig.setAbTest(AppContext.applicationContext, "");
		}
	}

}
