// Stand-in for the plug-in's usage-statistics client, whose statistics server can't be reached here: it sends nothing.
package com.gmail.HaitherecreeperMC.OpMeFX;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
    public Metrics(Plugin plugin) throws IOException {
    }

    /** Would start sending statistics; here nothing is sent. */
    public boolean start() {
        return true;
    }
}
