package com.daltevex.helper;

import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;

public class LookAndFeelHelper {

    /**
     * @return true when the current look and feel is a Synth one (Nimbus is)
     */
    public static boolean isSynth() {
        return UIManager.getLookAndFeel() instanceof SynthLookAndFeel;
    }
}
