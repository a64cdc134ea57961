/*
 * Inflates a single-line message bubble that shows the new-message string. setOrientation picks
 * the left or right background drawable and returns this view, so the call can be chained.
 */
package com.priterix.sdk.app.floatball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterix.sdk.framework.utils.CommonUtil;

public class FloatMessageView extends LinearLayout {

	private View view;
	private LinearLayout messageLayout;
	public enum Orientaion{
		LEFT, RIGHT
	}
	
	private Context context;

	private TextView messageText;
	
	public FloatMessageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FloatMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// The layout is found by name under the context's package name instead of through an R
			// constant.
			view = inflater.inflate(context.getResources().getIdentifier("gameshaires_float_message_view", "layout", context.getPackageName()), this); 
		}
		messageLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("gameshaires_float_message_layout", "id", context));
		messageText = (TextView) view.findViewById(CommonUtil.getResourcesID("gameshaires_float_message_txt", "id", context));
		messageText.setSingleLine();
		messageText.setText(CommonUtil.getStringByName("gameshaires_float_window_new_message", context));
	}
	
	/**
	 * Overloads LinearLayout.setOrientation(int) with an enum parameter. Any value other than
	 * LEFT, null included, picks the right-side drawable.
	 */
	public View setOrientation(Orientaion orientation){
		if(orientation == Orientaion.LEFT){
			messageLayout.setBackgroundResource(CommonUtil.getResourcesID("gameshaires_floatbutton_message_left", "drawable", context));
		}else{
			messageLayout.setBackgroundResource(CommonUtil.getResourcesID("gameshaires_floatbutton_message_right", "drawable", context));
		}
		return this;
	}
	
}
