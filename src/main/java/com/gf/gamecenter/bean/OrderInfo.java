package com.gf.gamecenter.bean;

import java.io.Serializable;

/**
 * The order while it is paid: the game's order and, once the store has paid it, the store's
 * order id. Serializable so it can travel in an intent.
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cpOrderId;
    private String productId;
    private String roleId;
    private String serverId;
    private String serverName;
    private String thirdOrderId;

    public OrderInfo(GFOrder order) {
        this.cpOrderId = order.getOrderId();
        this.productId = order.getProductId();
        this.roleId = order.getRoleId();
        this.serverId = order.getServerId();
        this.serverName = order.getServerName();
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }
}
