/*
 * Builds a vertical layout with one button in code. Tapping it passes this activity to FbApi.init,
 * which satisfies init's Activity cast.
 */
package com.ixvitor.facebooksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout linear = new LinearLayout(this);
		linear.setLayoutParams(lp);
		linear.setOrientation(LinearLayout.VERTICAL);

		Button mView = new Button(this);
		mView.setText("登录");
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each tap schedules another delayed run of the SDK setup and the day checks.
				FbApi.init(MainActivity.this);
			}
		});
		linear.addView(mView);
		
		setContentView(linear);
	}
}
