/*
 * Holds the order the game fills in through setters before paying. check() tells whether the two
 * required ids are set, and OrderInfo copies all five fields from it.
 */
package com.gf.gamecenter.bean;

import com.gf.gamecenter.utils.StringUtil;

/**
 * An order the game hands to GFGameSDK.pay.
 */
public class GFOrder {

    /**
     * This is the game's own order id; OrderInfo keeps it as cpOrderId.
     */
    private String orderId;
    private String productId;
    private String roleId;
    private String serverId;
    private String serverName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * An order needs its order id and product id.
     */
    public boolean check() {
        // Only orderId and productId are tested, so roleId, serverId and serverName may be empty.
        return !StringUtil.isEmpty(orderId) && !StringUtil.isEmpty(productId);
    }
}
