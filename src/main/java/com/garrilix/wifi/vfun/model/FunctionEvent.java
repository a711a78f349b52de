package com.garrilix.wifi.vfun.model;

import com.garrilix.wifi.vfun.utils.Config;

/**
 * Event: open the given tool function.
 */
public class FunctionEvent {

    public Config.FUNCTION function;

    public FunctionEvent(Config.FUNCTION function) {
        this.function = function;
    }
}
