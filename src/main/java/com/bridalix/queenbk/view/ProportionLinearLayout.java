/*
 * A LinearLayout that, when both the p_w and p_h XML attributes are non-zero, takes its width from
 * the parent and fixes its height at width × p_h / p_w before normal child layout. If either
 * attribute is zero, it measures like a plain LinearLayout.
 */
package com.bridalix.queenbk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bridalix.queenbk.R;

public class ProportionLinearLayout extends LinearLayout {

	/** 布局宽高比例 */
	private int p_w, p_h;
	/** 当xml中没有设置p_w,p_h值时使用默认值 */
	private static final int default_w_h = 0;

	public ProportionLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性，第一个参数从R文件中获取，即自定义属性在xml中配置的属性
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ProportionLinearLayout, defStyle, 0);
		p_w = ta.getInt(R.styleable.ProportionLinearLayout_p_w, default_w_h);
		p_h = ta.getInt(R.styleable.ProportionLinearLayout_p_h, default_w_h);
		ta.recycle();
	}

	public ProportionLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProportionLinearLayout(Context context) {
		// This constructor reads no attributes, so p_w and p_h stay 0 and the ratio is off.
		super(context);
	}

	/*
	 * 重写设定宽高的方法
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (p_w != default_w_h && p_h != default_w_h) {
			// 宽度取父布局给定的值，高度按 p_h/p_w 的比例由宽度算出
			setMeasuredDimension(
					getDefaultSize(0,
							widthMeasureSpec),
					getDefaultSize(0,
							heightMeasureSpec));
			int childWidthSize = getMeasuredWidth();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
					MeasureSpec.EXACTLY);
			// Integer division truncates: a width of 1080 with p_w 16 and p_h 9 gives 9720 / 16 =
			// 607. Under an UNSPECIFIED width spec, getDefaultSize returns 0, so both sides become
			// 0.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(p_h
					* childWidthSize / p_w, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
