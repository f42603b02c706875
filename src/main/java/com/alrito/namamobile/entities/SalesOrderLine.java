/*
 * Holds one order line's product, quantity, unit price and line total as separate nullable
 * Doubles. setTotalPrice does not derive the total from quantity and price, so whoever fills the
 * line must keep the three consistent.
 */
package com.alrito.namamobile.entities;

/**
 * One item of a sales order. Amounts are Doubles, like the order's total.
 */
public class SalesOrderLine {
	private NamaEntity product;
	private Double quantity;
	private Double price;
	private Double totalPrice;

	public NamaEntity getProduct() {
		return product;
	}

	public void setProduct(NamaEntity product) {
		this.product = product;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}
}
