package com.alrito.namamobile.entities;

import java.util.List;

/**
 * A list of sales orders printed with one formula.
 */
public class MultiOrderPrintingUtils extends ListPrintUtils {

    public MultiOrderPrintingUtils(List<SalesOrder> items) {
        super(items);
    }
}
