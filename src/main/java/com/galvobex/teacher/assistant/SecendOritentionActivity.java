/*
 * Second screen opened from OritentionActivity, inflating the same oritention layout. Each
 * lifecycle and state callback goes to L.d under a tag naming this class, so its calls can be told
 * apart from the first screen's when both run. Like the first screen, it saves a string under
 * "key" in onSaveInstanceState and reads it back in onCreate when recreated.
 */
package com.galvobex.teacher.assistant;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;

import com.seldevex.assistant.util.L;

public class SecendOritentionActivity extends Activity{


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reusing R.layout.oritention also inflates the click view, but no listener is attached
		// here, so tapping it does nothing on this screen.
		setContentView(R.layout.oritention);
		L.d("====SecendOritentionActivity====","onCreate");
		// The bundle is null on a fresh start from OritentionActivity, and non-null after
		// recreation, when it holds the value stored under "key" in onSaveInstanceState.
		if (savedInstanceState!=null){
			L.d("====SecendOritentionActivity====","savedInstanceState"+savedInstanceState.getString("key"));
		}else {
			L.d("====SecendOritentionActivity====","savedInstanceState   null");
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		L.d("====SecendOritentionActivity====","onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.d("====SecendOritentionActivity====","onPause");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("key","wlp");
		L.d("====SecendOritentionActivity====","onSaveInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d("====SecendOritentionActivity====","onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.d("====SecendOritentionActivity====","onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d("===SecendOritentionActivity=====","onDestroy");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.d("====SecendOritentionActivity====","onRestart");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		L.d("====SecendOritentionActivity====","onRestoreInstanceState");
		L.d("====SecendOritentionActivity====","onRestoreInstanceState"+savedInstanceState.getString("key"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		L.d("====SecendOritentionActivity====","onConfigurationChanged");
	}
}
