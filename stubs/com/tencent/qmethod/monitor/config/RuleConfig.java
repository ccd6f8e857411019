// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: holds the init settings and the rules the app submits.
package com.tencent.qmethod.monitor.config;

import android.app.Application;

import com.tencent.qmethod.monitor.config.bean.ConfigRule;
import com.tencent.qmethod.monitor.config.builder.APIRuleBuilder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RuleConfig {
    public Application context;
    public boolean debug;
    public String appId = "";
    public String appKey = "";
    public final Map<String, ConfigRule> rules = new LinkedHashMap<>();
    public final Set<GlobalConfigType> globalConfigs = new LinkedHashSet<>();
    public final Map<String, Double> sceneSampleRates = new LinkedHashMap<>();

    public Application getContext() {
        return context;
    }

    public RuleConfig addGlobalConfig(GlobalConfigType type) {
        globalConfigs.add(type);
        return this;
    }

    /**
     * maxReport is ignored in this stub; only the rate is kept per scene, while the SDK also uses
     * it to cap the report count.
     */
    public RuleConfig updateSceneSample(String scene, double rate, int maxReport) {
        sceneSampleRates.put(scene, rate);
        return this;
    }

    public APIRuleBuilder updateRuleForAPI(String... apis) {
        return new APIRuleBuilder(this, "", new LinkedHashSet<>(Arrays.asList(apis)));
    }

    public synchronized void addOrUpdateConfigRule(ConfigRule rule) {
        rules.put(rule.getModule() + "#" + rule.getApi() + "#" + rule.getScene(), rule);
    }
}
