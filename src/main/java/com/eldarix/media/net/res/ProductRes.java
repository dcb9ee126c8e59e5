/*
 * Gson-filled list of products, each with an id, a name and a price. BigDecimal keeps a price such
 * as 19.90 exact, where a double would round it. getProducts returns null when the JSON has no
 * products field.
 */
package com.eldarix.media.net.res;

import java.math.BigDecimal;
import java.util.List;

/**
 * The server's VIP products (decoded from AesRes).
 */
public class ProductRes {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public static class Product {
        private int id;
        private String name;
        private BigDecimal price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public BigDecimal getPrice() {
            return price;
        }
    }
}
