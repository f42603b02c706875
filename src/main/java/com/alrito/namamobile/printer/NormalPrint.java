/*
 * Prints through Android's system print service. printWebView hands the WebView's print adapter to
 * PrintManager under the job name. printImages wraps base64 PNG strings in an HTML page inside a
 * new WebView that is never shown. Once that page has loaded and delayMillis has passed, it sends
 * the page down the same printWebView path. stop and setupPrinter do nothing.
 */
package com.alrito.namamobile.printer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrito.namamobile.MainActivity;

import java.io.IOException;
import java.util.List;

public class NormalPrint implements INamaPrintService {

		
	@Override
	public void printWebView(String jobName, WebView webView,String html,MainActivity context) {
        createWebPrintJob(jobName, context, webView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createWebPrintJob(String jobName, MainActivity context, WebView webView) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
        // Empty PrintAttributes fix no media size, colour mode or resolution, so those are left to
        // the system print dialog that PrintManager.print opens.
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
	
	 @Override
    public void printImages(MainActivity context,String jobName, long delayMillis,List<String> images) {
    	StringBuilder imagesBuilder = new StringBuilder();
     	// Each string is embedded as a data URI, so the page loads no network resources; the <br/>
     	// after each image stacks them vertically in list order.
     	for (String img : images) {
  			imagesBuilder.append("<img src='data:image/png;base64,")
  				.append(img)
  				.append("' alt='Page ${i + 1}'/><br/>");
  		}
      	
		WebView webView = new WebView(context);
		String htmlContent = "<html><head></head><body>"+imagesBuilder+"</body></html>";
      	webView.loadData(htmlContent , "text/html; charset=UTF-8", null);

		// Print once the page has loaded, after the given delay
      	webView.setWebViewClient(new WebViewClient() {
    		 
    	    // WebView callbacks arrive on the UI thread, and a Handler built with no Looper binds
    	    // to the current thread's one, so the delayed print also runs on the UI thread.
    	    @Override
    	      public void onPageFinished(WebView view, String url) {
                 // delayMillis is the delay before printing starts.
                 new Handler().postDelayed(() -> {
                 	// jobName becomes the print job name.
                 	printWebView(jobName, webView,null, context);
        		}, delayMillis);
    	      }
    	});
    }


	@Override
	public void stop() {
	
	}


	@Override
	public void setupPrinter() throws IOException {
		
	}


}
