/*
 * Hosts five main tabs as fragments in one container and switches between them from a RadioGroup,
 * keeping one shown and the others hidden. The starting tab comes from the "mainTag" extra, both
 * at launch and on each new intent. The user tab opens only when App.app has a logged-in user;
 * otherwise LoginActivity is started for a result, and onActivityResult either opens the tab or
 * restores the previous button. Back presses become a press-twice-to-exit gesture, and Umeng
 * analytics is told of pause and resume.
 */
package com.bridalix.queenbk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bridalix.queenbk.R;
import com.bridalix.queenbk.app.App;
import com.bridalix.queenbk.app.AppManager;
import com.bridalix.queenbk.fragment.MainFindFragment;
import com.bridalix.queenbk.fragment.MainHomeFragment;
import com.bridalix.queenbk.fragment.MainSafeFragment;
import com.bridalix.queenbk.fragment.MainSortFragment;
import com.bridalix.queenbk.fragment.MainUserFragment;
import com.bridalix.queenbk.utils.Constants;
import com.bridalix.queenbk.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.act_main)
public class MainActivity extends FragmentActivity {

	@InjectView
	FrameLayout fl_fragment;
	@InjectView
	public RadioGroup rg_item;
	/**
	 * Index of the tab being shown. It also serves as a RadioGroup child index, so the button
	 * order in the layout must match the 0 to 4 indices that showFragment uses.
	 */
	private int curTag = 0;
	/**
	 * Set when the activity is recreated from saved state or destroyed. It forces showFragment to
	 * build a fresh home fragment once, and showFragment clears it right after.
	 */
	private boolean isDestroy = false;
	private Fragment currentFragment;
	private boolean isBackPressed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isDestroy = true;
		}
	}

	@InjectInit
	private void init() {
		AppManager.getAppManager().addActivity(this);
		curTag = getIntent().getIntExtra("mainTag", 0);
		initRadioButtonDrawableSize();
		
		((RadioButton)rg_item.getChildAt(curTag)).setChecked(true);
		showFragment(curTag);
		
		rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_home:
					showFragment(0);
					break;
				case R.id.rb_safe:
					showFragment(1);
					break;
				case R.id.rb_find:
					showFragment(2);
					break;
				case R.id.rb_search:
					showFragment(3);
					break;
				case R.id.rb_user:
					if(App.app.getLoginUser() != null){						
						showFragment(4);
					}else{
						startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), Constants.Code.REQUEST_CODE_LOGIN);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the button is checked here; the listener from init reacts by calling showFragment.
		// If that button is already checked, RadioGroup reports no change and the tab stays as it
		// is.
		curTag = intent.getIntExtra("mainTag", 0);
		((RadioButton)rg_item.getChildAt(curTag)).setChecked(true);
	}

	private void showFragment(int tag) {
		// Fragments are tagged with their tab index as a string; for example, tab 2 uses tag "2".
		// A matching fragment that is already added is reused instead of being added again.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + tag);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (tag) {
		case 0:
			if (fragment == null || isDestroy || !(fragment instanceof MainHomeFragment)) {
				isDestroy = false;
				fragment = new MainHomeFragment();
				fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
			}
			break;
		case 1:
			if (fragment == null || !(fragment instanceof MainSafeFragment)) {
				fragment = new MainSafeFragment();
				fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
			}
			break;
		case 2:
			if (fragment == null || !(fragment instanceof MainFindFragment)) {
				fragment = new MainFindFragment();
				fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
			}
			break;
		case 3:
			if (fragment == null || !(fragment instanceof MainSortFragment)) {
				fragment = new MainSortFragment();
				fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
			}
			break;
		case 4:
			if (fragment == null || !(fragment instanceof MainUserFragment)) {
				fragment = new MainUserFragment();
				fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
			}
			break;
		default:
			if (fragment == null || !(fragment instanceof MainHomeFragment)) {
				fragment = new MainHomeFragment();
				fragmentTransaction.add(R.id.fl_fragment, fragment, "" + tag);
			}
			break;
		}

		// On the first call currentFragment is null, so the new fragment is simply added. Later
		// calls hide the old fragment, show the target, and flip the user-visible hints so only
		// the current tab reports being on screen.
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
			currentFragment.setUserVisibleHint(false);
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
		currentFragment = fragment;
		curTag = tag;
		currentFragment.setUserVisibleHint(true);
	}
	
	private void initRadioButtonDrawableSize(){
		//获取图片尺寸
		int buttonHeight = (int) getResources().getDimension(R.dimen.main_button_height);
		int textSize = (int) getResources().getDimension(R.dimen.main_button_text_size);
		int pad = (int) getResources().getDimension(R.dimen.main_button_padding);
		// The icon size is what remains of the button height after the text, padding on both
		// sides, and 5 more pixels. For example, height 50, text 12 and padding 4 give 50 - 12 - 8
		// - 5 = 25 px square.
		int drawableSize = buttonHeight - textSize - 2 * pad - 5;
		for (int i = 0; i < rg_item.getChildCount(); i++) {
			RadioButton rb_button = (RadioButton) rg_item.getChildAt(i);
			Drawable[] drawables = rb_button.getCompoundDrawables();
			// Index 1 is the top compound drawable, so every button needs an icon above its text.
			drawables[1].setBounds(0, 0, drawableSize, drawableSize);
			rb_button.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		}
	}
	
	@Override
	protected void onDestroy() {
		isDestroy  = true;
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if(currentFragment != null){
			currentFragment.setUserVisibleHint(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(currentFragment != null){
			currentFragment.setUserVisibleHint(true);
		}
	}
	
	/**
	 * The first press sets the flag and shows a toast, and a second press while the flag is set
	 * calls appExit. Every press also schedules the flag to reset after 3000 ms.
	 */
	private void doublePressBackToast(){
		if(!isBackPressed){			
			isBackPressed = true;
			ToastUtil.showToast("再次点击返回退出程序");
		}else{
			AppManager.getAppManager().appExit();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean  result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			doublePressBackToast();
			result = true;
		}else{			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.Code.REQUEST_CODE_LOGIN:
			// The result code is ignored here, and login state is read from App.app. With no user,
			// the previous tab's button is re-checked so the user tab does not stay selected.
			if(App.app.getLoginUser() != null){
				showFragment(4);
			}else{
				((RadioButton)rg_item.getChildAt(curTag)).setChecked(true);
			}
			break;
		case Constants.Code.REQUEST_CODE_LOGOUT:
			if(resultCode == RESULT_OK){
				((RadioButton)rg_item.getChildAt(0)).setChecked(true);
			}
			break;
		}
	}

}
