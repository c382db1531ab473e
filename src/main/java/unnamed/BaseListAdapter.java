/*
 * Base class for the SDK's list adapters. It caches the context, an inflater, resources, a
 * Handler, the shared SDK instance with its FontConfig, and the package name for subclasses. Its
 * own adapter methods describe an empty list, so subclasses override them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import vcc.mobile.sdk.run.SohaSDK;

public class BaseListAdapter extends BaseAdapter {
	protected Context context = null;
	protected LayoutInflater inflater = null;
	protected Resources resources = null;
	protected Handler handler = null;
	protected SohaSDK sdk = null;
	protected FontConfig properties = null;
	protected String packageName = null;

	/**
	 * Any failure is printed and swallowed, which leaves every field after the failing step null.
	 * new Handler() needs a Looper on the constructing thread. Without one it throws, and sdk,
	 * properties and packageName stay unset.
	 */
	public BaseListAdapter(Context context) {
		try {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.resources = context.getResources();

			if(this.handler == null) this.handler = new Handler();
			sdk = SohaSDK.getInstance();
			properties = sdk.properties;
			packageName = context.getPackageName();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * An empty base type that subclasses extend for their per-row view caches.
	 */
	public class ViewHolder {
	}
}
