/*
 * Abstract ScrollView base that keeps one item click listener. Subclasses supply setAdapter and
 * call performItemClick with their own view, position and id, which reach the listener unchanged.
 */
package com.bridalix.queenbk.view.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 由 Adapter 提供子项的可滚动视图的基类。
 * 持有适配器和条目点击监听; 与 ListView 一样, 交给监听的 position 先算头部视图。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	/** 点击某一项时回调；position 含头部视图 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 调用点击监听；没有监听时返回 false */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			// The click sound plays only when a listener exists, so a false return means neither a
			// sound nor a callback happened.
			playSoundEffect(SoundEffectConstants.CLICK);
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}
}
