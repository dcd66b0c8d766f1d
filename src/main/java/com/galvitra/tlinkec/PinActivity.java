/*
 * Collects a four-digit PIN from four one-character boxes, then either records a new PIN after it
 * is typed twice or checks it against the saved preference. onCreate picks the mode, attaches a
 * watcher to each box that calls tryPinSubmission and moves focus on, and Initialize sets the
 * prompt. Once every box holds a character, the joined digits go to AddPIN for add and update, or
 * to ConfirmPIN for confirm. A success clears the matching UserSession flags and finishes the
 * screen.
 */
package com.galvitra.tlinkec;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class PinActivity extends BaseActivity {
	
	public enum PinMode{ add, update, confirm }
	
	public PinMode mode;
	/**
	 * Count of mismatched confirm entries; nothing in this class resets it.
	 */
	private int attemptCount = 0;
	private EditText pin1;
	private EditText pin2;
	private EditText pin3;
	private EditText pin4;
	private TextView pinText;
	/**
	 * First entry of a new PIN, held while waiting for the repeat; empty means no first entry is
	 * held.
	 */
	private String newerPIN = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin);
        //capture intent info
        String currentMode = getIntent().getExtras().getString("mode");
        // An explicit "mode" extra wins; otherwise confirm is checked after add, so if both
        // session flags are set the mode ends up as confirm.
        if(currentMode != null){
            mode = PinMode.valueOf(currentMode);
        }else{
        	//no mode was sent, so take it from the session flags
        	if(UserSession.getInstance().AddingPin)
        		mode = PinMode.add;
        	if(UserSession.getInstance().ConfirmingPin)
        		mode = PinMode.confirm;
        }
	    //Set controls
        pinText = (TextView)findViewById(R.id.pinText);
        pin1 = (EditText)findViewById(R.id.pin1);
        pin2 = (EditText)findViewById(R.id.pin2);
        pin3 = (EditText)findViewById(R.id.pin3);
        pin4 = (EditText)findViewById(R.id.pin4);
        pin1.requestFocus();
        //wire up event handlers
        pin1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {if(tryPinSubmission()) pin2.requestFocus();}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });         
        pin2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {if(tryPinSubmission()) pin3.requestFocus();}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });         
        pin3.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {if(tryPinSubmission()) pin4.requestFocus();}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        pin4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {tryPinSubmission();}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });  
        Initialize();
    }

	/**
	 * The back key does nothing, so it cannot dismiss the PIN prompt.
	 */
	@Override
	public void onBackPressed() {
		//nop
	}	
	
	private void Initialize(){
		switch(mode){
		case add: pinText.setText(this.getString(R.string.pin_request)); break;
		case update: pinText.setText(this.getString(R.string.pin_update)); break;
		case confirm: pinText.setText(this.getString(R.string.pin_confirm)); break;		
		}		
	}
	/**
	 * Runs after any box changes but acts only when verifyPINS sees one character in every box. It
	 * joins them in order pin1 to pin4, so "1","2","3","4" gives "1234", and answers non-numeric
	 * input with an alert.
	 */
	private boolean tryPinSubmission(){
			if(verifyPINS()){
				String inputPIN = pin1.getText().toString() + pin2.getText().toString() + pin3.getText().toString() + pin4.getText().toString();
				if(TLUtility.isNumeric(inputPIN)){
					switch(mode){
					case add: AddPIN(inputPIN); break;
					case update: AddPIN(inputPIN); break;
					case confirm: ConfirmPIN(inputPIN); break;
					}
				}else
					ShowAlertDialog(this.getString(R.string.error_pinnumeric));
								
			}
			return true;	
	}	
	private boolean verifyPINS(){
		return pin1.getText().length() == 1 && pin2.getText().length() == 1 && pin3.getText().length() == 1 && pin4.getText().length() == 1;
	}
	/**
	 * While attemptCount is below 3, a mismatch with the stored PIN shows the incorrect prompt and
	 * clears the boxes. The count goes 0→1→2→3 over three retries, and the fourth mismatch starts
	 * a LogoutTask, shows a busy dialog and finishes.
	 */
	private void ConfirmPIN(String pin){
		String previousPIN = GetPreference(this.getString(R.string.preference_pin));
		if(previousPIN.equals(pin)){
			UserSession.getInstance(). ConfirmingPin = false;
			UserSession.getInstance().NeedsConfirmPin = false;
			finish();
			overridePendingTransition(R.anim.fadein, R.anim.fadeout); 
		}else{
			if(attemptCount < 3){
				attemptCount++;
				pinText.setText(this.getString(R.string.pin_incorrect));
				clearPINS();
			}else{
				UserSession.getInstance().ConfirmingPin = false;
				LogoutTask t = new LogoutTask();
				t.applicationContext = this;
				t.execute();
				ShowBusyDialog(this.getString(R.string.dialog_loggingout));
				finish();	
			}
		}		
	}
	/**
	 * An empty newerPIN marks a first entry, which is held before the user is asked again. A
	 * matching second entry is saved and ends the flow, while a mismatch empties newerPIN so the
	 * next entry counts as a first entry again.
	 */
	private void AddPIN(String pin){
		if(newerPIN.length() == 0){
			newerPIN = pin;
			pinText.setText(this.getString(R.string.pin_enteragain));
			clearPINS();
		}else{
			if(pin.equals(newerPIN)){
				PutPreference(this.getString(R.string.preference_pin), pin);
				UserSession.getInstance().AddingPin = false;
				UserSession.getInstance().NeedsToAddPin = false;
				finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout); 
			}else{
				pinText.setText(this.getString(R.string.pin_didnotmatch));
				newerPIN = "";
				clearPINS();
			}
		}
	}
	
	/**
	 * Each setText fires that box's watcher, which can move focus. Focusing pin1 last returns the
	 * cursor to the first box.
	 */
	private void clearPINS(){
		pin1.setText("");
		pin2.setText("");
		pin3.setText("");
		pin4.setText("");
		pin1.requestFocus();
	}
    
}
