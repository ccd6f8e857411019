// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the error a rule builder throws on a bad rule.
package com.tencent.qmethod.monitor.base.exception;

public class UpdateRuleException extends RuntimeException {
    public final UpdateRuleFailType type;

    public UpdateRuleException(UpdateRuleFailType type) {
        this(type, "");
    }

    public UpdateRuleException(UpdateRuleFailType type, String detail) {
        super(type.name() + " " + detail);
        this.type = type;
    }

    public enum UpdateRuleFailType {
        EMPTY_PAGE, REPEAT_PAGE, EMPTY_API_RULE, EMPTY_MODULE, CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE
    }
}
