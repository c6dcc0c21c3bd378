/*
 * Shows the signed-in user's profile (name, phone, real name, email, avatar) and lets the user
 * edit each field or replace the avatar. The User object arrives as an intent extra, fills the
 * text views in init, and is replaced whenever the edit screen returns one. Changing the avatar
 * runs as a chain of activity results: a bottom popup picks gallery (request 1) or camera (request
 * 2), either result is sent to the crop activity (request 4), and the cropped bitmap is uploaded.
 * Network and loader threads report back through the handler, which is the only place their
 * results reach the views.
 */
package com.selneza.diancaiba.ui.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selneza.diancaiba.R;
import com.selneza.diancaiba.bean.User;
import com.selneza.diancaiba.db.UserPreference;
import com.selneza.diancaiba.ui.base.BaseActivity;
import com.selneza.diancaiba.utils.AppTools;
import com.selneza.diancaiba.utils.FileUtils;
import com.selneza.diancaiba.utils.NetManager;
import com.selneza.diancaiba.utils.ToastUtils;
import com.selneza.diancaiba.utils.Tool;
import com.selneza.diancaiba.view.library.CustomDialogProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

@SuppressLint("ResourceAsColor")
public class SelfInfoActivity extends BaseActivity implements OnClickListener,
		OnDismissListener {

	private RelativeLayout rlHead, rlNickName, rlPwd, rlPhone, rlEmail,
			rlRealName;
	private User user;
	private TextView tvNickName, tvPhone, tvEmail, tvRealName;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView ivHead;
	private View photoView;
	private PopupWindow pop;
	private Bitmap bitmap;
	private ImageView ivHover;// 选择遮盖
	private String imagePath;// 拍照的图片存放路径
	/**
	 * Camera shots are written here; choicePic and the camera result both create the folder if it
	 * is missing.
	 */
	private String parentPath = Tool.getSDPath() + "/ddmy/images/";
	private com.selneza.diancaiba.view.library.CustomDialogProgressBar pb;
	/**
	 * Message codes: 6 is the rounded avatar from getHeadBitmap, 4 carries the uploaded image path
	 * as a String, 1 and 0 end the progress dialog with success or with the error text in obj.
	 * Views are only touched here, on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				pb.dismiss();
				ToastUtils.showToast(getApplicationContext(), "头像修改成功!");
				// On success the avatar is read back from the app's local file "myhead.png", not
				// from the server.
				Bitmap bm = BitmapFactory.decodeFile(new FileUtils(
						getApplicationContext()).getAbsolutePath()
						+ "/myhead.png");
				ivHead.setImageBitmap(bm);
				break;
			case 0:
				pb.dismiss();
				ToastUtils.showToast(getApplicationContext(), msg.obj + "!");
				break;
			case 4:
				// A finished upload triggers a second request that saves the returned path as the
				// user's headImg, using this same handler for its reply.
				JSONObject jo = new JSONObject();
				jo.put("userId", UserPreference.getInstance(
						getApplicationContext()).getUserId());
				jo.put("headImg", (String) msg.obj);
				NetManager.getInstance().updateUserInfo(jo.toString(),
						getApplicationContext(), handler);
				break;
			case 6:
				ivHead.setImageBitmap((Bitmap) msg.obj);
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_selfinfo_page);
		init();
	}

	@SuppressLint("ResourceAsColor")
	private void init() {
		// Every later step reads user, so the launching screen must put a User under "user"; a
		// missing extra fails at the first getter.
		user = (User) getIntent().getSerializableExtra("user");
		rlRealName = (RelativeLayout) findViewById(R.id.rl_realname);
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		rlNickName = (RelativeLayout) findViewById(R.id.rl_nickname);
		rlPwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivHover = (ImageView) findViewById(R.id.iv_hover);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvRealName = (TextView) findViewById(R.id.tv_realname);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		rlHead.setOnClickListener(this);
		rlNickName.setOnClickListener(this);
		rlPwd.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlRealName.setOnClickListener(this);
		pb = new com.selneza.diancaiba.view.library.CustomDialogProgressBar(
				this);
		getHeadBitmap();
		tvNickName.setText(user.getUserName());
		// The literal string "null" is treated like null or empty, so all three unset values show
		// the placeholder in the theme colour.
		if ("".equals(user.getMobile()) || user.getMobile() == null||"null".equals(user.getMobile())) {
			tvPhone.setText("未绑定");
			tvPhone.setTextColor(getResources().getColor(R.color.theme_bg));
		} else {
			tvPhone.setText(user.getMobile());
		}
		if ("".equals(user.getRealName()) || user.getRealName() == null || "null".equals(user.getRealName())) {
			tvRealName.setText("未填写");
			tvRealName.setTextColor(getResources().getColor(R.color.theme_bg));
		} else {
			tvRealName.setText(user.getRealName());
		}
		if ("".equals(user.getEmail()) || user.getEmail() == null || "null".equals(user.getEmail())) {
			tvEmail.setText("未绑定");
			tvEmail.setTextColor(getResources().getColor(R.color.theme_bg));
		} else {
			tvEmail.setText(user.getEmail());
		}
	}

	private void getHeadBitmap() {
		// The image loader's synchronous call blocks, so it runs on its own thread and the result
		// is posted back as message 6.
		new Thread() {
			public void run() {
				String headUrl = null;
				String url = user.getHeadImg();
				// A path of 4 characters or fewer, empty or null leaves headUrl null; a relative
				// path gets the image host prefixed, an http or https URL is used as is.
				if (url != null && !"".equals(url) && url.length() > 4) {
					if (url.startsWith("http://") || url.startsWith("https://")) {
						headUrl = url;
					} else {
						headUrl = "http://img.example/" + url;
					}
				}
				Bitmap bmp = imageLoader.loadImageSync(headUrl,
						AppTools.getDisplayImageOptionsHeadImg(0));
				if (null != bmp) {
					// Scaling to 150x150 and then rounding with radius 150 (the width) gives a
					// rounded square of fixed size whatever the source size.
					bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					Message message = new Message();
					bmp = AppTools.toRoundCorner(bmp, bmp.getWidth());
					message.obj = bmp;
					message.what = 6;
					handler.sendMessage(message);
				}
				super.run();
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The five profile rows open the same edit screen, told which field by "type" and all
		// under request code 3; the popup rows then feed the avatar chain.
		case R.id.rl_head:
			showPop();
			break;
		case R.id.rl_nickname: {
			Intent i = new Intent(getApplicationContext(),
					ModifySelfInfoActivity.class);
			i.putExtra("type", "nickname");
			i.putExtra("user", user);
			startActivityForResult(i, 3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.rl_pwd: {
			Intent i = new Intent(getApplicationContext(),
					ModifySelfInfoActivity.class);
			i.putExtra("type", "pwd");
			i.putExtra("user", user);
			startActivityForResult(i, 3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.rl_phone: {
			Intent i = new Intent(getApplicationContext(),
					ModifySelfInfoActivity.class);
			i.putExtra("type", "phone");
			i.putExtra("user", user);
			startActivityForResult(i, 3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.rl_realname: {
			Intent i = new Intent(getApplicationContext(),
					ModifySelfInfoActivity.class);
			i.putExtra("type", "realname");
			i.putExtra("user", user);
			startActivityForResult(i, 3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.rl_email: {
			Intent i = new Intent(getApplicationContext(),
					ModifySelfInfoActivity.class);
			i.putExtra("type", "email");
			i.putExtra("user", user);
			startActivityForResult(i, 3);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.select_ly:
			pop.dismiss();
			choicePic(1);
			break;
		case R.id.pai_ly:
			pop.dismiss();
			choicePic(2);
			break;
		case R.id.delete_ly:
			// The popup's delete row only closes the popup.
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	/** 显示弹框 **/
	private void showPop() {

		// A new view and PopupWindow are built on every tap of the avatar row; the pop field
		// always holds the latest one, which the popup's click cases dismiss.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoView = inflater.inflate(R.layout.me_selfinfo_pop, null);
		LinearLayout deleteLy = (LinearLayout) photoView
				.findViewById(R.id.delete_ly);
		deleteLy.setOnClickListener(this);

		LinearLayout seleteLy = (LinearLayout) photoView
				.findViewById(R.id.select_ly);
		seleteLy.setOnClickListener(this);

		LinearLayout paiLy = (LinearLayout) photoView.findViewById(R.id.pai_ly);
		paiLy.setOnClickListener(this);

		pop = new PopupWindow(photoView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setAnimationStyle(R.style.popuStyle);
		// Setting a background drawable is what lets a focusable PopupWindow close on outside
		// touch and back press on older Android versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM, 0, 0);

		// The dim overlay is shown with a fade-in and hidden again in onDismiss.
		ivHover.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.jianbian_in);
		ivHover.startAnimation(animation);
		pop.setOnDismissListener(this);
	}

	/**
	 * The type value is also the request code, so onActivityResult tells gallery (1) from camera
	 * (2) by it.
	 */
	private void choicePic(int type) {
		if (type == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, type);
		}
		if (type == 2) {

			File file = new File(parentPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The timestamped path is kept in imagePath because the camera result returns no data;
			// the code-2 branch rebuilds the file from this field.
			imagePath = parentPath + AppTools.getNowTime1() + ".jpg";
			File file1 = new File(imagePath);
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
			startActivityForResult(intent, type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 is the edit screen; a null intent, such as when the user backs out, keeps the
		// current user and labels.
		if (requestCode == 3) {
			if (data == null) {
				return;
			}
			user = (User) data.getExtras().get("user");
			tvNickName.setText(user.getUserName());
			if ("".equals(user.getMobile()) || user.getMobile() == null || "null".equals(user.getMobile())) {
				tvPhone.setText("未绑定");
				tvPhone.setTextColor(getResources()
						.getColor(R.color.theme_bg));
			} else {
				tvPhone.setText(user.getMobile());
				// Unlike init, filled values are reset to gray here, since a label may still carry
				// the placeholder colour from before.
				tvPhone.setTextColor(getResources()
						.getColor(R.color.gray));
			}
			if ("".equals(user.getRealName()) || user.getRealName() == null || "null".equals(user.getRealName())) {
				tvRealName.setText("未填写");
				tvRealName.setTextColor(getResources()
						.getColor(R.color.theme_bg));
			} else {
				tvRealName.setText(user.getRealName());
				tvRealName.setTextColor(getResources()
						.getColor(R.color.gray));
			}
			if ("".equals(user.getEmail()) || user.getEmail() == null || "null".equals(user.getEmail())) {
				tvEmail.setText("未绑定");
				tvEmail.setTextColor(getResources()
						.getColor(R.color.theme_bg));
			} else {
				tvEmail.setText(user.getEmail());
				tvEmail.setTextColor(getResources()
						.getColor(R.color.gray));
			}
		}

		// Only a confirmed camera result is cropped; the photo is read from the path saved before
		// launch.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			File file = new File(parentPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File picture = new File(imagePath);
			startPhotoZoom(Uri.fromFile(picture));
		}

		// Gallery and crop results are judged only by data being present, so a cancelled pick or
		// crop, which returns no data, does nothing.
		if (data != null) {
			if (requestCode == 1) {
				startPhotoZoom(data.getData());
			}
			if (requestCode == 4) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = (Bitmap) extras.getParcelable("data");
					// The rounded bitmap is uploaded while the progress dialog shows; the
					// handler's code 1 or 0 closes the dialog.
					bitmap = AppTools.toRoundCorner(bitmap, bitmap.getWidth());
					pb.show();
					NetManager.getInstance().uploadHeadImg(
							getApplicationContext(), handler, bitmap);
				}
			}
		}
	}

	private void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop of 100x100 and for the bitmap itself
		// under "data" rather than a file, returned as request 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	@Override
	public void onDismiss() {
		// Runs however the popup closes (a row tap or an outside touch), so the overlay always
		// fades out and becomes GONE.
		Animation animationOut = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.jianbian_out);
		ivHover.startAnimation(animationOut);
		ivHover.setVisibility(View.GONE);
	}
}
