/*
 * Logs a user in against the store. The button sends the typed name and password to a background
 * task, which requests the login URL and stores the session when the answer's status is true. On
 * the main thread a true status closes the screen, and anything else toasts the server's message
 * or a fallback.
 */
package com.ralvotor.whitelabel;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvotor.whitelabel.campfire.R;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.model.UserSession;
import com.ralvotor.whitelabel.network.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenActivity extends Activity implements View.OnClickListener {
	private EditText userNameView;
	private EditText passwordView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userNameView = (EditText) findViewById(R.id.et_username);
		passwordView = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new LoginTask().execute(userNameView.getText().toString(), passwordView.getText().toString());
	}

	private class LoginTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// Both parts are URL-encoded, so a slash or space in a name or password can't
				// split the request path.
				JSONObject json = new JSONObject(ResponseParser.parse(AppConstants.loginUrl
						+ Uri.encode(params[0]) + "/" + Uri.encode(params[1])));
				if (json.getBoolean("status")) {
					// The stored name is the typed one, and only the id and token come from the
					// answer.
					UserSession.save(getApplicationContext(), json.getString("userId"), params[0],
							json.getString("userToken"));
				}
				return json;
			} catch (JSONException e) {
				// An empty or malformed answer, including the "" ResponseParser returns on a
				// network error, becomes an empty object. Its optBoolean status then reads false,
				// so onPostExecute shows the fallback text.
				return new JSONObject();
			}
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// A missing status counts as false, and a missing message yields the fallback text.
			if (json.optBoolean("status")) {
				finish();
			} else {
				Toast.makeText(LoginScreenActivity.this, json.optString("message",
						"Sorry, the store could not be reached."), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
