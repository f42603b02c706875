package com.alrito.namamobile.entities;

import java.util.List;

/**
 * Base for printing a list of documents with one formula; the formula reaches the items as
 * "list".
 */
public class ListPrintUtils {

    private final List list;

    public ListPrintUtils(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public Integer getDocsCount() {
        return list.size();
    }
}
