/*
 * Handles a Flutter method channel that prints ERP documents. Dart sends one map or a list of
 * maps; each is round-tripped through Jackson into a receipt or sales-order entity, wrapped in a
 * printing helper, rendered to HTML with a formula, and shown in a WebView that a printer service
 * prints. Before each call the SDK-version preference is read again and the previous value kept,
 * so initPrinter rebuilds the static printer only when that setting has changed. The printer,
 * mapper and type table are static and shared across activity instances. Image lists skip
 * rendering and go straight to the printer.
 */
package com.alrito.namamobile;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alrito.namamobile.complex.ComplexRenderer;
import com.alrito.namamobile.complex.ObjectChecker;
import com.alrito.namamobile.entities.ListPrintUtils;
import com.alrito.namamobile.entities.MultiOrderPrintingUtils;
import com.alrito.namamobile.entities.MultiReceiptPrintingUtils;
import com.alrito.namamobile.entities.NamaEntity;
import com.alrito.namamobile.entities.Receipt;
import com.alrito.namamobile.entities.ReceiptPrintingUtils;
import com.alrito.namamobile.entities.SalesOrder;
import com.alrito.namamobile.printer.BluetoothSdkNamaPrint;
import com.alrito.namamobile.printer.CommonUtils;
import com.alrito.namamobile.printer.INamaPrintService;
import com.alrito.namamobile.printer.NewSdkNamaPrint;
import com.alrito.namamobile.printer.NormalPrint;
import com.alrito.namamobile.printer.OldSdkNamaPrint;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FlutterFragmentActivity {
    private static final String CHANNEL = "com.alrito.namamobile/printing";
    /**
     * These are values of the print_sdk_version preference that pick the printer implementation: 1
     * is the old SDK, 2 the new SDK and 4 Bluetooth, while 3 or any other value gives NormalPrint.
     * The value 3 also sends showPrintDialog down the dialog-less WebView path.
     */
    private static final long OLD_VERSION = 1;
    private static final long NEW_VERSION = 2;
    private static final long NORMAL_VERSION = 3;
    private static final long BLUETOOTH_VERSION = 4;
    public static final int PERMISSION_BLUETOOTH = 1;
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;
    /**
     * CURRENT_VERSION holds the preference as read at the start of the latest call, and
     * PREVIOUS_VERSION holds the value it had before that read; initPrinter compares the two.
     */
    private static int CURRENT_VERSION;
    private static int PREVIOUS_VERSION = -1;

    private static INamaPrintService namaPrinter;
    private static ObjectMapper mapper;
    /**
     * This table maps the entityType string from Dart to the class Jackson builds; a type missing
     * from it leaves readValue with no target class.
     */
    private static Map<String, Class<? extends NamaEntity>> providedClasses;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // This runs before the handler is registered, so the mapper and type table exist before
        // the first call arrives.
        initIfNeeded();

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL).setMethodCallHandler(
                (call, result) -> {
                    System.out.println("Called Method is : " + call.method);
                    try {
                        // For example, if the preference moved from 1 to 2 since the last call,
                        // PREVIOUS becomes 1 and CURRENT becomes 2, so initPrinter stops the
                        // old-SDK printer and builds NewSdkNamaPrint.
                        PREVIOUS_VERSION = CURRENT_VERSION;
                        CURRENT_VERSION = CommonUtils.getIntPref(this, "print_sdk_version", OLD_VERSION);
                        if (call.method.equals("printObject")) {
                            printObject(call, result);
                        } else if (call.method.equals("printList")) {
                            printList(call, result);
                        } else if (call.method.equals("printImages")) {
                            printImages(call, result);
                        } else {
                            result.error("Unavilable", "Failed to handle call with " + call.method, null);
                        }
                    } catch (Exception e) {
                        // Exceptions rethrown by the three handlers arrive here and reach Dart as
                        // a channel error carrying their message.
                        result.error("Exception", e.getMessage(), null);
                    }
                    // The preference is read again after the call, with CURRENT as fallback, and
                    // the next call copies this value into PREVIOUS. A change made during a call,
                    // for instance from 1 to 4, therefore triggers no rebuild at the next call.
                    CURRENT_VERSION = CommonUtils.getIntPref(this, "print_sdk_version", CURRENT_VERSION);
                }
        );
    }

    private void initIfNeeded() {
        // The guard is the type table being non-null, so both the table and the mapper are built
        // once per process and reused by later activity instances.
        if (providedClasses != null) {
            return;
        } else {
            providedClasses = new HashMap<>();
            providedClasses.put("ElectronicReceiptVoucher", Receipt.class);
            providedClasses.put("SalesOrder", SalesOrder.class);
            mapper = new ObjectMapper();
            // This lets the Dart maps carry fields that the entity classes don't declare without
            // failing deserialization.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
    }

    /**
     * The data map must hold entityType and code strings. Writing it to JSON and reading it back
     * converts the channel's untyped map into the typed entity, which then gets this activity as
     * context. The dialog title is, for example, "Print SalesOrder 17".
     */
    private void printObject(MethodCall call, MethodChannel.Result result) throws Exception {
        try {
            initPrinter();
            final Map objectMap = call.argument("data");
            if (namaPrinter == null) {
                throw new Exception("Could not initiate printer");
            }
            String entityType = (String) objectMap.get("entityType");
            String jsonString = mapper.writeValueAsString(objectMap);
            Object object = mapper.readValue(jsonString, providedClasses.get(entityType));
            ((NamaEntity) object).context(this);
            // Receipts are wrapped so the formula renders against ReceiptPrintingUtils, while
            // sales orders are rendered as the entity itself.
            if (object instanceof Receipt) {
                object = new ReceiptPrintingUtils((Receipt) object);
            }
            var code = entityType.concat(" ").concat((String) objectMap.get("code"));
            var content = render(object, call.argument("formula"));
            showPrintDialog("Print ".concat(code), content, result);
        } catch (Exception e) {
            // The stack trace is logged here and the exception rethrown, so the channel handler
            // still reports the error to Dart.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Each element of data must be a map of the single entityType passed as its own argument. Each
     * element becomes an entity with this activity as context, and order is kept for the list
     * wrapper.
     */
    private void printList(MethodCall call, MethodChannel.Result result) throws Exception {
        try {
            initPrinter();
            List dataList = call.argument("data");
            if (namaPrinter == null) {
                throw new Exception("Could not initiate printer");
            }
            String entityType = call.argument("entityType");
            List<NamaEntity> printableEntities = new ArrayList<>();
            for (Object data : dataList) {
                final Map castedData = (Map) data;
                String jsonString = mapper.writeValueAsString(castedData);
                var object = mapper.readValue(jsonString, providedClasses.get(entityType));
                printableEntities.add(object);
                object.context(this);
            }

            var content = render(createListPrintUtil(entityType, printableEntities), call.argument("formula"));
            showPrintDialog("Print List Of ".concat(entityType), content, result);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void printImages(MethodCall call, MethodChannel.Result result) throws Exception {
        try {
            initPrinter();
            List<String> dataList = call.argument("data");
            if (namaPrinter == null) {
                throw new Exception("Could not initiate printer");
            }
            // The sleep_time_int preference (default 1000) is handed to the printer along with the
            // image strings. Success is returned once printImages returns, with no dialog shown.
            int sleepTime = CommonUtils.getIntPref(this, "sleep_time_int", 1000);
            namaPrinter.printImages(this, "Print Report Images", sleepTime, dataList);
            result.success(true);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Receipts are each wrapped in ReceiptPrintingUtils before being gathered; sales orders go in
     * unchanged. Any other type returns null, which is then handed to render.
     */
    public ListPrintUtils createListPrintUtil(String entityType, List data) {
        if (ObjectChecker.areEqual(entityType, "ElectronicReceiptVoucher"))
            return new MultiReceiptPrintingUtils(convertReceipts(data));
        if (ObjectChecker.areEqual(entityType, "SalesOrder"))
            return new MultiOrderPrintingUtils(data);
        return null;
    }

    private List<ReceiptPrintingUtils> convertReceipts(List<Receipt> data) {
        List<ReceiptPrintingUtils> results = new ArrayList<>();
        for (var item : data) {
            results.add(new ReceiptPrintingUtils(item));
        }
        return results;
    }

    /**
     * The HTML produced here is what the WebView loads, or what is passed to printWebView on the
     * new-formula path.
     */
    public String render(Object obj, String formula) {
        return ComplexRenderer.renderObject(formula, obj).toString();
    }

    /**
     * The existing printer is kept while the SDK version is unchanged, avoiding another setup; a
     * printer of another version is stopped before it is replaced.
     */
    private void initPrinter() throws IOException {
        // For example, a version of 2 on two calls in a row returns here. A change to 4, or a
        // printer cleared by onDestroy, leads to a stop followed by a new Bluetooth or fresh
        // printer.
        if (namaPrinter != null && CURRENT_VERSION == PREVIOUS_VERSION) {
            return;
        }
        if (namaPrinter != null)
            namaPrinter.stop();
        namaPrinter = constructNamaPrint();
        // The width must be set before setupPrinter, which runs with it already in place.
        namaPrinter.setMaxPrinterWidthMM(tryParseMaxPrinterWidthMM());
        namaPrinter.setupPrinter();
    }

    private float tryParseMaxPrinterWidthMM() {
        // The width is stored as a string preference. "58" gives 58.0, while a missing value uses
        // "48.0" and an unparsable one such as "abc" falls back to 48.
        try{return Float.parseFloat(CommonUtils.getStringPref(this,"maxPrinterWidthMM","48.0"));}catch (NumberFormatException ex) {
            return 48f;
        }
    }

    /**
     * This always returns a printer, never null, so the null checks after initPrinter are reached
     * only with a built instance.
     */
    private INamaPrintService constructNamaPrint() {
        if (CURRENT_VERSION == NEW_VERSION) {
            return new NewSdkNamaPrint(this);
        } else if (CURRENT_VERSION == OLD_VERSION) {
            return new OldSdkNamaPrint(this);
        } else if (CURRENT_VERSION == BLUETOOTH_VERSION) {
            return new BluetoothSdkNamaPrint(this);
        } else {
            return new NormalPrint();
        }
    }

    /**
     * The printer is static, so lifecycle events are forwarded only once one has been built. A
     * destroyed activity's printer is stopped and dropped, so the next activity builds its own.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (namaPrinter != null)
            namaPrinter.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (namaPrinter != null)
            namaPrinter.stop();
        namaPrinter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (namaPrinter != null)
            namaPrinter.pause();
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void showPrintDialog(String code, String data, MethodChannel.Result result) {
        // delayTime is the wait in milliseconds after the page loads before printing, 1000 by
        // default.
        int delayTime = CommonUtils.getIntPref(this, "sleep_time_int", 1000);
        boolean usingNewFormula = CommonUtils.getBooleanPref(this, "print_using_new_formula", false);
        boolean printPreview = CommonUtils.getBooleanPref(this, "print_preview", false);

        // On this path the WebView is never shown; it is only loaded and printed, with null passed
        // as data.
        if (CURRENT_VERSION == NORMAL_VERSION) {
            WebView webView  = new WebView(this);
            webView.loadData(data, "text/html; charset=UTF-8", null);

            webView.setWebViewClient(new WebViewClient(){
                public void onPageFinished(WebView view, String url){
                    new Handler().postDelayed(() -> {
                        if (!isDestroyed()) namaPrinter.printWebView(code, webView, null, MainActivity.this);
                    }, delayTime);
                    // Success carries the HTML and fires when the page finishes, before the
                    // delayed print has run, which a destroyed activity skips.
                    result.success(data);
                }
            });
            return;
        }

        ShowPrintReceiptDialogViews viewHolder = new ShowPrintReceiptDialogViews();
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_print_webview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This turns on ButterKnife's debug logging for the binding below.
        ButterKnife.setDebug(true);
        ButterKnife.bind(viewHolder, dialog);
        // With the new formula the WebView stays empty, and the HTML reaches the printer only as
        // the data argument when Print is clicked.
        if (!usingNewFormula) {
            viewHolder.webView.loadData(data, "text/html; charset=UTF-8", null);
        }
        // A preview or the new formula makes the user confirm printing by hand. Success is sent at
        // once, before the user chooses Print or No Thanks.
        if (printPreview || usingNewFormula) {
            viewHolder.tvPrintMessage.setVisibility(View.VISIBLE);
            viewHolder.btnNoThanks.setVisibility(View.VISIBLE);
            viewHolder.btnPrint.setVisibility(View.VISIBLE);

            viewHolder.btnPrint.setOnClickListener(v -> {
                namaPrinter.printWebView(code, viewHolder.webView, data, this);
                dialog.dismiss();
            });
            viewHolder.btnNoThanks.setOnClickListener(v -> dialog.dismiss());

            result.success(true);
        } else {
            viewHolder.tvPrintMessage.setVisibility(View.INVISIBLE);
            viewHolder.btnNoThanks.setVisibility(View.INVISIBLE);
            viewHolder.btnPrint.setVisibility(View.INVISIBLE);
            // Printing waits for the page to finish loading plus delayTime ms. The result is sent
            // only after printing and dismissal; a destroyed activity prints nothing.
            viewHolder.webView.setWebViewClient(new WebViewClient(){
                public void onPageFinished(WebView view, String url){
                    dialog.show();
                    new Handler().postDelayed(() -> {
                        if (isDestroyed()) return;
                        namaPrinter.printWebView(code, viewHolder.webView, data, MainActivity.this);
                        dialog.dismiss();
                        result.success(true);
                    }, delayTime);
                }
            });
        }
        // Both dialog paths show the dialog here. On the automatic path onPageFinished calls show
        // again once the page has loaded.
        dialog.show();
    }

    /**
     * The fields are package-private so that the ButterKnife binding class can assign them and
     * clear them.
     */
    public static class ShowPrintReceiptDialogViews {

        @BindView(R.id.tvPrintMessage)
        TextView tvPrintMessage;

        @BindView(R.id.webView)
        WebView webView;

        @BindView(R.id.btnPrint)
        Button btnPrint;

        @BindView(R.id.btnNoThanks)
        Button btnNoThanks;
    }
}
