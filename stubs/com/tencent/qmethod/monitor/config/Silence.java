// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: a quiet time after user interaction.
package com.tencent.qmethod.monitor.config;

public class Silence {
    public static final Silence FIVE_SECOND = new Silence(5);

    public final int gapInSecond;

    public Silence(int gapInSecond) {
        this.gapInSecond = gapInSecond;
    }
}
