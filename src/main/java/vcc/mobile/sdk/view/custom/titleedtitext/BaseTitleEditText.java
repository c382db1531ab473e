/*
 * Builds a composite form field with a fixed-width title on the left and an icon on the right.
 * Between them sits a container that stacks an editable text box, a leading icon beside a
 * read-only hint line, and a clear icon. The constructors call initViews, which reads colours and
 * fonts from the shared SDK properties and assembles this hierarchy. It then calls the applyStyle
 * hook so a subclass can set corner radii, border colour and fill colours, and paints the
 * background from those fields. setState picks which stacked children show and whether tapping the
 * container reaches onEditClick. Icon and root taps reach the overridable onIconClick and
 * onRootClick.
 */
package vcc.mobile.sdk.view.custom.titleedtitext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import unnamed.AppUtils;
import unnamed.FontConfig;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;

public class BaseTitleEditText extends RelativeLayout 
{
	/**
	 * Offsets added to the id passed to setId to form each child's id. Until setId is called, the
	 * children use these small values as their ids directly.
	 */
	private final int titleId = 1;
	private final int editContainerId = 2;
	private final int editTextId = 3;
	private final int innerContainerId = 4;
	private final int hintTextId = 5;
	private final int leadingIconId = 6;
	private final int clearIconId = 7;
	private final int trailingIconId = 8;

	private BaseTextView titleText = null;
	private RelativeLayout editContainer = null;
	protected EditText editText = null;
	private RelativeLayout innerContainer = null;
	private BaseTextView hintText = null;
	public ImageView leadingIcon = null;
	public ImageView clearIcon = null;
	public ImageView trailingIcon = null;

	/**
	 * Built once at the end of initViews from cornerRadii, borderColor, strokeWidth and
	 * gradientColors. Later changes to those fields are not read again by the shown code.
	 */
	private GradientDrawable backgroundDrawable = null;

	protected float[] cornerRadii = null;
	/**
	 * Border width in pixels handed to GradientDrawable.setStroke. It is only used when
	 * borderColor is non-empty.
	 */
	protected int strokeWidth = 1;
	/**
	 * Compared with 16 to choose between setBackground and setBackgroundDrawable. It keeps the
	 * value 1 unless initViews reads it from the SDK.
	 */
	private int androidVersion = 1;
	/**
	 * Holds only 0, 1 or 2, because setState maps every other input to 0.
	 */
	private int state = 0;
	protected String borderColor = null;
	protected int[] gradientColors = null;
	protected FontConfig properties = null;

	/**
	 * Every constructor calls initViews, so the children exist as soon as construction ends and
	 * the other methods can use them.
	 */
	public BaseTitleEditText(Context context) 
	{
		super(context);
		this.initViews();
	}

