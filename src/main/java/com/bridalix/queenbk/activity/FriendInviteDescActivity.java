/*
 * Static invite-instructions screen; init only sets the top title, and all content comes from the
 * injected layout.
 */
package com.bridalix.queenbk.activity;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bridalix.queenbk.R;

/**
 * 邀请说明
 *
 */
@InjectLayer(parent = R.id.fl_contain, value = R.layout.act_friend_invite_desc)
public class FriendInviteDescActivity extends BaseActivity{
	
	@InjectInit
	private void init() {
		showTopTitle("邀请说明");
	}
}
