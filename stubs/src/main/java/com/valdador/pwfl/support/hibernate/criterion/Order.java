package com.valdador.pwfl.support.hibernate.criterion;

/** Stand-in for the host platform: the order of what HibernateCriteria find. */
public final class Order {
    private final org.hibernate.criterion.Order order;

    private Order(org.hibernate.criterion.Order order) {
        this.order = order;
    }

    public static Order desc(String property) {
        return new Order(org.hibernate.criterion.Order.desc(property));
    }

    public org.hibernate.criterion.Order toHibernate() {
        return order;
    }
}
