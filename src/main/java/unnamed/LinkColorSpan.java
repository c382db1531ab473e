/*
 * A character span that copies one fixed color into the paint's linkColor each time text is drawn.
 * Through UpdateAppearance it changes appearance only, not layout.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class LinkColorSpan extends CharacterStyle
	implements UpdateAppearance {

	private int linkColor = 0;

	public LinkColorSpan(int linkColor)
	{
		this.linkColor = linkColor;
	}
	
	// Override the methods of CharacterStyle
	@Override
	public final void updateDrawState(TextPaint tp) {

		try
		{
			tp.linkColor = this.linkColor;
		}
		
		catch (Exception e)
		{
			tp.setUnderlineText(true);
		}
	}
}
