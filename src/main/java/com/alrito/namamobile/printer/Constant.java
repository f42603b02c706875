/*
 * Shared constants for the printer code: loop print modes, printer status and message codes,
 * broadcast action names, server operation names, job ids, preference keys, and date and time
 * formats. The class holds values only, with no behaviour.
 */
package com.alrito.namamobile.printer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

	/**
	 * Loop print modes take the values 0 to 4, but they are not declared in numeric order.
	 */
	public static final int INPUT_CONTENT_LOOP_PRINT = 2;
    public static final int MULTI_THREAD_LOOP_PRINT = 1;
    public static final int DEFAULT_LOOP_PRINT = 0;
    public static final int DEMO_LOOP_PRINT = 3;
    public static final int PRINT_DRIVER_ERROR_TEST = 4;

    public static final String NORMAL_PRINT = "Normal print";
    
    /**
     * Message codes run from 1 to 10 and are numbered apart from the PRINTER_ status codes below,
     * so a value from one set must not be compared with the other: busy is 3 here but 4 there.
     */
    public static final int MSG_TEST = 0x01;  
    public static final int MSG_IS_NORMAL = 0x02;  
    public static final int MSG_IS_BUSY = 0x03;  
    public static final int MSG_PAPER_LESS = 0x04;  
    public static final int MSG_PAPER_EXISTS = 0x05;  
    public static final int MSG_THP_HIGH_TEMP = 0x06;  
    public static final int MSG_THP_TEMP_NORMAL = 0x07;  
    public static final int MSG_MOTOR_HIGH_TEMP = 0x08;  
    public static final int MSG_MOTOR_HIGH_TEMP_INIT_PRINTER = 0x09;  
    public static final int MSG_CURRENT_TASK_PRINT_COMPLETE = 10;  
    
    /**
     * Printer status codes 0 to 5, each value used once.
     */
    public static final int PRINTER_IS_BUSY = 4;  
    public static final int PRINTER_PAPERLESS = 1;  
    public static final int PRINTER_MOTOR_HIGH_TEMPERATURE = 3;  
    public static final int PRINTER_THP_HIGH_TEMPERATURE = 2;  
    public static final int PRINTER_NORMAL = 0;  
    public static final int PRINTER_ERROR_UNKNOWN = 5;  
    
    /**
     * Broadcast action strings, matched exactly as written.
     */
    public static final String PRINTER_NORMAL_ACTION = "com.iposprinter.iposprinterservice.NORMAL_ACTION";
    public static final String PRINTER_PAPERLESS_ACTION = "com.iposprinter.iposprinterservice.PAPERLESS_ACTION";
    public static final String PRINTER_PAPEREXISTS_ACTION = "com.iposprinter.iposprinterservice.PAPEREXISTS_ACTION";
    public static final String PRINTER_THP_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_HIGHTEMP_ACTION";
    public static final String PRINTER_THP_NORMALTEMP_ACTION = "com.iposprinter.iposprinterservice.THP_NORMALTEMP_ACTION";
    public static final String PRINTER_MOTOR_HIGHTEMP_ACTION = "com.iposprinter.iposprinterservice.MOTOR_HIGHTEMP_ACTION";
    public static final String PRINTER_BUSY_ACTION = "com.iposprinter.iposprinterservice.BUSY_ACTION";
    public static final String PRINTER_CURRENT_TASK_PRINT_COMPLETE_ACTION = "com.iposprinter.iposprinterservice.CURRENT_TASK_PRINT_COMPLETE_ACTION";
    
    /**
     * Operation names kept as exact strings, mixed case included.
     */
    public static final String OPERATION_FETCH_FORMULA = "fetchHTMLFormula";
    public static final String OPERATION_MULTI_RECEIPT_FORMULA = "fetchMultiReceiptFormula";
    public static final String OPERATION_FETCH_RECEIPTS_CONFIG = "fetchReceiptsConfig";
    public static final String OPERATION_FETCH_LOGO = "fetchLogo";
    public static final String OPERATION_TEST_LOGIN = "testlogin";
    public static final String OPERATION_LIST_CUSTOMERS = "listCustomersForRVApp";
    public static final String OPERATION_LIST_CURRENCIES = "listCurrencies";
    public static final String OPERATION_SEND_RECEIPT = "saveReceiptVoucher";

    /**
     * Three distinct job ids.
     */
    public static final int UPDATE_CUSTOMER_JOB_ID = 101;
    public static final int UPDATE_CURRENCY_JOB_ID = 202;
    public static final int SYNC_RECEIPT_JOB_ID = 303;

    /**
     * When read through the CommonUtils getters, these keys get the "flutter." prefix.
     */
    public static final String SP_EDIT_RECEIPT = "edit_receipt";
    /**
     * Key strings differ from their constant names in places: SP_SLEEP_TIME is stored as
     * "sleep_time_int" and SP_PRINTER_MAX_WIDTH_MM as "maxPrinterWidthMM".
     */
    public static final String SP_PRINT_PREVIEW = "print_preview";
    public static final String SP_SLEEP_TIME = "sleep_time_int";
    public static final String SP_Doc_Types = "doc_types";
    public static final String SP_DEFAULT_CUSTOMER = "default_customer";
    public static final String SP_CUSTOMER_UPDATE_KEY = "customer_update_date_key";
    public static final String SP_CURRENCY_UPDATE_KEY = "currency_update_date_key";
    public static final String SP_SYNC_RECEIPT_JOB_INTERVAL = "receipts_interval";
    public static final String SP_PRINT_SDK_VERSION = "print_sdk_version";
    public static final String SP_UPDATE_CUSTOMER_JOB_INTERVAL = "customers_interval";
    public static final String SP_UPDATE_CURRENCY_JOB_INTERVAL = "currencies_interval";
    public static final String SP_CURRENCY_DETAILS = "currency_details";
    public static final String SP_BANK_ACCOUNTS = "bank_accounts";
    public static final String SP_DEFAULT_CURRENCY = "default_currency";
    public static final String SP_LOGO = "logo";
    public static final String SP_HTML_FORMULA = "html_formula";
    public static final String SP_Multi_HTML_FORMULA = "multi_html_formula";
    public static final String SP_Print_Using_New_Formula = "print_using_new_formula";
    public static final String SP_URL = "nama_url";
    public static final String SP_USER = "nama_user";
    public static final String SP_PASS = "nama_pass";
    public static final String SP_New_Receipt_FORMULA = "new_receipt_formula";
    public static final String SP_New_Multi_Receipt_FORMULA = "new_multi_receipt_formula";
    /**
     * SP_NAME holds the key "device_name".
     */
    public static final String SP_NAME = "device_name";
    public static final String SP_USER_NAME = "user_name";
    public static final String SP_SUFFIX_LENGTH = "suffix_length";
    public static final String SP_FIRST_SUFFIX_NO = "suffix_no";
    public static final String SP_EMAIL = "email";
    public static final String SP_DoNot_Save_If_No_Type_Selected = "doNot_Save_If_No_Type_Selected";
    public static final String SP_ADMIN_PIN = "admin_pin";
    /**
     * OLD_SDK_VERSION and NEW_SDK_VERSION are written with spaces, unlike the key strings around
     * them.
     */
    public static final String OLD_SDK_VERSION = "old sdk version";
    public static final String SP_PRINTER_MAX_WIDTH_MM = "maxPrinterWidthMM";
    public static final String NEW_SDK_VERSION = "new sdk version";

    /**
     * SimpleDateFormat keeps mutable state, so these shared instances must not be used by two
     * threads at once; the English locale keeps the output the same whatever the device locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * hh is the 12-hour field, 01 to 12, and the pattern has no AM or PM marker.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);

    /**
     * The same patterns as text, for building a new formatter where a shared one is not wanted.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String Time_FORMAT = "hh:mm:ss";

    /**
     * Data URI prefix for a PNG; what follows it is the base64 image.
     */
    public static final String DATA_IMAGE_PNG_BASE_64 = "data:image/png;base64,";


}
