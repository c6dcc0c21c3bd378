/*
 * Callback contract for removing one order item, given the bean to delete.
 */
package com.selneza.diancaiba.ui.order;

import com.selneza.diancaiba.bean.OrderItemBean;

public interface OrderItemDeleter {
    void deleteOrderItem(OrderItemBean item);
}
