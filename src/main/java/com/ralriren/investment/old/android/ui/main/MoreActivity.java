/*
 * Shows a grid of service entries and runs the action matching the tapped entry's code. onCreate
 * wires an ItemAdapter holding a fixed list of Feature entries, padded with nulls to fill the last
 * row, and onItemClick switches on the tapped entry's code to open a web page, place a call, rate
 * the app, or start scanning. Scanning first checks login, then asks PermissionHelper for a
 * permission. Its callbacks either open CaptureActivity or show a dialog that links to the app's
 * system settings.
 */
package com.ralriren.investment.old.android.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatra.android.sdk.common.permission.PermissionHelper;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.Feature;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.passport.CaptureActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多服务Activity，以网格显示帮助中心、客服电话等服务选项
 * 
 */
public class MoreActivity extends CommonBaseActivity implements
		AdapterView.OnItemClickListener ,PermissionHelper.OnPermissionCheckListener{

	private GridView mGridView;
	private ItemAdapter mItemAdapter;
	/**
	 * Cached in onCreate before the adapter is attached, so getView can read drawables through it.
	 */
	private Resources mResources;
	private static final String TAG = MoreActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		mResources = getResources();
		mGridView = (GridView) findViewById(R.id.feature_layout);
		// The adapter reads the login state once here, so the scan entry only reflects whether the
		// user was logged in when this activity was created.
		mItemAdapter = new ItemAdapter(this);
		mGridView.setAdapter(mItemAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setTitle("更多服务");
	}

	@Override
	public void prepareOptionsMenu(Menu menu) {
		// Clearing the menu each time it is prepared leaves this screen with no option items.
		menu.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Feature feature = (Feature) mItemAdapter.getItem(position);
		// Padding cells return null from getItem, so taps on them do nothing.
		if (feature != null) {
			// Codes with no matching case, such as a future entry code, fall through the switch
			// with no action.
			switch (feature.getCode()) {
				case "scan":
					//扫描二维码
					startScan();
					break;
				case "help":
					//进入帮助中心
					new WebViewActivity.Builder(this,"https://m.investplatform.example/#/helpCenter")
							.title(feature.getTitle()).buildAndShow();
					break;
				case "call_service":
					//拨打电话
					AppHelper.call(this);
					break;
				case "invite":
					//邀请好友
					new WebViewActivity.Builder(this,
							"https://events.investplatform.example/static/invite_friend_new/")
							.title(feature.getTitle())
							.buildAndShow();
					break;
				case "encourage":
					//给我们鼓励
					AppHelper.ratingApp(this);
					break;
				case "about_us":
					//关于我们
					AppHelper.startAboutUsWebView(this);
					break;
				case "follow_in_wechat":
					//微信公众号的显示
					new WebViewActivity.Builder(this,
							"https://events.investplatform.example/static/app_guide/")
							.title(feature.getTitle()).buildAndShow();
					break;

				// Unlike the other web entries, no title is passed to the builder here.
				case "transfer_announcement":
					//转让公示
					new WebViewActivity.Builder(this,"https://mhelp.investplatform.example/transfer/index.shtml")
							.buildAndShow();
					break;
			}

		}
	}

	/**
	 * 开始扫描二维码
	 */
	private void startScan() {
		//判断用户是否登录用户没有登录进入登录界面
		if(User.isLogin()){
			// Login is checked again at tap time rather than relying on the scan entry having been
			// shown. The result arrives in onPermissionGranted or onPermissionDenied below.
			PermissionHelper.permissionRequest(this,2,this);
		}else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		startActivity(new Intent(this,CaptureActivity.class));
	}

	@Override
	public void onPermissionDenied(int requestCode) {
		// The returned dialog is not kept, since makeHintDialog already shows it.
		makeHintDialog(requestCode);
	}

	@Override
	public AlertDialog makeHintDialog(int requestCode) {
		// A null negative listener means Cancel only dismisses the dialog. The positive button
		// opens this package's app details page in system settings, where the user can grant the
		// permission by hand.
		return new AlertDialog.Builder(this)
				.setMessage(this.getString(R.string.camera_permission_request))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.set_permission, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
					}
				}).show();
	}

	private class ItemAdapter extends BaseAdapter {

		private List<Feature> mFeatureList;
		private LayoutInflater mInflater;

		private ItemAdapter(Context context) {
			mFeatureList = new ArrayList<>();
			mInflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mFeatureList.add(new Feature("help", "帮助中心", R.drawable.feature_icon_help));
			mFeatureList.add(new Feature("call_service", "致电客服", R.drawable.feature_icon_call_service));
			mFeatureList.add(new Feature("encourage", "给我鼓励", R.drawable.feature_icon_encourage));
			mFeatureList.add(new Feature("about_us", "联系我们", R.drawable.feature_icon_about_us));
			// Scan is added only for a logged-in user. For example, logged out gives 5 entries and
			// logged in gives 6 before padding.
			if (User.isLogin()) {
				mFeatureList.add(new Feature("scan", "扫一扫", R.drawable.feature_icon_scan));
			}
			mFeatureList.add(new Feature("transfer_announcement", "转让公示", R.drawable.transfer_announcement_icon));

			// Must run after all entries are added, because the padding depends on the final size.
			filterItemList();

		}


		/**
		 * 用空项补齐最后一行，使条目数为4的倍数
		 */
		private void filterItemList() {
			// Worked example: 6 entries give remainder 2, so 2 nulls are added for a total of 8.
			// With 5 entries the remainder is 1, so 3 nulls are added, again giving 8.
			int remainder = mFeatureList.size() % 4;
			if (remainder != 0) {
				for (int i = 0; i < 4 - remainder; i++) {
					mFeatureList.add(null);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflating against the grid without attaching lets the item layout keep its
				// layout params from the grid.
				convertView = mInflater.inflate(R.layout.item_feature, mGridView,false);
				viewHolder = new ViewHolder();
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(viewHolder);
			} else {
				// A recycled view already carries its ViewHolder tag, so the findViewById lookups
				// are skipped.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Feature item = mFeatureList.get(position);

			// Padding entries are null, so no title or icon is set for them.
			if (item != null) {
				viewHolder.titleView.setText(item.getTitle());
				viewHolder.iconView
						.setImageDrawable(mResources.getDrawable(item.getIconId()));
			}

			return convertView;
		}

		@Override
		public int getCount() {
			return mFeatureList.size();
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since entries have no separate identifier.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mFeatureList.get(position);
		}
	}

	@Override
	protected String getTag() {
		return TAG;
	}

	/**
	 * The outer class can reach these private fields because both are nested in MoreActivity.
	 */
	public static class ViewHolder {
		private TextView titleView;
		private ImageView iconView;
	}

}
