/*
 * Carries one payment order as a mutable bean: order ID, price, product, role and server details,
 * the chosen pay type and a creation time. String fields start empty and numeric fields start at
 * zero, so an unset value reads as "" or 0 rather than null. The setters do no checks and store
 * any value as given, including null.
 */
package cc.sylerel.framework.bean;

/**
 * 游戏支付参数
 */
public class AkPayParam {

    private String orderID = "";
    /**
     * The recharge screen prints this value after a ￥ sign, so it is read there as the amount in
     * yuan.
     */
    private float price = 0;
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String roleId = "";
    private String roleName = "";
    private int roleLevel = 0;
    private String serverId = "";
    private String payType = "";
    /**
     * The recharge screen sets this to System.currentTimeMillis() at the moment a pay channel is
     * picked, so it holds milliseconds; it is zero until then.
     */
    private long creteTime = 0;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getCreteTime() {
        return creteTime;
    }

    public void setCreteTime(long creteTime) {
        this.creteTime = creteTime;
    }
}
