/*
 * Collects per-page (scene) reporting settings for one module and its set of APIs, then turns them
 * into ConfigRule entries on submit. Every with* call funnels into withPage, which registers the
 * pages and records the optional GeneralRule, HighFrequency, Silence and CacheTime for each page
 * in maps reached through BaseRuleBuilder. The overloads differ only in which GeneralRule they fix
 * and which of frequency, silence and cache time the caller may supply. submitRule must come last:
 * it rejects a builder with no pages, then emits one ConfigRule per API and page through
 * addOrUpdateConfigRule and returns the RuleConfig.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule

/**
 * 用于构建场景规则的规则构造器
 */
class SceneRuleBuilder(ruleConfig: RuleConfig, module: String, apis: Set<String>) :
    BaseRuleBuilder(ruleConfig, module, apis) {

    /**
     * Each page-only preset from here down to withBackStorageAndFrontStoragePages pairs its named
     * GeneralRule with HighFrequency.HIGH and Silence.FIVE_SECOND and sets no cache time.
     */
    fun withBackBanAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_NORMAL, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackBanAndFrontCachePages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_CACHE, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackBanAndFrontBanPages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_BAN, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackBanAndFrontStoragePages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_STORAGE, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackNormalAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackCacheAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_AND_FRONT_NORMAL, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackCacheAndFrontCachePages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_AND_FRONT_CACHE, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackCacheOnlyAndFrontCacheOnlyPages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackCacheOnlyAndFrontCachePages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackCacheOnlyAndFrontNormalPages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackCacheOnlyAndFrontStoragePages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE, HighFrequency.HIGH, Silence.FIVE_SECOND, *page)
        return this
    }

    fun withBackStorageAndFrontStoragePages(vararg page: String): SceneRuleBuilder {
        withPage(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE, HighFrequency.HIGH, Silence.FIVE_SECOND, *page);
        return this
    }

    /** 高频上报 **/
    fun withHighFrequencyPage(highFrequency: HighFrequency, vararg page: String): SceneRuleBuilder {
        // Silence is passed as null, so no silence entry is written for these pages, and the rule
        // is fixed to BACK_NORMAL_AND_FRONT_NORMAL.
        withPage(GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL, highFrequency, null,*page )
        return this
    }

    /** 前台静默 **/
    fun withSilencePage(silence: Silence, vararg page: String): SceneRuleBuilder {
        // This mirrors withHighFrequencyPage: frequency is null, so only the rule and the given
        // silence are recorded for each page.
        withPage(GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL, null, silence,*page )
        return this
    }

    /**
     * 自定义-用于精细化配置前后台规则所需的上报频次
     */
    fun withPage(
        rule: GeneralRule? = null, frequency: HighFrequency? = null, silence: Silence? = null,
        vararg pages: String, time: CacheTime? = null
    ): SceneRuleBuilder {
        // An empty vararg is rejected before any state changes, so this failure leaves the builder
        // untouched.
        if (pages.isEmpty()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_PAGE)
        }
        // A page may be registered only once per builder, across all with* calls. On a repeat,
        // pages earlier in the same call are already added with their settings and stay in the
        // builder. Example: pages "a", "b", "a" adds a and b, then throws REPEAT_PAGE naming "a".
        for (pageStr in pages) {
            if (getPages().contains(pageStr)) {
                throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.REPEAT_PAGE, pageStr)
            } else {
                getPages().add(pageStr)
            }
            // A null argument writes nothing, so that setting stays absent for the page rather
            // than being set to null.
            rule?.run {
                getRules()[pageStr] = this
            }
            frequency?.run {
                getHighFrequencies()[pageStr] = this
            }
            silence?.run {
                getSilences()[pageStr] = this
            }
            // time follows the vararg, so callers can set it only by name, as the cache-time
            // overloads below do with time = cacheTime.
            time?.run {
                getCacheTimes()[pageStr] = this
            }
        }
        return this
    }

    /**
     * These overloads keep the preset GeneralRule but let the caller choose frequency and silence.
     * Some require a non-null HighFrequency and others accept null. A null value leaves that
     * setting unrecorded for the page.
     */
    fun withBackBanAndFrontNormalPages(
        highFrequency: HighFrequency, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_NORMAL, highFrequency, silence, *page); return this
    }

    fun withBackBanAndFrontCachePages(
        highFrequency: HighFrequency,
        silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_CACHE, highFrequency, silence, *page); return this
    }

    fun withBackBanAndFrontBanPages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_BAN, frequency, silence, *page); return this
    }

    fun withBackBanAndFrontStoragePages(
        highFrequency: HighFrequency,
        silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_STORAGE, highFrequency, silence, *page); return this
    }

    fun withBackNormalAndFrontNormalPages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL, frequency, silence, *page); return this
    }

    fun withBackCacheAndFrontNormalPages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_AND_FRONT_NORMAL, frequency, silence, *page); return this
    }

    fun withBackCacheAndFrontCachePages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_AND_FRONT_CACHE, frequency, silence, *page); return this
    }

    fun withBackCacheOnlyAndFrontCacheOnlyPages(
        frequency: HighFrequency?,
        silence: Silence?, vararg page: String
    ): SceneRuleBuilder {
        withPage(
            GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY, frequency, silence, *page
        ); return this
    }

    fun withBackCacheOnlyAndFrontCachePages(
        frequency: HighFrequency?,
        silence: Silence?, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE, frequency, silence, *page); return this
    }

    fun withBackCacheOnlyAndFrontNormalPages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL, frequency, silence, *page); return this
    }

    fun withBackCacheOnlyAndFrontStoragePages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE, frequency, silence, *page); return this
    }

    fun withBackStorageAndFrontStoragePages(
        frequency: HighFrequency?, silence: Silence?,
        vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE, frequency, silence, *page); return this
    }

    /**
     * These cache-time overloads add a CacheTime, which callers pass before the pages. It reaches
     * withPage by name because a positional value there would be taken into the vararg.
     */
    fun withBackBanAndFrontCachePages(
        frequency: HighFrequency?, silence: Silence?,
        cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_BAN_AND_FRONT_CACHE, frequency, silence, *page, time = cacheTime); return this
    }

    /**
     * The default HIGH applies only when the caller names the later arguments, because it comes
     * before parameters that have no defaults.
     */
    fun withBackBanAndFrontStoragePages(
        highFrequency: HighFrequency = HighFrequency.HIGH,
        silence: Silence?, cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(
            GeneralRule.BACK_BAN_AND_FRONT_STORAGE, highFrequency, silence, *page, time = cacheTime
        ); return this
    }

    fun withBackCacheAndFrontCachePages(
        frequency: HighFrequency?, silence: Silence?,
        cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_AND_FRONT_CACHE, frequency, silence, *page, time = cacheTime); return this
    }

    fun withBackCacheAndFrontNormalPages(
        frequency: HighFrequency?, silence: Silence?,
        cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_AND_FRONT_NORMAL, frequency, silence, *page, time = cacheTime); return this
    }

    fun withBackCacheOnlyAndFrontCachePages(
        frequency: HighFrequency?,
        silence: Silence?, cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE, frequency, silence, *page, time = cacheTime); return this
    }

    fun withBackCacheOnlyAndFrontStoragePages(
        frequency: HighFrequency?, silence: Silence?,
        cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_CACHE_ONLY_AND_FRONT_STORAGE, frequency, silence, *page, time = cacheTime); return this
    }

    fun withBackStorageAndFrontStoragePages(
        frequency: HighFrequency?, silence: Silence?,
        cacheTime: CacheTime, vararg page: String
    ): SceneRuleBuilder {
        withPage(GeneralRule.BACK_STORAGE_AND_FRONT_STORAGE, frequency, silence, *page, time = cacheTime); return this
    }

    /**
     * The base submitRule runs first. checkPageParams then throws before generalSceneRule, so this
     * builder adds no ConfigRule when it holds no pages.
     */
    override fun submitRule(): RuleConfig {
        super.submitRule()
        checkPageParams()
        generalSceneRule()
        return getRuleConfig()
    }

    private fun generalSceneRule() {
        // With no APIs, a single pass runs with an empty api, so each page still yields one rule.
        // Otherwise rules form the cross product: APIs {x, y} and pages {p1, p2, p3} give 2 × 3 =
        // 6 addOrUpdateConfigRule calls.
        if (getApis().isEmpty()) {
            generalSceneRule("")
        } else {
            for (api in getApis()) {
                generalSceneRule(api)
            }
        }
    }

    private fun generalSceneRule(api: String) {
        // Settings are looked up per page, so a setting left null in withPage has no map entry for
        // that page.
        for (page in getPages()) {
            val configRule = ConfigRule(
                module = this.getModule(),
                api = api,
                scene = page,
                rule = getRules()[page],
                highFrequency = getHighFrequencies()[page],
                silence = getSilences()[page],
                cacheTime = getCacheTimes()[page]
            )
            // Rules are handed over one at a time, and addOrUpdateConfigRule decides whether a
            // rule is added or updated.
            addOrUpdateConfigRule(configRule)
        }
    }

    /**
     * withPage rejects only an empty call. This check catches, at submit time, a builder on which
     * no page was ever registered.
     */
    private fun checkPageParams() {
        if (getPages().isEmpty()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_PAGE)
        }
    }
}
