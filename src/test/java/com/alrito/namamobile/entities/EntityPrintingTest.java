/*
 * Calls printObject and printList through the channel on version 3 with a 50 ms delay. Each call
 * must answer once without an error, and the rendered page is the answer. The fixtures are built
 * from maps the way the Dart side sends them, and the expected strings are worked out from their
 * fields. Some tests also check the job names recorded by the print manager shadow.
 */
package com.alrito.namamobile.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrito.namamobile.host.Host;
import com.alrito.namamobile.host.ShadowRecordingPrintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * printObject and printList through the channel on the normal printer, which answers with the
 * rendered page.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityPrintingTest {

    private Host host;

    @Before
    public void launch() {
        // A new activity for each test, finished afterwards, so recorded jobs and state start
        // fresh.
        host = Host.launch(Map.of("flutter.print_sdk_version", 3, "flutter.sleep_time_int", 50));
    }

    @After
    public void finish() {
        host.finish();
    }

    private Object print(String method, Map<String, Object> arguments) {
        Host.Answer answer = host.call(method, arguments);
        // 100 ms passes the 50 ms delay, so the print has run before the answer is checked.
        host.idleFor(100);
        assertEquals(answer.toString(), 1, answer.count);
        assertNull(answer.errorCode);
        return answer.value;
    }

    /**
     * Every receipt built here has the same cheque number CH-9 and currency SAR.
     */
    private static Map<String, Object> receipt(String code, Object amount, boolean cash) {
        return Map.of("entityType", "ElectronicReceiptVoucher", "code", code, "amount", amount, "cash", cash,
                "checkNumber", "CH-9", "currency", Map.of("code", "SAR"));
    }

    private static Map<String, Object> order(String code, List<Map<String, Object>> items) {
        return Map.of("entityType", "SalesOrder", "code", code, "items", items);
    }

    private static Map<String, Object> item(String product, int quantity, double price) {
        // The product prints as name2, so item Pen has name2 Pen.
        return Map.of("product", Map.of("name1", "x", "name2", product), "quantity", quantity, "price", price);
    }

    @Test
    public void printObjectRendersAReceiptAndPrintsIt() {
        Map<String, Object> data = Map.of("entityType", "ElectronicReceiptVoucher", "code", "RV-7",
                "customer", Map.of("name1", "شركة أكمي", "name2", "Acme Trading", "code", "C1"),
                "currency", Map.of("code", "SAR"), "amount", 1250.5, "cash", true,
                "createdAt", "20261217093000", "branchColor", "blue", "syncState", Map.of("tries", 2));
        String formula = "{code}|{customer}|{amount}|{createdAtDate} {createdAtTime}|"
                + "{if(cash)}Cash{endif}{ifnot(cash)}Cheque {checkNumber}{endif}|"
                + "{tafqeetEn(amount,currency.code)}|{tafqeetAr(amount,currency.code)}|{round(amount,0)}|{printed}";

        Object page = print("printObject", Map.of("data", data, "formula", formula));

        // customer prints its name2. round(amount,0) turns 1250.5 into 1251, and the words give
        // the .5 as Fifty Halalas.
        assertEquals("RV-7|Acme Trading|1250.5|2026-12-17 09:30:00|Cash|"
                + "One Thousand Two Hundred Fifty Saudi Riyals and Fifty Halalas|"
                + "ألف ومائتان وخمسون ريالاً سعودياً وخمسون هللة|1251|false", page);
        assertEquals(List.of("Print ElectronicReceiptVoucher RV-7"), ShadowRecordingPrintManager.jobs);
    }

    @Test
    public void printObjectLoopsTheItemsOfASalesOrder() {
        Map<String, Object> data = order("SO-1",
                List.of(item("Pen", 2, 5.5), item("Book", 1, 20), item("Bag", 3, 7.25)));
        String formula = "{loop(items)}{@rownumber}. {items.product} {items.quantity} x {items.price}{enter}{endloop}";

        // Quantities and prices print as decimals, so 2 becomes 2.0 and 20 becomes 20.0. {enter}
        // becomes <br/>.
        assertEquals("1. Pen 2.0 x 5.5<br/>2. Book 1.0 x 20.0<br/>3. Bag 3.0 x 7.25<br/>",
                print("printObject", Map.of("data", data, "formula", formula)));
    }

    @Test
    public void printListCountsAndTotalsCashAndChequeReceipts() {
        List<Map<String, Object>> receipts = List.of(receipt("R1", 100, true), receipt("R2", 1000, false),
                receipt("R3", 200.5, true), Map.of("entityType", "ElectronicReceiptVoucher", "code", "R4", "amount", 50));
        String formula = "{docsCount}: {cashCount} cash {totalCash}, {chequeCount} cheque {totalCheque}"
                + "{loop(list)} {list.code}{ifnot(list.cash)} {list.checkNumber}{endif}{endloop}";

        // a receipt not marked cash is a cheque
        assertEquals("4: 2 cash 300.5, 2 cheque 1050 R1 R2 CH-9 R3 R4 ", print("printList",
                Map.of("entityType", "ElectronicReceiptVoucher", "data", receipts, "formula", formula)));
    }

    @Test
    public void printListLoopsSalesOrders() {
        List<Map<String, Object>> orders = List.of(order("SO-1", List.of()), order("SO-2", List.of()));

        assertEquals("SO-1;SO-2;", print("printList",
                Map.of("entityType", "SalesOrder", "data", orders, "formula", "{loop(list)}{list.code};{endloop}")));
        // The job name comes from the entity type given to printList.
        assertEquals(List.of("Print List Of SalesOrder"), ShadowRecordingPrintManager.jobs);
    }
}
