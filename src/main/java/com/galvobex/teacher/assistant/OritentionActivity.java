/*
 * Shows the oritention layout and opens SecendOritentionActivity when the view with id click is
 * tapped. Every lifecycle and state callback passes a fixed tag and its own name to L.d.
 * onSaveInstanceState stores a string under "key". When the system recreates the activity,
 * onCreate gets that bundle back and reads "key"; a first launch gets a null bundle and takes the
 * else branch.
 */
package com.galvobex.teacher.assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.seldevex.assistant.util.L;

public class OritentionActivity extends Activity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oritention);
		findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OritentionActivity.this,SecendOritentionActivity.class));
			}
		});
		L.d("====one====","onCreate");
		// The bundle is non-null only when the activity is rebuilt after onSaveInstanceState ran,
		// for example after a rotation that the activity does not handle itself.
		if (savedInstanceState!=null){
			L.d("===one=====","onCreate  savedInstanceState"+savedInstanceState.getString("key"));
		}else {
			L.d("===one=====","onCreate  savedInstanceState   null");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		L.d("====one====","onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		L.d("====one====","onPause");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must match the "key" read in onCreate and onRestoreInstanceState, or those
		// reads return null.
		outState.putString("key","wlp");
		L.d("===one=====","onSaveInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		L.d("====one====","onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		L.d("=====one===","onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d("====one====","onDestroy");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		L.d("====one====","onRestart");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		L.d("====one====","onRestoreInstanceState");
		L.d("====one====","onRestoreInstanceState         "+savedInstanceState.getString("key"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only for changes the activity declares it handles; for other changes
		// it recreates the activity instead.
		super.onConfigurationChanged(newConfig);
		L.d("====one====","onConfigurationChanged");
	}
}
