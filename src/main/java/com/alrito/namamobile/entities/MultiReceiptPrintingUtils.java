/*
 * Turns a list of receipt wrappers into counts and amount totals, split into cash and cheque. All
 * four figures are worked out once in the constructor from the superclass's getList and are then
 * only read. A receipt counts as cash when ObjectChecker.isTrue holds for its getCash; every other
 * receipt counts toward the cheque figures.
 */
package com.alrito.namamobile.entities;

import com.alrito.namamobile.complex.ObjectChecker;

import java.math.BigDecimal;
import java.util.List;

public class MultiReceiptPrintingUtils extends ListPrintUtils {

    private final Integer cashCount;
    private final Integer chequeCount;

    private final BigDecimal totalCash;
    private final BigDecimal totalCheque;

    public MultiReceiptPrintingUtils(List<ReceiptPrintingUtils> items) {
        super(items);
        this.cashCount = countCash();
        // The cheque count is not counted directly; it is the superclass's getDocsCount minus the
        // cash count.
        this.chequeCount = getDocsCount() - cashCount;

        this.totalCash = totalCashAmount();
        this.totalCheque = totalChequeAmount();
    }

    private int countCash() {
        int sum = 0;
        for (ReceiptPrintingUtils receipt : (List<ReceiptPrintingUtils>) getList()) {
            sum += ObjectChecker.isTrue(receipt.getCash()) ? 1 : 0;
        }
        return sum;
    }

    private BigDecimal totalCashAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        for (ReceiptPrintingUtils receipt : (List<ReceiptPrintingUtils>) getList()) {
            // Each amount passes through toZeroIfNull before it is added. Cash receipts of 100 and
            // 20 and a cheque of 50 give totalCash 120 and totalCheque 50.
            sum = sum.add(ObjectChecker.isTrue(receipt.getCash()) ? ObjectChecker.toZeroIfNull(receipt.getAmount()) : BigDecimal.ZERO);
        }
        return sum;
    }

    private BigDecimal totalChequeAmount() {
        BigDecimal sum = BigDecimal.ZERO;
        for (ReceiptPrintingUtils receipt : (List<ReceiptPrintingUtils>) getList()) {
            sum = sum.add(ObjectChecker.isTrue(receipt.getCash()) ? BigDecimal.ZERO : ObjectChecker.toZeroIfNull(receipt.getAmount()));
        }
        return sum;
    }

    public Integer getCashCount() {
        return cashCount;
    }

    public BigDecimal getTotalCash() {
        return totalCash;
    }

    public Integer getChequeCount() {
        return chequeCount;
    }

    public BigDecimal getTotalCheque() {
        return totalCheque;
    }
}
