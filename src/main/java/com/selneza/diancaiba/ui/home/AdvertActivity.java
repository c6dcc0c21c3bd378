/*
 * Shows a promotional web page described by a HomeBigImg extra, with the bean's title in the
 * header. init formats the bean's URL pattern with the user id, prefixes the server address and
 * passes it to isFailed. isFailed probes the URL with an HTTP GET on a new thread and posts the
 * status to handler, which loads the page on 200 or a bundled error page otherwise. Clicked links
 * go through the same probe. JavaScript alerts open a CustomDialog that confirms the stored
 * JsResult, and page script can call shop.jump to open a shop detail screen. success decides
 * whether Back walks the web history or closes the screen.
 */
package com.selneza.diancaiba.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.HomeBigImg;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.ui.dining.DiningDetailActivity1;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.view.library.CustomDialog;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdvertActivity extends BaseActivity implements CustomDialog.OnOperationListener, DialogInterface.OnDismissListener{

	private WebView webView;
	private ProgressBar pb;
	private Context context;
	private TextView tvTitle;
	private String url;
	private HomeBigImg bigImg = new HomeBigImg();
	/**
	 * Moves calls from the JavaScript bridge, which arrive off the UI thread, onto the main thread
	 * before starting activities.
	 */
	private Handler mHandler = new Handler();
	private CustomDialog dialog;
	/**
	 * JsResult of the alert being shown; the page's script stays blocked on alert() until it is
	 * confirmed.
	 */
	private JsResult result1;
	/**
	 * Set by handler: true after a 200 load, false after the error page; read by onKeyDown.
	 */
	private boolean success = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_advert_page);
		init();
	}
	
	@SuppressLint("JavascriptInterface")
	private void init(){
		context = this;
		// The intent must carry this extra, or the title call below throws NullPointerException.
		bigImg = (HomeBigImg) getIntent().getSerializableExtra("homeBigImg");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(bigImg.getTittle());
		pb = (ProgressBar) findViewById(R.id.fu_pb1);
		webView = (WebView) findViewById(R.id.fu_webview);
		webView.getSettings().setDatabaseEnabled(true);
	    // Geolocation permissions are stored in an app-private directory.
	    String dir =getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	    webView.getSettings().setGeolocationDatabasePath(dir);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setAllowFileAccess(false);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setGeolocationEnabled(true);
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  
	    // Exposes the interface to page script as window.shop; on newer platforms only
	    // @JavascriptInterface methods are callable.
	    webView.addJavascriptInterface(new ShopJavaScriptInterface(), "shop");
	    webView.requestFocus();
	    String url1 = bigImg.getUrl();
	    // The pattern's {0} gets an empty string and {1} the user id, e.g. "a.do?t={0}&u={1}" with
	    // id 42 gives "a.do?t=&u=42&phoneType=android". MessageFormat treats single quotes in the
	    // pattern as quoting.
	    url = MessageFormat.format(url1, "",UserPreference.getInstance(getApplicationContext()).getUserId()) + "&phoneType=android";
	    url = NetManager.SERVER_URL+url;
	    Log.i("5555", "url="+url);
	    isFailed(url);
	    // Returning true keeps the WebView from navigating by itself, so every clicked URL is
	    // probed first; URLs containing "wtloginmqq" are dropped without loading.
	    webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				Log.i("5555", "shouldOverrideUrlLoading");
				if(!url.contains("wtloginmqq")){
					isFailed(url);
				}
				return true;
			}
		});
	    webView.setWebChromeClient(new WebChromeClient(){
			/** 
	         *  设置网页加载的进度条 
	         */  
			@Override  
	        public void onProgressChanged(WebView view, int newProgress) {  
	            pb.setProgress(newProgress);  
	            if (newProgress == 100) {  
	            	pb.setVisibility(View.GONE);
	            }  
	        } 
			
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to every requesting origin for this request only (retain is
				// false).
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
			
			 @Override  
		            public boolean onJsAlert(WebView view, String url, String message,  
		                                     JsResult result)  
		            {  
		                // 处理alert弹出框  
		                 result1 = result;  
		                dialog = new CustomDialog(AdvertActivity.this, false);  
		                dialog.setOperationListener(AdvertActivity.this);  
		                // Whitespace is removed from the alert text and jiaKongGe then adds spaces
		                // back around digits and punctuation.
		                dialog.setMessage(jiaKongGe(message.replaceAll("\\s", "")));
		                dialog.setButtonsText("取消", "我知道了");  
		                dialog.setLeftBtnGone();  
		                dialog.setOnDismissListener(AdvertActivity.this);  
		                dialog.show();  
		                // Returning true tells the WebView the app shows the alert itself; result1
		                // is confirmed later by the dialog callbacks.
		                return true;  
		            }
		});
		// Download requests are only logged, so nothing is fetched.
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				
				Log.i("tag", "url="+url);
	             Log.i("tag", "userAgent="+userAgent);
	             Log.i("tag", "contentDisposition="+contentDisposition);
	             Log.i("tag", "mimetype="+mimetype);
	             Log.i("tag", "contentLength="+contentLength);
			}
		});
	}
	
	private void isFailed(final String url){
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if(!url.contains("http://") && !url.contains("https://")){
					Message msg = new Message();
					msg.what = -1;
					msg.obj = url;
					handler.sendMessage(msg);
				}else{
					int code = -1;
					DefaultHttpClient httpClient = new DefaultHttpClient();  
					/** 
					 * 下面代码用来获取网页返回的状态码 
					 */  
					try {  
						HttpGet httpGet = new HttpGet(url);  
						HttpResponse httpResponse = httpClient.execute(httpGet); 
						code = httpResponse.getStatusLine().getStatusCode();  
					}catch (ClientProtocolException e) {  
						 // Any protocol or I/O failure leaves -1 as the code, which the handler
						 // treats like any non-200 status.
						 code = -1;
						e.printStackTrace();  
					} catch (IOException e) {  
						 code = -1;
						e.printStackTrace();  
					}finally {  
						// Releases the client's connections on every path, including after
						// exceptions.
						httpClient.getConnectionManager().shutdown();  
					}  
					Message msg = new Message();
					msg.what = code;
					msg.obj = url;
					handler.sendMessage(msg);
				}
			}
		});
		th.start();
	}
	
	/**
	 * Bound to the main thread at construction, so the WebView is only driven from the UI thread.
	 * msg.what is the HTTP status and msg.obj the probed URL.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            Log.i("5555", "code==="+msg.what);
            switch (msg.what) {  
                // Only an exact 200 loads the page; every other value, including -1 and 404, shows
                // the bundled error page.
                case 200:  
                    pb.setVisibility(View.VISIBLE);  
                    webView.loadUrl(msg.obj.toString());  
                	success = true;
                    break;  
                default:  
                    webView.loadUrl("file:///android_asset/html/error.html"); 
                    success = false;
                    break;  
            } 
        }
    };
    
    /**
     * Adds a space after a digit followed by a non-digit, and after every non-letter, non-digit,
     * non-space char except the last. Example "a1b,c": "1" is followed by "b" so it becomes "1 ",
     * and "," becomes ", ", giving "a1 b, c". An empty string returns empty.
     */
    public static String jiaKongGe(String s){
		char[] c = s.toCharArray();
		StringBuffer bf = new StringBuffer();  
		for(int i=0;i<c.length;i++){
			bf.append(c[i]);
			if(Character.isDigit(c[i]) && i != c.length - 1 && !Character.isDigit(c[i+1])){	
				bf.append(" ");
			}
			if(!Character.isDigit(c[i]) && !Character.isLetter(c[i]) && !Character.isSpace(c[i]) && i < c.length - 1){	
				bf.append(" ");
			}
		}
		return bf.toString();
	}
	
	public void refresh(View view){
		// Reloads the current URL directly, without the status probe.
		if(!"".equals(webView.getUrl()) && webView.getUrl() != null){
			pb.setVisibility(View.VISIBLE);
			webView.loadUrl(webView.getUrl());
		}
	}
	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	
	 @Override  
	    public boolean onKeyDown(int keyCoder, KeyEvent event)  
	    {  
	          // Consumes only the Back key; every other key returns false without calling super.
	          boolean back = false;  
	          switch (keyCoder) {  
	                 case KeyEvent.KEYCODE_BACK:  
	                     back = true;  
	                     // Web history is used only while the last probe succeeded; after the
	                     // error page, Back closes the screen.
	                     if(webView.canGoBack() && success){              //改写物理按键——返回的逻辑  
	                         webView.goBack();  
	                     }else{  
	                         finish();  
	                 		 overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	                     }              
	                     break;  
	          }  
	          return back;  
	    }
	 
	 /**
	  * Bridge object for page script; jump receives a shop id and opens that shop's detail screen
	  * on the main thread.
	  */
	 final class ShopJavaScriptInterface {  
	        @JavascriptInterface  
	        public void jump(final String shopId) {  
	        	Log.i("8888", "orderId===="+shopId);
	            mHandler.post(new Runnable() {  
	                @Override  
	                public void run() {
	                	Intent in = new Intent(AdvertActivity.this,DiningDetailActivity1.class);
	                	in.putExtra("shopId", shopId);
	                	startActivity(in);
	        			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	                }  
	            });  
	        }  
	    }

	@Override
	public void onLeftClick() {
		dialog.dismiss();
		result1.confirm();
	}

	@Override
	public void onRightClick() {
		dialog.dismiss();
		result1.confirm();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		result1.confirm();
	}  
}
