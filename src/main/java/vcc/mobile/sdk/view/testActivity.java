/*
 * A test screen with two buttons. "Start" fetches a card list over HTTP with Volley, appends an
 * edited copy of the first card, and passes the whole array as a JSON string to
 * FloatingNotifyService. "Show Message" plays a bouncing drop animation on its own button.
 * Destroying the activity stops FloatingNotifyService again.
 */
package vcc.mobile.sdk.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import vcc.mobile.sdk.service.FloatingNotifyService;

public class testActivity extends Activity {

	private LinearLayout rootLayout;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rootLayout.setBackgroundColor(Color.parseColor("#A2E5F5"));
		
		// The same ActionBar.LayoutParams object is passed to the root and, as params, to both
		// buttons.
		ActionBar.LayoutParams rootLayoutparams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		setContentView(rootLayout, rootLayoutparams);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);

		Button start = new Button(this);
		start.setText("Start");
		start.setLayoutParams(params);
		
		rootLayout.addView(start);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final String KEY_VIETID_TOKEN = "YOUR_VIETID_TOKEN";
				// A new request queue is created on every click and stopped once its answer is in.
				final RequestQueue notificationQueue = Volley
						.newRequestQueue(testActivity.this
								.getApplicationContext());
				// The queue is created inside the click handler, so each tap gets its own queue.
				// Each listener stops only the queue captured for that tap.
				notificationQueue
						.add(new JsonObjectRequest(
								Request.Method.GET,
								"http://sdk.example/api/2.0/card/list?app_id=YOUR_APP_ID&vietid_token="
										+ KEY_VIETID_TOKEN
										+ "&device_id=1000000004",
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										notificationQueue.stop();
										// The parsing assumes the reply has a "response" object
										// that holds a non-empty "cards" array.
										JSONObject resObject = response
												.optJSONObject("response");
										JSONArray cardsArray = resObject
												.optJSONArray("cards");
										
										JSONObject cardsObject = cardsArray
												.optJSONObject(0);
										JSONObject newJsonObject;
										try {
											// Copying through toString gives a separate object, so
											// adding "icon" leaves the original first card
											// untouched. For example, two cards become three, with
											// the third a copy of the first plus the icon. If the
											// first card is null, the exception is caught and the
											// unchanged array is still sent.
											newJsonObject = new JSONObject(
													cardsObject.toString());
											newJsonObject.put(
													"icon",
													"http://images.androidphonex.com/wp-content/uploads/a9-logo/com-micronr-icons.jpg");
											cardsArray.put(newJsonObject );
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										Intent intent = new Intent(
												testActivity.this
														.getApplicationContext(),
												FloatingNotifyService.class);
										// The service receives the cards as one JSON string under
										// the extra key "cards".
										intent.putExtra("cards",
												cardsArray.toString());
										testActivity.this.startService(intent);

									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										notificationQueue.stop();
										Toast.makeText(
												testActivity.this
														.getApplicationContext(),
												"request notification error",
												Toast.LENGTH_SHORT).show();
									}
								}));
			}
		});
		
		
		Button messageButton = new Button(this);
		messageButton.setText("Show Message");
		messageButton.setLayoutParams(params);
		
		rootLayout.addView(messageButton);
		

		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Type 0 is Animation.ABSOLUTE, so the button moves 200 px straight down from its
				// own position. fillAfter keeps it drawn there after the 500 ms bounce. Only the
				// drawing moves, and the button still takes touches at its original place.
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						0, 0, 0, 0, 0, 200);
				animation.setDuration(500);
				animation.setFillAfter(true);
				animation.setInterpolator(AnimationUtils.loadInterpolator(
						testActivity.this.getApplicationContext(),
						android.R.anim.bounce_interpolator));
				messageButton.startAnimation(animation);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service even if Start was never tapped.
		Intent intent = new Intent(testActivity.this,
				FloatingNotifyService.class);
		stopService(intent);
	}
}
