/*
 * Wraps a Receipt and exposes its values through get-prefixed methods, the form
 * ObjectPropertyResolver builds from path segments, grouped into header, body and footer parts of
 * a printout. Most getters pass the receipt's value through unchanged; the date getters and the
 * signature getters change what a path sees. receipt must not be null, since every getter
 * dereferences it.
 */
package com.alrito.namamobile.entities;

import com.alrito.namamobile.MainActivity;
import com.alrito.namamobile.printer.CommonUtils;

import java.math.BigDecimal;
import java.util.Date;

public class ReceiptPrintingUtils {

    private final Receipt receipt;

    public ReceiptPrintingUtils(Receipt receipt) {
        this.receipt = receipt;
    }

    //  Header Part

    public Receipt getReceipt() {
        return receipt;
    }

    public Integer getId() {
        return receipt.getId();
    }

    public String getCode() {
        return receipt.getCode();
    }

    public String getName1() {
        return receipt.getName1();
    }

    public String getName2() {
        return receipt.getName2();
    }

    public String getEntityType() {
        return receipt.getEntityType();
    }

    public String getNamaId() {
        return receipt.getNamaId();
    }

    public Date getCreatedAt() {
        // Returns a Date parsed from the stored string, where NamaEntity's getter of the same name
        // returns a String.
        return CommonUtils.dateFromString(receipt.getCreatedAt());
    }

    public String getCreatedAtDate() {
        return receipt.getCreatedAtDate();
    }

    public String getCreatedAtTime() {
        return receipt.getCreatedAtTime();
    }

    public boolean getHasCustomerSignature() {
        return receipt.getHasCustomerSignature();
    }

    public boolean getHasSalesmanSignature() {
        return receipt.getHasSalesmanSignature();
    }

    public MainActivity getContext() {
        // Exposes the receipt's context() under a get-prefixed name, so a path segment context can
        // reach it.
        return receipt.context();
    }

    public String getClientSignature() {
        // Returns the data URI form from getCustomerSignature rather than the raw stored
        // signature, so clientSignature and customerSignature resolve to the same text.
        return receipt.getCustomerSignature();
    }

    public String getCustomerSignature() {
        return receipt.getCustomerSignature();
    }

    public String getSalesmanSignature() {
        return receipt.getSalesmanSignature();
    }

    public String getLastUpdateDate() {
        return receipt.getLastUpdateDate();
    }

    //  Body Part

    public NamaEntity getCustomer() {
        return receipt.getCustomer();
    }

    public NamaEntity getCurrency() {
        return receipt.getCurrency();
    }

    public BigDecimal getAmount() {
        return receipt.getAmount();
    }

    public Boolean getCash() {
        return receipt.getCash();
    }

    public String getCheckNumber() {
        return receipt.getCheckNumber();
    }

    public String getBankName() {
        return receipt.getBankName();
    }

    public String getDeviceName() {
        return receipt.getDeviceName();
    }

    public Boolean getPrinted() {
        return receipt.getPrinted();
    }

    public Integer getPrintCount() {
        return receipt.getPrintCount();
    }

    public String getRemarks() {
        return receipt.getRemarks();
    }

    //  Footer Part

    public Long getSequence() {
        return receipt.getSequence();
    }

    public Date getPaperDueDate() {
        // Parsed the same way as getCreatedAt, so the due date reaches the printout as a Date.
        return CommonUtils.dateFromString(receipt.getPaperDueDate());
    }

    public String getDocType() {
        return receipt.getDocType();
    }

    public String getBankAccount() {
        return receipt.getBankAccount();
    }

    //  Customized part

    public String getEmployeeSignature() {
        // As with the client signature, employeeSignature resolves to the same data URI text as
        // salesmanSignature.
        return receipt.getSalesmanSignature();
    }

    public String getSalesmanFromSettings() {
        return receipt.getSalesmanFromSettings();
    }

    public String getCollector() {
        return receipt.getCollector();
    }

    public String getCompanyLogo() {
        return receipt.getCompanyLogo();
    }
}
