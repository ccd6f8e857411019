// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the scene and strategy of a checked call.
package com.tencent.qmethod.pandoraex.api;

public class Rule {
    public String scene;
    public String strategy;
}
