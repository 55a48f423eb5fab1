/*
 * STAND-IN for the UC game SDK's order handed to the pay events (7 order created, 8 user left).
 */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String cpOrderId;
    private final String orderAmount;

    public OrderInfo(String orderId, String cpOrderId, String orderAmount) {
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.orderAmount = orderAmount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", cpOrderId=" + cpOrderId + ", amount=" + orderAmount + "}";
    }
}
