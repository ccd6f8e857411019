// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: collects a module's settings and adds the built rules to the config.
package com.tencent.qmethod.monitor.config.builder;

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException;
import com.tencent.qmethod.monitor.config.CacheTime;
import com.tencent.qmethod.monitor.config.GeneralRule;
import com.tencent.qmethod.monitor.config.HighFrequency;
import com.tencent.qmethod.monitor.config.RuleConfig;
import com.tencent.qmethod.monitor.config.Silence;
import com.tencent.qmethod.monitor.config.bean.ConfigRule;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseRuleBuilder {
    protected final RuleConfig ruleConfig;
    protected final String module;
    protected final Set<String> apis;
    protected final Set<String> pages = new LinkedHashSet<>();
    protected final HashMap<String, GeneralRule> rules = new HashMap<>();
    protected final HashMap<String, HighFrequency> highFrequencies = new HashMap<>();
    protected final HashMap<String, Silence> silences = new HashMap<>();
    protected final HashMap<String, CacheTime> cacheTimes = new HashMap<>();

    public BaseRuleBuilder(RuleConfig ruleConfig, String module, Set<String> apis) {
        this.ruleConfig = ruleConfig;
        this.module = module;
        this.apis = apis;
    }

    /**
     * In this stub, submitRule itself only rejects a null module and returns the shared config; it
     * turns no collected setting into a ConfigRule, unlike the SDK's submit.
     */
    public RuleConfig submitRule() {
        if (module == null) {
            throw new UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_MODULE);
        }
        return ruleConfig;
    }

    protected void addOrUpdateConfigRule(ConfigRule rule) {
        ruleConfig.addOrUpdateConfigRule(rule);
    }

    public RuleConfig getRuleConfig() {
        return ruleConfig;
    }

    public String getModule() {
        return module;
    }

    public Set<String> getApis() {
        return apis;
    }

    public Set<String> getPages() {
        return pages;
    }

    public HashMap<String, GeneralRule> getRules() {
        return rules;
    }

    public HashMap<String, HighFrequency> getHighFrequencies() {
        return highFrequencies;
    }

    public HashMap<String, Silence> getSilences() {
        return silences;
    }

    public HashMap<String, CacheTime> getCacheTimes() {
        return cacheTimes;
    }
}
