/*
 * A header bar that inflates xtop_view into itself and fills it from the custom attributes
 * subject, description, icon and button_text, which are read with no namespace. Text values that
 * start with '@' are turned into resource strings by getString; other values are shown as given.
 * The right-hand button is hidden for empty text. For "cancel" it gets only a skin background, and
 * for any other text it shows that text over a background chosen by the skin that BizPref returns
 * for the host activity.
 */
package com.brilalin.wooribank.nortevia.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.util.BizPref;

public class XTopView extends LinearLayout
{
	private Activity mActivity;

	public XTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The cast means this view can only be inflated with an Activity context, and setButton
		// passes that activity to BizPref.
		mActivity = (Activity)getContext();

		String aInfService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater aInflater = (LayoutInflater)getContext().getSystemService(aInfService);
		// The layout is inflated without attaching it and is then added as a child explicitly.
		View aView = aInflater.inflate(R.layout.xtop_view, this, false);
		addView(aView);

		String aSubject = attrs.getAttributeValue(null, "subject");
		String aDescription = attrs.getAttributeValue(null, "description");
		// Gives -1 when the attribute is absent, and setIcon only applies ids above 0, so the
		// layout's own image stays.
		int aIconResource = attrs.getAttributeResourceValue(null, "icon", -1);
		String aButtonResource = attrs.getAttributeValue(null, "button_text");

		setSubject(aSubject);
		setDescription(aDescription);
		setIcon(aIconResource);

		setButton(aButtonResource);
	}

	public void setSubject (String subject)
	{
		TextView aView = (TextView)findViewById(R.id.top_subject_text);
		aView.setText(getString(subject));
	}

	public void setDescription (String description)
	{
		TextView aView = (TextView)findViewById(R.id.top_desc_text);
		aView.setText(getString(description));
	}

	/**
	 * Same as the single-argument form, but the colour is applied first; txtColor is a packed
	 * colour int, not a resource id.
	 */
	public void setDescription (String description, int txtColor)
	{
		TextView aView = (TextView)findViewById(R.id.top_desc_text);
		aView.setTextColor(txtColor);
		aView.setText(getString(description));
	}

	private void setIcon (int iconResource)
	{
		ImageView aImageView = (ImageView)findViewById(R.id.top_icon_image);

		if (iconResource > 0)
			aImageView.setImageResource(iconResource);
	}

	private void setButton (String buttonText)
	{
		String mySkin = BizPref.getMySkin(mActivity);
		Button aImageButton = (Button)findViewById(R.id.top_right_button);

		// Null or empty text hides the button with INVISIBLE, which still keeps its space in the
		// row.
		if (buttonText==null || "".equals(buttonText))
		{
			aImageButton.setVisibility(INVISIBLE);
		}
		else
		{
			// "cancel" shows a background only, with no text; a skin other than the four compared
			// leaves the layout's default background.
			if ("cancel".equals(buttonText))
			{
				if(mySkin.equals(BizPref.MySkin.SKIN_BLUE))
				{
					aImageButton.setBackgroundResource(R.drawable.a02710_a);
				}
				else if(mySkin.equals(BizPref.MySkin.SKIN_PURPLE))
				{
					aImageButton.setBackgroundResource(R.drawable.a02710_b);
				}
				else if(mySkin.equals(BizPref.MySkin.SKIN_GREEN))
				{
					aImageButton.setBackgroundResource(R.drawable.a02710_c);
				}
				else if(mySkin.equals(BizPref.MySkin.SKIN_GOLD))
				{
					aImageButton.setBackgroundResource(R.drawable.a02710_d);
				}
			}
			else
			{
				// Any other text, including an '@' resource name, becomes the label over the
				// skin's background.
				aImageButton.setText(getString(buttonText));
				if(mySkin.equals(BizPref.MySkin.SKIN_BLUE))
				{
					aImageButton.setBackgroundResource(R.drawable.a02610_a);
				}
				else if(mySkin.equals(BizPref.MySkin.SKIN_PURPLE))
				{
					aImageButton.setBackgroundResource(R.drawable.a02610_b);
				}
				else if(mySkin.equals(BizPref.MySkin.SKIN_GREEN))
				{
					aImageButton.setBackgroundResource(R.drawable.a02610_c);
				}
				else if(mySkin.equals(BizPref.MySkin.SKIN_GOLD))
				{
					aImageButton.setBackgroundResource(R.drawable.a02610_d);
				}
			}
		}
	}

	/** resource id로 넘어왔을경우 resource에 정의된 문자열로 변환 */
	private String getString (String value)
	{
		String string = "";
		// Null or "" gives "", so the attribute setters clear the text rather than fail.
		if (value != null && !"".equals(value))
		{
			if (value.charAt(0) == '@')
			{
				// For "@string/title" the lookup is getIdentifier("string/title", null, package),
				// which reads the type/name form; an unknown name gives id 0, and getString then
				// throws Resources.NotFoundException.
				int aResId = getResources().getIdentifier(value.substring(1), null, getContext().getPackageName());
				string = getResources().getString(aResId);
			}
			else
			{
				string = value;
			}
		}
		return string;
	}
}
