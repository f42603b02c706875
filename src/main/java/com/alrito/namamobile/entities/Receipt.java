/*
 * A receipt voucher entity. It holds the customer and currency as related entities, the amount,
 * the cash-or-cheque choice with its cheque and bank details, and text dates. Every field is set
 * and read through a plain accessor pair, with no checks and no field derived from another.
 */
package com.alrito.namamobile.entities;

import java.math.BigDecimal;

/**
 * The no-arg constructor fixes the entity type to "ElectronicReceiptVoucher". Dates are kept as
 * the yyyyMMddHHmmss text that CommonUtils.dateFromString reads.
 */
public class Receipt extends NamaEntity {
	/**
	 * Held as the generic base type, so any entity can be stored here; nothing checks what kind it
	 * is.
	 */
	private NamaEntity customer;
	private NamaEntity currency;
	/**
	 * A BigDecimal, unlike the Double total of a sales order.
	 */
	private BigDecimal amount;
	/**
	 * True for cash; a receipt that is not cash is paid by cheque.
	 */
	private Boolean cash;
	/**
	 * Cheque details, meaningful when cash is false; setting cash to true does not clear them.
	 */
	private String checkNumber;
	private String bankName;
	private String deviceName;
	private String remarks;
	private String docType;
	private String bankAccount;
	/**
	 * Kept as text and neither parsed nor checked here, so a malformed date is stored as given and
	 * fails only where it is read.
	 */
	private String lastUpdateDate;
	private String paperDueDate;
	/**
	 * Null until set, like every other field here.
	 */
	private Long sequence;

	/**
	 * Passes the fixed type name up to the base constructor, so every receipt built this way
	 * carries it.
	 */
	public Receipt() {
		super("ElectronicReceiptVoucher");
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

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * Returns the boxed value, which is null until set, so a caller that unboxes it to boolean
	 * gets a NullPointerException.
	 */
	public Boolean getCash() {
		return cash;
	}

	public void setCash(Boolean cash) {
		this.cash = cash;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public String getPaperDueDate() {
		return paperDueDate;
	}

	public void setPaperDueDate(String paperDueDate) {
		this.paperDueDate = paperDueDate;
	}

	public Long getSequence() {
		return sequence;
	}

	public void setSequence(Long sequence) {
		this.sequence = sequence;
	}

}
