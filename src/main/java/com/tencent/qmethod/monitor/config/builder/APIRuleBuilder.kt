/*
 * Collects one module's rule, high-frequency, silence and cache-time settings through chained
 * setters, then validates them and writes ConfigRules into the shared RuleConfig on submit. The
 * setters store values in maps keyed by module, which come from the base builder. submitRule runs
 * the base submit step first, then checks the settings and builds the rules.
 */
package com.tencent.qmethod.monitor.config.builder

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.RuleConfig
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule

class APIRuleBuilder(ruleConfig: RuleConfig, module: String, apis:Set<String>) : BaseRuleBuilder(ruleConfig,module,apis) {

    /**
     * Calling a setter again for the same module overwrites the earlier value, so the last call
     * wins; it returns this so calls can be chained.
     */
    fun rule(value: GeneralRule): APIRuleBuilder {
        rules[module] = value
        return this
    }

    fun highFrequency(value: HighFrequency): APIRuleBuilder {
        highFrequencies[module] = value
        return this
    }

    fun silence(value: Silence): APIRuleBuilder {
        silences[module] = value
        return this
    }

    fun cacheTime(value: CacheTime): APIRuleBuilder {
        cacheTimes[module] = value
        return this
    }


    /**
     * The returned RuleConfig is the one passed in, not a copy.
     */
    override fun submitRule(): RuleConfig {
        super.submitRule()
        generalAPIRule()
        return ruleConfig
    }

    private fun generalAPIRule() {
        checkAPIParams()
        // With no APIs, one module-wide ConfigRule is written with an empty api. Otherwise each
        // API gets its own ConfigRule, and all of them share the module's settings.
        if (apis.isEmpty()) {
            addOrUpdateConfigRule(
                ConfigRule(
                    module,
                    "",
                    "",
                    rules[module],
                    highFrequencies[module],
                    silences[module],
                    cacheTimes[module]
                )
            )
        } else {
            for (api in apis) {
                addOrUpdateConfigRule(
                    ConfigRule(
                        module,
                        api,
                        "",
                        rules[module],
                        highFrequencies[module],
                        silences[module],
                        cacheTimes[module]
                    )
                )
            }
        }
    }


    private fun checkAPIParams() {
        // rule() is required; the other setters may be skipped, and their map lookups then pass
        // null.
        if (rules.containsKey(module).not()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_API_RULE)
        }

        // A cache time is only allowed together with a cache or storage rule
        if (cacheTimes.containsKey(module)) {
            when (rules[module]) {
                // The failure message joins the rule name, the module and the API set with no
                // separators.
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL,
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL,
                GeneralRule.BACK_BAN_AND_FRONT_BAN,
                GeneralRule.BACK_BAN_AND_FRONT_NORMAL ->
                    throw UpdateRuleException(
                        UpdateRuleException.UpdateRuleFailType.CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
                        rules[module]!!.name + module + "" + apis
                    )
                else -> {}
            }
        }

    }
}
