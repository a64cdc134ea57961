// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The orders, held in memory (one set per server). The billing stands in: an order stays unpaid
 * until a test's own call marks it paid (markPaid); only the coin way, which pays from the
 * player's balance, marks one paid on its own.
 */
public class Orders {

    public static class Order {
        public String orderNo, uid, way, status;
        /** In whole yuan, as the app sends amt. */
        public int amount;
        public String couponId;
        /** The form the order was made from, and what the routes add to it. */
        public final Map<String, String> form = new ConcurrentHashMap<>();
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextNo = new AtomicLong(System.currentTimeMillis());

    public Order create(Accounts.Account a, Map<String, String> form, int amount, String way) {
        Order order = new Order();
        order.orderNo = "M" + nextNo.getAndIncrement();
        order.uid = a.uid;
        order.way = way;
        order.status = "unpaid";
        order.amount = amount;
        order.form.putAll(form);
        orders.put(order.orderNo, order);
        return order;
    }

    public Order byNo(String orderNo) {
        return orderNo == null ? null : orders.get(orderNo);
    }

    /** The account's orders, oldest first. */
    public List<Order> byUid(String uid) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid)) {
                list.add(order);
            }
        }
        list.sort((a, b) -> a.orderNo.compareTo(b.orderNo));
        return list;
    }

    public void markPaid(String orderNo) {
        Order order = byNo(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        order.status = "paid";
    }
}
