/*
 * Connects the four widgets of the print dialog's view holder to their layout views, found under
 * the given source view, and clears them again on unbind. The constructor fills every field.
 * Unbind may run only once: a second call finds the target already cleared and throws.
 */
package com.alrito.namamobile;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity$ShowPrintReceiptDialogViews_ViewBinding implements Unbinder {
  private MainActivity.ShowPrintReceiptDialogViews target;

  public MainActivity$ShowPrintReceiptDialogViews_ViewBinding(
      MainActivity.ShowPrintReceiptDialogViews target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails here, rather than leaving a field null, when the id is
    // absent or of another type; the quoted field name goes into that failure message.
    target.tvPrintMessage = Utils.findRequiredViewAsType(source, R.id.tvPrintMessage, "field 'tvPrintMessage'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.btnPrint = Utils.findRequiredViewAsType(source, R.id.btnPrint, "field 'btnPrint'", Button.class);
    target.btnNoThanks = Utils.findRequiredViewAsType(source, R.id.btnNoThanks, "field 'btnNoThanks'", Button.class);
  }

  @Override
  public void unbind() {
    MainActivity.ShowPrintReceiptDialogViews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrintMessage = null;
    target.webView = null;
    target.btnPrint = null;
    target.btnNoThanks = null;
  }
}
