/*
 * Shows one picture full screen, using the address passed in the launching intent's "url" extra,
 * under a title bar with a back button and a share button. onCreate inflates the layout and
 * initViews builds the image fetcher, the buttons and the share popup; the picture then loads, or
 * the screen closes when no address was given. The share button sends visitors to login and
 * everyone else to a share picker held in a RoomPoper. Results from login or share come back
 * through onActivityResult and go on to Tencent, and onDestroy empties the fetcher's cache.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.pop.ShareTypePop;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.ImageFetcher;
import com.galmeto.kkcommon.util.cache.ImageResizer;
import com.galmeto.kkregion2.R;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.account.UserLogin;
import com.tencent.tauth.Tencent;

public class DetailImageShow extends BaseActivity {
	private ImageResizer imageFetcher;
	private RoomPoper sharePoper;
	private ImageView newsImage;
	private String url = null;


	private void launchLogin() {
		UserLogin.start(this, null);
	}

	private void showSharePop() {
		NameCardInfo nameCardInfo = MeshowSetting.getInstance().getUserProfile();
		// The picker's done listener dismisses sharePoper, so the popup must already exist;
		// initViews creates it.
		ShareTypePop shareTypePop = new ShareTypePop(this, nameCardInfo, 5);
		shareTypePop.setOnDoneListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePoper.dismiss();
       		}
       	});
		sharePoper.setRoomPopable(shareTypePop);
		sharePoper.show();
	}
	
	private void initViews() {
		/************resize the height of feeds picture*******************/
		int height = (int) (Global.density*114); 
		int width = (int) (Global.density*74);
		// The requested size scales with screen density; for example, density 2 gives 228 and 148.
		imageFetcher = new ImageFetcher(this, height, width);
		imageFetcher.setLoadingImage(R.drawable.kk_family_bill_bg);
		((TextView)findViewById(com.galmeto.kkpush.R.id.kk_title_text)).setText(R.string.kk_news_notice);
		((Button) findViewById(com.galmeto.bangim.R.id.left_bt)).setOnClickListener(v -> finish());
		((Button) findViewById(com.galmeto.kkpush.R.id.right_bt)).setOnClickListener(v -> {
			// A network type of 0 is treated as no connection: a toast shows and the click does
			// nothing else.
			if(Util.getNetworkType(DetailImageShow.this) == 0){
				Util.showToast(com.galmeto.kkpush.R.string.kk_error_no_network);
				return;
			}
			// For a visitor, login opens only while the share pop is not showing. Otherwise the
			// share picker shows.
			if(MeshowSetting.getInstance().isVisitor()){
				if(!sharePoper.isShowing()){
					launchLogin();
				}
			}else{
				showSharePop();
			}
		});
		
		// The button listener above reads sharePoper only when clicked, which happens after this
		// assignment.
		sharePoper = new RoomPoper(findViewById(android.R.id.content));
		newsImage = (ImageView) findViewById(R.id.news_image);
		newsImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each request code goes to Tencent with its own listener, login for one and share for the
		// other; other codes are ignored here.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqLoginListener);
		}

		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqShareListener);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_news_notifyview);
		url = getIntent().getStringExtra("url");
		// Views are set up before the address check, so imageFetcher and newsImage exist whenever
		// loading starts.
		initViews();
		if(url!=null){
			imageFetcher.loadImage(url,newsImage);
		}else
			finish();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the fetcher's image cache, if present, then drops the fetcher so later calls
		// see null.
		if(imageFetcher!=null){
			if(imageFetcher.getImageCache()!=null)
				imageFetcher.getImageCache().clearCache();
			imageFetcher = null;
		}
	}
	
	
	
	
}
