package com.garrilix.wifi.bean;

/**
 * Result of a flow exchange. type: 1 = flow > 0, 2 = exchange report, 3 = no flow, 4 = error (msg).
 */
public class FlowExchangeBean {

    public int flow;
    public int type;
    public String msg;

    public int getFlow() {
        return flow;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
