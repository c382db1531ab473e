package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * A dialog whose only content is a default ProgressBar spinner. Both the window and BaseDialog's
 * root layout are made transparent, so only the spinner shows.
 */
public final class LoadingDialog extends BaseDialog
{
    private ProgressBar progressBar;

	public LoadingDialog(Context context)
    {
        super(context);
    }

    @SuppressLint("NewApi")
	@Override
    protected final void initViews()
    {
    	super.initViews();
    	
    	try
    	{
    		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams
    				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		
    		this.progressBar = new ProgressBar(getContext());
    		this.progressBar.setLayoutParams(relParams);
    		
    		// Transparent dialog background for loading icon
    		this.getWindow().setBackgroundDrawable(new ColorDrawable(
    			android.graphics.Color.TRANSPARENT
    		));
    		
    		// Remove background of root layout
    		this.rootLayout.setBackgroundColor(0x00000000);
    		
    		this.setCustomView(this.progressBar);
    	}
    	
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }

	@Override
	public final void show() {
		// Skipping super.show while the dialog is already showing makes repeated show calls have
		// no further effect.
		if (!this.isShowing())
			super.show();
	};
}
