/*
 * An order handed to a pay plugin; it carries only the price.
 */
package com._65.sdk;

public class PayParams {
    private int price;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
