/*
 * Sales order record whose entity type is fixed to SalesOrder. It holds references to its
 * customer, currency, warehouse and locator, a total price and its order lines. Each field stays
 * null until its setter runs, so items is null, not empty, for a new order.
 */
package com.alrito.namamobile.entities;

import java.util.List;

public class SalesOrder extends NamaEntity {
	private NamaEntity customer;
	private NamaEntity currency;
	private NamaEntity warehouse;
	private NamaEntity locator;
	private Double totalPrice;

	/**
	 * A path that continues past items is spread over this list by ObjectPropertyResolver, giving
	 * one value per order line.
	 */
	private List<SalesOrderLine> items;

	public SalesOrder() {
		super("SalesOrder");
	}

	public NamaEntity getWarehouse() {
		return warehouse;
	}

	public NamaEntity getLocator() {
		return locator;
	}

	public void setLocator(NamaEntity locator) {
		this.locator = locator;
	}

	public void setWarehouse(NamaEntity warehouse) {
		this.warehouse = warehouse;
	}

	public NamaEntity getCustomer() {
		return customer;
	}

	public void setCustomer(NamaEntity customer) {
		this.customer = customer;
	}

	public NamaEntity getCurrency() {
		return currency;
	}

	public void setCurrency(NamaEntity currency) {
		this.currency = currency;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<SalesOrderLine> getItems() {
		return items;
	}

	public void setItems(List<SalesOrderLine> items) {
		this.items = items;
	}

}