	public BaseTitleEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initViews();
	}

	@SuppressLint("NewApi")
	public BaseTitleEditText(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.initViews();
	}

	/**
	 * Re-ids every child relative to the root's id. For example, setId(100) gives the title 101,
	 * the container 102, the edit text 103, the hint 105 and the trailing icon 108.
	 */
	@Override
	public void setId(int id)
	{
		super.setId(id);
		this.titleText.setId(id + this.titleId);
		this.trailingIcon.setId(id + this.trailingIconId);
		this.editContainer.setId(id + this.editContainerId);
		this.editText.setId(id + this.editTextId);
		this.innerContainer.setId(id + this.innerContainerId);
		this.hintText.setId(id + this.hintTextId);
		this.leadingIcon.setId(id + this.leadingIconId);
		this.clearIcon.setId(id + this.clearIconId);

		// The layout rules below are added again because the anchored rules captured the old child
		// ids when initViews created them.
		RelativeLayout.LayoutParams titleParams = (LayoutParams) this.titleText.getLayoutParams();
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams trailingIconParams = (LayoutParams) this.trailingIcon.getLayoutParams();
		trailingIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		trailingIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The container must be re-anchored with the new title and trailing icon ids. Without
		// this, LEFT_OF and RIGHT_OF would still point at ids 8 and 1, which no longer exist.
		RelativeLayout.LayoutParams containerParams = (LayoutParams) this.editContainer.getLayoutParams();
		containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		containerParams.addRule(RelativeLayout.LEFT_OF, this.trailingIcon.getId());
		containerParams.addRule(RelativeLayout.RIGHT_OF, this.titleText.getId());

		RelativeLayout.LayoutParams innerContainerParams = (LayoutParams) this.innerContainer.getLayoutParams();
		innerContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams leadingIconParams = (LayoutParams) this.leadingIcon.getLayoutParams();
		leadingIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leadingIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// The hint re-anchors to the leading icon's new id for the same reason.
		RelativeLayout.LayoutParams hintTextParams = (LayoutParams) this.hintText.getLayoutParams();
		hintTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		hintTextParams.addRule(RelativeLayout.RIGHT_OF, this.leadingIcon.getId());

		RelativeLayout.LayoutParams clearIconParams = (LayoutParams) this.clearIcon.getLayoutParams();
		clearIconParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams editParams = (LayoutParams) this.editText.getLayoutParams();
		editParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	/**
	 * Normalises the input first, so an out-of-range value such as 5 behaves exactly like 0.
	 */
	public final void setState(int state) 
	{
		switch (state) 
		{
		case 0:
		case 1:
		case 2:
			this.state = state;
			break;
		default:
			this.state = 0;
			break;
		}

		switch (this.state)
		{
		// State 0 is plain editing: only the edit box shows and container taps do nothing.
		case 0:
			this.editText.setVisibility(View.VISIBLE);
			this.hintText.setVisibility(View.GONE);
			this.clearIcon.setVisibility(View.GONE);
			this.editContainer.setOnClickListener(null);
			break;
		// State 2 shows the read-only hint line with the clear icon over it. Tapping the container
		// does nothing in this state.
		case 2:
			this.editText.setVisibility(View.GONE);
			this.hintText.setVisibility(View.VISIBLE);
			this.clearIcon.setVisibility(View.VISIBLE);
			this.editContainer.setOnClickListener(null);
			break;
		// State 1 shows the hint line without the clear icon and routes container taps to
		// onEditClick. An exception thrown there is printed, not rethrown.
		case 1:
			this.editText.setVisibility(View.GONE);
			this.hintText.setVisibility(View.VISIBLE);
			this.clearIcon.setVisibility(View.GONE);
			this.editContainer.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View v) 
				{
					try
					{
						BaseTitleEditText.this.onEditClick();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Creates all children, wires them together, applies the subclass style and paints the
	 * background. It runs once per instance, from the constructors.
	 */
	@SuppressLint("NewApi")
	private void initViews() 
	{
		// One try covers the whole build. If a step throws, for example Color.parseColor rejecting
		// a property value, the remaining steps are skipped and later child fields stay null.
		try
		{
			// Sizes are given in dp and truncated to whole pixels: title 80, trailing icon 28,
			// leading icon 20 and padding 10.
			final int titleWidth = (int)AppUtils.dpToPx(80, this.getContext());
			final int trailingWidth = (int)AppUtils.dpToPx(28, this.getContext());
			final int leadingWidth = (int)AppUtils.dpToPx(20, this.getContext());
			final int padding = (int)AppUtils.dpToPx(10, this.getContext());

			// Fonts and colour strings come from the SDK singleton, so every field on screen
			// shares them.
			SohaSDK sdk = SohaSDK.getInstance();
			this.properties = sdk.properties;
			this.androidVersion = sdk.deviceAndroidVersion;

			RelativeLayout.LayoutParams titleParams = new LayoutParams(titleWidth, LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.titleText = new BaseTextView(this.getContext());
			this.titleText.setId(this.titleId);
			this.titleText.setLayoutParams(titleParams);
			this.titleText.setGravity(Gravity.CENTER_VERTICAL);
			this.titleText.setBackgroundColor(Color.TRANSPARENT);
			this.titleText.setTextColor(Color.parseColor(properties.getProperty("color.text.editTitle")));
			this.titleText.setTextSize(15);
			this.titleText.setSingleLine();
			// The bold typeface is applied only when the shared properties provide one; otherwise
			// the default font stays.
			if (this.properties.boldFont != null) {
				this.titleText.setTypeface(this.properties.boldFont, Typeface.BOLD);
			}

			RelativeLayout.LayoutParams trailingIconParams = new LayoutParams(trailingWidth, LayoutParams.MATCH_PARENT);
			trailingIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			trailingIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.trailingIcon = new ImageView(this.getContext());
			this.trailingIcon.setId(this.trailingIconId);
			this.trailingIcon.setLayoutParams(trailingIconParams);
			this.trailingIcon.setAdjustViewBounds(true);
			this.trailingIcon.setScaleType(ScaleType.FIT_CENTER);
			this.trailingIcon.setBackgroundColor(Color.TRANSPARENT);
			// Both the leading and the trailing icon forward taps to the same onIconClick hook, so
			// an override cannot tell which was tapped.
			this.trailingIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View v)
				{
					try
					{
						BaseTitleEditText.this.onIconClick();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

			// The container fills the space between the title and the trailing icon through the
			// LEFT_OF and RIGHT_OF rules.
			RelativeLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			containerParams.addRule(RelativeLayout.LEFT_OF, this.trailingIcon.getId());
			containerParams.addRule(RelativeLayout.RIGHT_OF, this.titleText.getId());
			this.editContainer = new RelativeLayout(this.getContext());
			this.editContainer.setId(this.editContainerId);
			this.editContainer.setPadding(padding, 0, padding, 0);
			this.editContainer.setLayoutParams(containerParams);

			RelativeLayout.LayoutParams innerContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			innerContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
			this.innerContainer = new RelativeLayout(this.getContext());
			this.innerContainer.setId(this.innerContainerId);
			this.innerContainer.setLayoutParams(innerContainerParams);

			RelativeLayout.LayoutParams leadingIconParams = new LayoutParams(leadingWidth, LayoutParams.MATCH_PARENT);
			leadingIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			leadingIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.leadingIcon = new ImageView(this.getContext());
			this.leadingIcon.setId(this.leadingIconId);
			this.leadingIcon.setLayoutParams(leadingIconParams);
			this.leadingIcon.setAdjustViewBounds(true);
			this.leadingIcon.setScaleType(ScaleType.FIT_CENTER);
			this.leadingIcon.setBackgroundColor(Color.TRANSPARENT);
			this.leadingIcon.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public final void onClick(View v) {
					try
					{
						BaseTitleEditText.this.onIconClick();
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
				}
			});

			// The hint line sits to the right of the leading icon inside the inner container, with
			// half the padding on each side.
			RelativeLayout.LayoutParams hintTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			hintTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
			hintTextParams.addRule(RelativeLayout.RIGHT_OF, this.leadingIcon.getId());
			this.hintText = new BaseTextView(this.getContext());
			this.hintText.setId(this.hintTextId);
			this.hintText.setLayoutParams(hintTextParams);
			this.hintText.setGravity(Gravity.CENTER_VERTICAL);
			this.hintText.setBackgroundColor(Color.TRANSPARENT);
			this.hintText.setSingleLine();
			this.hintText.setPadding(padding / 2, 0, padding / 2, 0);
			this.hintText.setHintTextColor(Color.parseColor(properties.getProperty("color.text.hint")));
			this.hintText.setTextColor(Color.parseColor(properties.getProperty("color.text.edit")));
			this.hintText.setTextSize(15);
			if (this.properties.normalFont != null) {
				this.hintText.setTypeface(this.properties.normalFont);
			}

			// The clear icon fills the whole container and has no anchors, so it overlaps the
			// other children. Only its visibility, set by setState, decides whether it shows.
			RelativeLayout.LayoutParams clearIconParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			clearIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			this.clearIcon = new ImageView(this.getContext());
			this.clearIcon.setId(this.clearIconId);
			this.clearIcon.setLayoutParams(clearIconParams);
			this.clearIcon.setAdjustViewBounds(true);
			this.clearIcon.setScaleType(ScaleType.FIT_CENTER);
			this.clearIcon.setBackgroundColor(Color.TRANSPARENT);

			RelativeLayout.LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			editParams.addRule(RelativeLayout.CENTER_VERTICAL);
			this.editText = new EditText(this.getContext());
			this.editText.setId(this.editTextId);
			this.editText.setLayoutParams(editParams);
			this.editText.setGravity(Gravity.CENTER_VERTICAL);
			this.editText.setBackgroundColor(Color.TRANSPARENT);
			this.editText.setSingleLine();
			this.editText.setHintTextColor(Color.parseColor(properties.getProperty("color.text.hint")));
			this.editText.setTextColor(Color.parseColor(properties.getProperty("color.text.edit")));
			this.editText.setTextSize(15);
			if ( this.properties.normalFont != null ) {
				this.editText.setTypeface(this.properties.normalFont);
			}
			// Tint the edit text's cursor drawables through TextView's internal fields
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
				f.setAccessible(true);
				int cursorDrawableRes = f.getInt(editText);

				Field fEditor = TextView.class.getDeclaredField("mEditor");
				fEditor.setAccessible(true);
				Object editor = fEditor.get(editText);

				Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
				fCursorDrawable.setAccessible(true);
				Drawable[] drawables = new Drawable[2];
				drawables[0] = editText.getContext().getResources().getDrawable(cursorDrawableRes);
				drawables[1] = editText.getContext().getResources().getDrawable(cursorDrawableRes);
				// SRC_IN keeps each drawable's shape but replaces its colour, making the first
				// copy opaque black and the second opaque white.
				drawables[0].setColorFilter(0xFF000000 , PorterDuff.Mode.SRC_IN);
				drawables[1].setColorFilter(0xFFFFFFFF , PorterDuff.Mode.SRC_IN);

				fCursorDrawable.set(editor, drawables);

			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}

			this.addView(this.titleText);
			this.addView(this.trailingIcon);
			this.addView(this.editContainer);

			// The edit box, the inner container and the clear icon are stacked in this order, so
			// later children draw on top when visible.
			this.editContainer.addView(this.editText);
			this.editContainer.addView(this.innerContainer);

			this.innerContainer.addView(this.leadingIcon);
			this.innerContainer.addView(this.hintText);

			this.editContainer.addView(this.clearIcon);

			// The root gets 10dp horizontal and 5dp vertical padding.
			this.setPadding(padding, padding / 2, padding, padding / 2);
			this.setGravity(Gravity.CENTER_VERTICAL);

			// applyStyle must run before the background is built, because it fills the fields read
			// below. setState(0) then sets the initial visibilities.
			this.applyStyle();
			this.setState(this.state);

			// mutate() keeps the corner radii on this drawable alone. With equal gradient stops,
			// the fill is one solid colour.
			this.backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.gradientColors);
			((GradientDrawable) this.backgroundDrawable.mutate()).setCornerRadii(cornerRadii); 

			// A null or empty borderColor draws no border at all.
			if ( !TextUtils.isEmpty(this.borderColor) ) {
				this.backgroundDrawable.setStroke(this.strokeWidth, Color.parseColor(this.borderColor));
			}

			// setBackground is used at 16 and above; lower values fall back to
			// setBackgroundDrawable.
			if (this.androidVersion >= 16) {
				this.setBackground(this.backgroundDrawable);
			} else {
				this.setBackgroundDrawable(this.backgroundDrawable);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Null checks let this run even if initViews stopped before creating the icons.
	 */
	public final void clearImages() throws Exception {
		if (this.trailingIcon != null) {
			this.trailingIcon.setImageBitmap(null);
		}

		if (this.clearIcon != null) {
			this.clearIcon.setImageBitmap(null);
		}

		if (this.leadingIcon != null) {
			this.leadingIcon.setImageBitmap(null);
		}
	}

	/**
	 * Hides the title with GONE, so it takes no space instead of leaving a blank area.
	 */
	public final void hideTitle() throws Exception {
		this.titleText.setVisibility(View.GONE);
	}

	public final void setTitle(String title) throws Exception {
		this.titleText.setText(title);
	}

	/**
	 * Makes the whole field clickable, forwarding taps to onRootClick. An exception thrown there
	 * is printed, not rethrown.
	 */
	public final void setClickListener() throws Exception {
		this.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				try
				{
					BaseTitleEditText.this.onRootClick();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public final void setEditText(String text) throws Exception {
		this.editText.setText(text);
	}

	/**
	 * Returns the edit box's current text as a String, which is empty when nothing has been typed.
	 */
	public final String getEditText() throws Exception {
		return this.editText.getText().toString();
	}

	/**
	 * Sets the placeholder of the editable box. setHintText below instead sets the text of the
	 * separate read-only hint line.
	 */
	public final void setEditHint(String hint) throws Exception {
		this.editText.setHint(hint);
	}

	public final void setInputType(int inputType) throws Exception {
		this.editText.setInputType(inputType);
	}

	public final void setFilters(InputFilter[] filters) throws Exception {
		this.editText.setFilters(filters);
	}

	public final void hideEditText() throws Exception {
		this.editText.setVisibility(View.GONE);
	}

	public final void setHintText(String text) throws Exception {
		this.hintText.setText(text);
	}

	/**
	 * Changes only the hint line's visibility; state and the other children are left as they are.
	 */
	public final void setHintVisibility(int visibility) throws Exception {
		this.hintText.setVisibility(visibility);
	}

	/**
	 * Adds the container's onEditClick listener whatever the state is. A later setState(0) or
	 * setState(2) removes it again.
	 */
	public final void setEditClickListener() throws Exception {
		this.editContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				try
				{
					BaseTitleEditText.this.onEditClick();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public final void setTrailingIconPadding(int padding) throws Exception {
		this.trailingIcon.setPadding(padding, padding, padding, padding);
	}

	public final void setLeadingIconPadding(int padding) throws Exception {
		this.leadingIcon.setPadding(padding, padding, padding, padding);
	}

	/**
	 * Runs inside the base constructor, before subclass field initialisers. Overrides should
	 * therefore only set cornerRadii, borderColor, strokeWidth and gradientColors.
	 */
	protected void applyStyle() throws Exception {}

	/**
	 * Default does nothing; subclasses override it to react to a tap on either icon.
	 */
	public void onIconClick() throws Exception {}

	public void onEditClick() throws Exception {}

	public void onRootClick() throws Exception {}
}
