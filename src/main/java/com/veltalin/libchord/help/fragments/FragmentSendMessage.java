/*
 * Lets the user send a message and an email address to the developer, and reports the outcome. A
 * click locks the form and shows a progress bar, then sendMessage starts a SendMessageTask with
 * this fragment as its listener. When the task ends, onSendComplete unlocks the form and shows the
 * result, using the view fields found in onCreateView.
 */
package com.veltalin.libchord.help.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.veltalin.libchord.IdRes;
import com.veltalin.libchord.LayoutRes;
import com.veltalin.libchord.StringIds;
import com.veltalin.libchord.core.CapoCalculator;
import com.veltalin.libchord.core.ui.views.BorderType;
import com.veltalin.libchord.core.ui.views.ViewModule;
import com.veltalin.libchord.feedback.SendListener;
import com.veltalin.libchord.feedback.SendMessageTask;
import com.veltalin.libchord.utils.DeviceUtils;

public class FragmentSendMessage extends Fragment implements SendListener{

	View rootView;
	EditText emailField;
	EditText messageField;
	Button sendButton;
	ProgressBar progressBar;
	
	public static FragmentSendMessage newInstance(){
		FragmentSendMessage frag = new FragmentSendMessage();
		return frag;
	}
	
	/**
	 * Passes email first, then message, to the task, and hands it this fragment so it can call
	 * back onSendComplete.
	 */
	public void sendMessage(String email, String message){
		new SendMessageTask(this).execute(email,message);
	}
	
	@Override
	public void onSendComplete(String response) {
		// The task can finish after the view is destroyed, for example after the user leaves the
		// page. getView then returns null, and every view update and message is skipped.
		if (getView()!=null){
			progressBar.setVisibility(View.INVISIBLE);
			
			sendButton.setClickable(true);
			sendButton.setEnabled(true);
			messageField.setEnabled(true);
			emailField.setEnabled(true);
			
			// An empty response is reported as an error and keeps the typed text so the user can
			// retry. Any other response counts as success and clears both fields.
			if (response.equals(""))
				CapoCalculator.showMessage(getActivity(),"An error occured. Please retry later...");
			else{
				CapoCalculator.showMessage(getActivity(),"Message sent!");
				emailField.setText("");
				messageField.setText("");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.layout_fragment_help_send_message,null);
		
		// The module title
		if (!DeviceUtils.isTablet(getActivity()))
			((ViewModule)rootView.findViewById(IdRes.viewModuleSendMessage)).setTypeBordure(BorderType.HOLO_ARROW);
		else
			((ViewModule)rootView.findViewById(IdRes.viewModuleSendMessage)).setTitre(getActivity().getString(StringIds.Send_a_message_to_the_dev));

		emailField = (EditText)rootView.findViewById(IdRes.editTextemail);
		messageField = (EditText)rootView.findViewById(IdRes.editTextMessage);
		sendButton = (Button)rootView.findViewById(IdRes.buttonSend);
		progressBar = (ProgressBar)rootView.findViewById(IdRes.progressBarSend);

		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);

				// Both clickable and enabled are turned off so a second tap cannot start another
				// task while one runs; onSendComplete restores all four views.
				sendButton.setClickable(false);
				sendButton.setEnabled(false);
				messageField.setEnabled(false);
				emailField.setEnabled(false);

				sendMessage(emailField.getText().toString(), messageField.getText().toString());
			}
		});
		return rootView;
	}

	
	
}
